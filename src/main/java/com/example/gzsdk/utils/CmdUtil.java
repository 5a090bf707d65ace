/*
 * Builds command bodies with Commond and sends them through NetCore.NMSendCmd, each under a fixed
 * numeric command code plus the caller's callType. Every sender except tologin posts its send to
 * ThreadManager's executor and returns at once, so callers never block and never see NetCore's
 * result; tologin sends on the calling thread and returns NetCore's int. The remaining methods
 * parse text replies: GET_CMD_RESULT and getHashMap read statements shaped like key="value"; into
 * a JSONObject or a map, and getMap reads "key":"value" pairs.
 */
package com.example.gzsdk.utils;

import android.util.Log;

import com.seldeto.api.NetCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CmdUtil {

    /** 固定登录用户 */
    public static final String NAME = "gzroot@u";

    /** 登陆 */
    public int tologin(int callType, String pass) {
        // The body is built from the fixed NAME account and the given password and sent under code
        // 68, with the String's char count as the length argument.
        String buf = Commond.LOGIN_CMD_BODY(NAME, pass);
        return NetCore.NMSendCmd(callType, 68, buf, buf.length());
    }

    /**
     * This is the same request as tologin, but it runs on the executor, so the caller neither
     * waits for the send nor gets NetCore's return value.
     */
    public void login(int callType, String pass) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String buf = Commond.LOGIN_CMD_BODY(NAME, pass);
                NetCore.NMSendCmd(callType, 68, buf, buf.length());
            }
        });
    }

    /** 上行1 */
    public void getUpHouse(int callType) {
        ThreadManager.getInstance()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                // This body takes no parameters, so callType is the only per-call
                                // input to code 578.
                                String buf = Commond.GET_MD_CMD_BODY();
                                NetCore.NMSendCmd(callType, 578, buf, buf.length());
                            }
                        });
    }

    /** 保存查询设备命令 */
    public void getCmdData(int callType, String str) {
        // The raw request is logged on the calling thread before the send is queued, so it shows
        // even if the send itself fails later.
        Log.i("==>", "请求str=" + str);
        ThreadManager.getInstance()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The caller's string is sent exactly as given under code 1218,
                                // with no Commond body wrapped around it, so it must already be a
                                // complete command body.
                                NetCore.NMSendCmd(callType, 1218, str, str.length());
                            }
                        });
    }

    /** 保存截图 */
    public void shoot(int callType) {
        ThreadManager.getInstance()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                String buf = Commond.GET_CURRENTPIC_CMD_BODY();
                                NetCore.NMSendCmd(callType, 386, buf, buf.length());
                            }
                        });
    }

    /** 获取激活状态 */
    public void getActive(int callType) {
        ThreadManager.getInstance()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                String buf = Commond.GET_ACTIVE_CMD_BODY();
                                NetCore.NMSendCmd(callType, 754, buf, buf.length());
                            }
                        });
    }

    /** 设置激活状态 */
    public void setActive(int callType, String servaddr) {
        ThreadManager.getInstance()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                String buf = Commond.SET_ACTIVE_CMD_BODYY(servaddr);
                                NetCore.NMSendCmd(callType, 756, buf, buf.length());
                            }
                        });
    }

    /** 请求视频 */
    public void getLiveVideo(int callType, int channel, int res) {
        ThreadManager.getInstance()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The channel and res values are placed into the body without any
                                // range check, so whatever the caller passes is sent.
                                String buf = Commond.VIDEO_REQ_CMD_BODY(channel, res);
                                NetCore.NMSendCmd(callType, 130, buf, buf.length());
                            }
                        });
    }

    /** 停止请求视频 */
    public void stopLiveVideo(int callType) {
        ThreadManager.getInstance()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                String buf = Commond.VIDEO_STOP();
                                // Stopping video uses its own code, 134, unlike the talk commands,
                                // which share one code and differ only by an argument.
                                NetCore.NMSendCmd(callType, 134, buf, buf.length());
                            }
                        });
    }

    /** 对讲打开 */
    public void openTalk(int callType) {
        ThreadManager.getInstance()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                // openTalk and closeTalk both send code 258 and differ only in the
                                // second argument to TALK_REQ_CMD_BODY: openTalk passes (1, 1) and
                                // closeTalk passes (1, 0).
                                String buf = Commond.TALK_REQ_CMD_BODY(1, 1);
                                NetCore.NMSendCmd(callType, 258, buf, buf.length());
                            }
                        });
    }

    /** 对讲关闭 */
    public void closeTalk(int callType) {
        ThreadManager.getInstance()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                String buf = Commond.TALK_REQ_CMD_BODY(1, 0);
                                NetCore.NMSendCmd(callType, 258, buf, buf.length());
                            }
                        });
    }

    /** 暂停回放信息 */
    public void getRecPause(int callType) {
        ThreadManager.getInstance()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                String buf = Commond.REC_PAUSE();
                                NetCore.NMSendCmd(callType, 848, buf, buf.length());
                            }
                        });
    }

    /** 继续回放信息 */
    public void geRecContinue(int callType) {
        ThreadManager.getInstance()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                String buf = Commond.REC_CONTINUE();
                                NetCore.NMSendCmd(callType, 850, buf, buf.length());
                            }
                        });
    }

    /** 回放视频流 */
    public void getRecStart(
            int callType,
            String startYear,
            String startMonth,
            String startDay,
            String startHour,
            String starMinte,
            String startSec) {
        ThreadManager.getInstance()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The six time parts are passed unchanged in the order year,
                                // month, day, hour, minute, second; no parsing, padding or
                                // checking is done here.
                                String buf =
                                        Commond.REC_REQ_CMD_BODY(
                                                startYear, startMonth, startDay, startHour, starMinte, startSec);
                                NetCore.NMSendCmd(callType, 842, buf, buf.length());
                            }
                        });
    }

    /** 停止回放视频 */
    public void getRecStop(int callType) {
        ThreadManager.getInstance()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                String buf = Commond.REC_STOP();
                                // Playback control is a family of codes sent the same way: start
                                // 842, stop 846, pause 848 and continue 850.
                                NetCore.NMSendCmd(callType, 846, buf, buf.length());
                            }
                        });
    }

    /** 智能视屏 */
    public void alarmVideo(int callType, long getUsec) {
        ThreadManager.getInstance()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The long getUsec value goes straight into the body builder and
                                // is sent under code 906.
                                String str = Commond.GET_MD_VIDEO_CMD_BODY(getUsec);
                                NetCore.NMSendCmd(callType, 906, str, str.length());
                            }
                        });
    }

    /** json字符串 */
    public JSONObject GET_CMD_RESULT(byte[] data) throws IllegalArgumentException {
        JSONObject resultJson = new JSONObject();
        ArrayList<KeyValue> mList;
        // new String(data) decodes the bytes with the platform default charset before parsing.
        String target = new String(data);
        mList = getKVList(target);
        try {
            for (int i = 0; i < mList.size(); i++) {
                // Each parsed pair becomes one JSON property, and a repeated key overwrites the
                // earlier value. If put throws, the loop stops, but the partly filled object is
                // still returned.
                resultJson.put(mList.get(i).getKey(), mList.get(i).getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * This overload does the same as the byte[] version but skips decoding and parses the text
     * directly.
     */
    public JSONObject GET_CMD_RESULT(String target) throws IllegalArgumentException {
        JSONObject resultJson = new JSONObject();
        ArrayList<KeyValue> mList;
        mList = getKVList(target);
        try {
            for (int i = 0; i < mList.size(); i++) {
                resultJson.put(mList.get(i).getKey(), mList.get(i).getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    private ArrayList<KeyValue> getKVList(String target) {
        ArrayList<KeyValue> mList = new ArrayList<>();
        KeyValue mKeyValue;
        String result;
        String valuePattern = "\"(.*?)\"";
        String keyPattern = "^[^=]*=";
        // '.' does not match line breaks, so a segment covers only the text on the same line
        // before its ';'.
        Pattern r = Pattern.compile("(.*?);");
        Matcher m = r.matcher(target);
        while (m.find()) {
            mKeyValue = new KeyValue();
            String sample = m.group();
            Pattern r2 = Pattern.compile(keyPattern);
            Matcher m2 = r2.matcher(sample);
            String key = "";
            while (m2.find()) {
                key = m2.group();
                // The key is everything up to the first '=' from the start of the segment, with
                // every "var" substring, every space and the '=' removed. For example, " var ip="
                // becomes "ip".
                key = key.replace("var", "");
                key = key.replace(" ", "");
                key = key.replace("=", "");
            }
            Pattern r3 = Pattern.compile(valuePattern);
            Matcher m3 = r3.matcher(sample);
            result = "";
            // If a segment contains several quoted strings, the loop keeps only the last one, with
            // its quotes removed.
            while (m3.find()) {
                result = m3.group();
                result = result.replace("\"", "");
            }
            if (key != null) {
                mKeyValue.setKey(key);
                mKeyValue.setValue(result);
            }
            mList.add(mKeyValue);
        }
        return mList;
    }

    /**
     * Works like getKVList, but the key pattern is not anchored at the segment start, and the loop
     * keeps the last "…=" run it finds. For example, a="x=y"; first matches "a=" and then "\"x=",
     * so the entry stored is "x (quote kept, '=' removed) → x=y. Duplicate keys overwrite, and the
     * later segment wins.
     */
    public HashMap<String, String> getHashMap(String targe) {
        HashMap<String, String> mHashMap = new HashMap<>();
        String result;
        String valuePattern = "\"(.*?)\"";
        String keyPattern = "(.*?)=";
        Pattern r = Pattern.compile("(.*?);");
        Matcher m = r.matcher(targe);
        while (m.find()) {
            String sample = m.group();
            Pattern r2 = Pattern.compile(keyPattern);
            Matcher m2 = r2.matcher(sample);
            String key = "";
            while (m2.find()) {
                key = m2.group();
                key = key.replace("var", "");
                key = key.replace(" ", "");
                key = key.replace("=", "");
            }
            Pattern r3 = Pattern.compile(valuePattern);
            Matcher m3 = r3.matcher(sample);
            result = "";
            while (m3.find()) {
                result = m3.group();
                result = result.replace("\"", "");
            }
            if (key != null) {
                mHashMap.put(key, result);
            }
        }
        return mHashMap;
    }

    /**
     * Parses `"key":"value"` pairs anywhere in the text. Values keep their spaces and ':', so
     * "a b:c" stays "a b:c".
     */
    public HashMap<String, String> getMap(String targe) {
        HashMap<String, String> mHashMap = new HashMap<>();
        String result;
        String key;
        // A pair matches only when the colon sits directly between the two quoted strings. "a":
        // "b" with a space does not match, and unquoted values such as "n":5 are skipped. The
        // value ends at its first closing quote.
        Pattern r = Pattern.compile("\"(.*?)\":\"(.*?)\"");
        Matcher m = r.matcher(targe);
        while (m.find()) {
            String sample = m.group();
            Pattern r2 = Pattern.compile("\"(.*?)\":");
            Matcher m2 = r2.matcher(sample);
            key = "";
            // The key is the first quoted run before the colon, with quotes, spaces and colons
            // removed, so "dev id" is stored as devid.
            while (m2.find()) {
                key = m2.group();
                key = key.replace("\"", "");
                key = key.replace(" ", "");
                key = key.replace(":", "");
            }
            Pattern r3 = Pattern.compile(":\"(.*?)\"");
            Matcher m3 = r3.matcher(sample);
            result = "";
            while (m3.find()) {
                result = m3.group(1);
                result = result.replace("\"", "");
            }
            if (key != null) {
                mHashMap.put(key, result);
            }
        }
        return mHashMap;
    }
}
