/*
 * Builds the text command lines sent to a camera and turns its text replies into maps, lists or
 * JSON, next to the numeric command codes, status codes and frame sizes used with them. Each
 * *_BODY method only joins its arguments into a command string and sends nothing itself. Reply
 * parsing follows one path: a private parse variant pulls quoted, underscore-delimited or
 * brace-delimited tokens into an array sized by the caller's count. The public wrapper then
 * rejects a null or wrongly sized array and maps positions to names or copies them into a list.
 * The class keeps no mutable state, so its methods need no call order.
 */
package com.example.gzsdk.utils;

import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;

import com.sytalia.gzcamera.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Every member is static, so callers reach everything through the class name.
 */
public class Commond {
    public static final int HELLO_CMD = 2118;        //鉴定是否是摄像机的Login命令
    public static final int LOGIN_CMD = 0x44;        //用户身份验证

    public static final int VIDEO_REQ_CMD = 130;     //请求视频传送
    public static final int VIDEO_STOP_CMD = 134;    //停止视频传送
    public static final int VIDEO_TRNS_HEAD = 0xffff;//视频帧包头
    public static final int VIDEO_TRNS = 2180;       //视频帧的内容
    public static final int AUDIO_TRNS = 2244;       //音频帧的内容
    public static final int MDVIEDO_TRNS = 2186;       //视频帧的内容
    public static final int TALK_REQ = 0x102;        //请求语音通话
    public static final int TALK_DATA_TRANS = 2308;  //语音数据传送
    public static final int REC_REQ = 842;           //回放请求
    public static final int REC_STOP = 846;          //回放停止
    public static final int REC_PAUSE = 848;         //回放暂停
    public static final int REC_CONTINUE = 850;      //回放继续
    public static final int REC_VIDEO_TRNS = 2892;   //视频回放数据
    public static final int REC_AUDIO_TRNS = 2906;   //音频回放数据
    public static final int REC_SHOOT_CMD = 2434;    //现在图像

    public static final int CHECK_GUEST = 0x03;      //普通权限
    public static final int CHECK_ADMIN = 0xff;      //管理员权限
    public static final int LOGIN_PWDERR = 0x101;    //验证错误
    /**
     * Has the same value as TALK_REQ, 0x102, so one switch statement cannot use both as case
     * labels.
     */
    public static final int LOGIN_USRMAX = 0x102;    //用户达到上限
    public static final int LOGIN_VODMAX = 0x103;    //视频连接达到上限
    public static final int PLAY_RECMAX = 0x109;     //回放连接达到上限
    public static final int PLAY_REC_VIDEOEND = 0xD02;     //视频结束
    public static final int PLAY_REC_SDCARDOP = 0xD03;     //回放时，对SD卡操作

    public static final int SPEECH_MAX = 1024;
    public static final int FRAME_SYNC = 0x01;      //帧同步码

    public static final int FRAME_SEND_START = 0x80;//开始发送帧数据
    /**
     * VIDEO_HD, VIDEO_ND and VIDEO_GD are the resolution codes that GET_PIC_RECT maps to frame
     * sizes; any other code gets an empty rectangle there.
     */
    public static final int VIDEO_HD = 0x01;        //高清
    public static final int VIDEO_FIRST = 0x81;     //快速分辨率
    public static final int VIDEO_ND = 0x02;        //普清 640*360
    public static final int VIDEO_GD = 0x03;        //流畅 320*180
    public static final int VIDEO_CLOSE = 0x0;      //关闭

    public static final int VIDEO_FRAME_LINE = 0x000a;//帧长度

    public static final int NO_CMD = 0;             //未知操作
    public static final int NOT_SUPPORT = 0x4;      //不支持的命令

    public static final int DISCONNECT_CMD = 0xf000;//断开连接命令
    public static final int SLEEP_CMD = 0xfff0;     //sleep命令
    public static final int WORK_CMD = 0xfff1;      //唤醒命令

    /*LOGIN_CMD 登入*/
    public static String LOGIN_CMD_BODY(String user, String psw) {
        // User and password are joined in as they are, with no quoting, so a value containing a
        // space becomes several words of the command line.
        return "authcfg -act checkuser -name " + user + " -passwd " + psw;
    }

    /*仅密码登入*/
    public static String LOGIN_CMD_BODY(String psw) {
        // Same command as the two-argument form but without the -name option.
        return "authcfg -act checkuser -passwd " + psw ;
    }

    /**
     * Takes the first two quoted values of the reply as check and level. count must be at least 2,
     * or results[1] throws ArrayIndexOutOfBoundsException. A reply with more quoted values than
     * count throws the same exception from parse.
     */
    public static HashMap<String, String> LOGIN_CMD_RESULT(String in, int count) throws IllegalArgumentException {
        String[] results = parse(in, count);
        // parse always returns an array of exactly count slots, so values missing from the reply
        // stay null in the map instead of raising IllegalArgumentException; the same holds for
        // every wrapper below that uses this check.
        if (results == null || results.length != count) {
            throw new IllegalArgumentException();
        }
        HashMap<String, String> result = new HashMap<>();
        result.put("check", results[0]);
        result.put("level", results[1]);
        return result;
    }

    /*VIDEO_REQ_CMD视频请求连接*/
    public static String VIDEO_REQ_CMD_BODY( int speed,int audio) {
        // Example: speed 2 and audio 1 give vlive -act set -speed 2 -audio 1; VIDEO_STOP is this
        // same command with both values at 0.
        return "vlive -act set -speed " + speed + " -audio " +audio;
    }

    /**
     * Maps the first two quoted reply values to speed and audio, with the same count rules as
     * LOGIN_CMD_RESULT.
     */
    public static HashMap<String, String> VIDEO_REQ_CMD_RESULT(String in, int count) throws IllegalArgumentException {
        String[] results = parse(in, count);
        if (results == null || results.length != count) {
            throw new IllegalArgumentException();
        }
        HashMap<String, String> result = new HashMap<>();
        result.put("speed", results[0]);
        result.put("audio", results[1]);
        return result;
    }

    /*VIDEO_STOP_CMD停止视频命令*/
    public static String VIDEO_STOP(){
        return  "vlive -act set -speed 0 -audio 0";
    }

    /*TALK_REQ请求对讲*/
    public static String TALK_REQ_CMD_BODY( int speed,int speech) {
        // speed and speech are written as given, with no range check against SPEECH_MAX or
        // anything else.
        return "talkcfg -act set -speed " + speed + " -speech " + speech;
    }

    /*回放录像查询*/
    public static String GET_REC_HISTORY_CMD_BODY(String year,String month,String day){
        return "replay -act list -year "+year+" -month "+month+" -day "+day;
    }

    /**
     * The hour overload only appends -hour; both overloads pass the strings unchanged, so callers
     * must supply them already in the device's format.
     */
    public static String GET_REC_HISTORY_CMD_BODY(String year,String month,String day,String hour){
        return "replay -act list -year "+year+" -month "+month+" -day "+day+" -hour "+hour;
    }

    /*利用JsonObject解析*/
    public static JSONObject GET_CMD_RESULT(byte[] buffer) throws IllegalArgumentException{
        // Decodes the bytes with the platform default charset, then fills the JSON exactly as the
        // String overload does.
        String in = new String(buffer);
        JSONObject json =new JSONObject();
        // Each key/value pair becomes one JSON property; when two segments yield the same key, the
        // later put replaces the earlier value.
        ArrayList<KeyValue> keyValueList = getKVList(in);
        try{
            for (int j=0;j<keyValueList.size();j++){
                json.put(keyValueList.get(j).getKey(),keyValueList.get(j).getValue());
            }
        }catch (Exception e){
            // Any exception while filling the object is only printed, and the properties added
            // before it are still returned.
            e.printStackTrace();
        }
        return  json;
    }

    /*利用JsonObject解析*/
    public static JSONObject GET_CMD_RESULT(String in) throws IllegalArgumentException{
        JSONObject json =new JSONObject();
        // Same steps as the byte[] overload, for a reply that is already a String.
        ArrayList<KeyValue> keyValueList = getKVList(in);
        try{
            for (int j=0;j<keyValueList.size();j++){
                json.put(keyValueList.get(j).getKey(),keyValueList.get(j).getValue());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  json;
    }

    /**
     * Splits a reply of the form var name="value"; into key/value pairs. Example: var a="1";var
     * b="2"; yields (a, 1) and then (b, 2), in reply order.
     */
    private static ArrayList<KeyValue> getKVList(String inTemp){
        ArrayList<KeyValue> keyValueList = new ArrayList<>();
        // The lazy match ends each segment at the next semicolon, so text after the last ';' is
        // dropped and a ';' inside a quoted value splits it. Because '.' does not match a line
        // break, a segment starts after the last newline before its ';'.
        Pattern p_begin_end = Pattern.compile("(.*?);");//匹配规则：起始与结束
        Matcher m_begin_end = p_begin_end.matcher(inTemp);
        while (m_begin_end.find()){
            KeyValue keyValue = new KeyValue();
            String keyValueStr = m_begin_end.group();
            String key = "";
            String value = "";
            Matcher m_equal = Pattern.compile("(.*?)=").matcher(keyValueStr);//匹配规则：到等号为止
            while (m_equal.find()){
                // Every "var", space and '=' is removed, so var name= becomes name; a segment with
                // no '=' keeps the empty string as its key.
                key = m_equal.group().replace("var","").replace(" ","").replace("=","");//取得key
            }
            Matcher m_duohao = Pattern.compile("\"(.*?)\"").matcher(keyValueStr);//匹配规则：引号内容
            while (m_duohao.find()){
                // The last quoted text in the segment wins and loses its quotes; a segment with no
                // quotes keeps the empty string as its value.
                value = m_duohao.group().replace("\"","");//取得value
            }

            if(key!=null){
                keyValue.setKey(key);
                keyValue.setValue(value);
            }
            // A pair is added for every semicolon-terminated segment, even one with no '=' or
            // quotes, so the list has one entry per segment.
            keyValueList.add(keyValue);
        }
        return  keyValueList;
    }

    /*GET 解析*/
    public static ArrayList<String> GET_CMD_RESULT(String in, int count) throws IllegalArgumentException {
        // Returns the quoted reply values in order as a list, under parse's count rules.
        String[] results = parse(in, count);
        if (results == null || results.length != count) {
            throw new IllegalArgumentException();
        }
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < results.length; i++) {
            result.add(results[i]);
        }
        return result;
    }

    /**
     * Collects the contents of each double-quoted substring in order. Example with var a="1";var
     * b="2";: count 2 gives [1, 2], count 3 gives [1, 2, null], and count 1 throws
     * ArrayIndexOutOfBoundsException on the second match, which the caller passes on.
     */
    private static String[] parse(String in, int count) {
        String[] results = new String[count];
        // 元字符（° ' * + , . \ ? [ ] ^ { | } / ( ) $） 字符（> ，< ，& ，空格）
        Pattern p_duohao = Pattern.compile("\"(.*?)\"");
        // The pattern is non-greedy, so each closing quote ends a value and the next quote starts
        // a new one.
        Matcher m_duohao = p_duohao.matcher(in);
        int i = 0;
        while (m_duohao.find()) {
            // Removing every quote from the match leaves just the text between them.
            results[i] = m_duohao.group().replaceAll("\"","");
            i++;
        }
        return results;
    }

    /**
     * Reads the first quoted value as videomode; count must be at least 1.
     */
    public static HashMap<String, String> GET_VIDEOMODE_CMD_RESULT(String in, int count) throws IllegalArgumentException {
        String[] results = parse(in, count);
        if (results == null || results.length != count) {
            throw new IllegalArgumentException();
        }
        HashMap<String, String> result = new HashMap<>();
        result.put("videomode", results[0]);
        return result;
    }

    /*GET_SYSINFO_CMD*/
    public static String GET_SYSINFO_CMD_BODY() {
        return "sysinfo -act list";
    }

    /*GET_VOLUME_CMD*/
    public static String GET_VOLUME_CMD_BODY() {
        return "audiocfg -act get";
    }

    /*SET_VOLUME_CMD*/
    public static String SET_VOLUME_CMD_BODY(int volume) {
        return "audiocfg -act set -outputvol " + (volume < 0 && volume > 30 ? 31 : volume);
    }

    /*GET_VIDEOFLIP_CMD*/
    public static String  GET_VIDEOFLIP_CMD_BODY(){
        return "vicfg -act list -flip";
    }

    public static String  SET_VIDEOFLIP_CMD_BODY(Boolean flag){
        // flag is a Boolean, so null throws NullPointerException when unboxed. The same on or off
        // value drives both -flip and -mirror.
        String useflag= "off";
        if(flag){
            useflag = "on";
        }
        return "vicfg -act set -flip "+useflag+" -mirror "+useflag;
    }

    /*GET_CURRENTPIC_CMD*/
    public static String  GET_CURRENTPIC2_CMD_BODY(){
        // The two snapshot commands differ only in -qval: 50 here and 20 in
        // GET_CURRENTPIC_CMD_BODY.
        return "snapcfg -act snap -qval 50";
    }

    public static String  GET_CURRENTPIC_CMD_BODY(){
        return "snapcfg -act snap -qval 20";
    }

    /**
     * Returns the snapshot payload by dropping a fixed 24-byte header. A 100-byte buffer yields
     * buffer[24..99], which is 76 bytes. A null buffer returns null, and a buffer shorter than 24
     * bytes throws NegativeArraySizeException.
     */
    public static byte[] GET_CURRENTPIC_CMD_RESULT(byte[] buffer) {
        byte[] data1 = null;
        if(buffer != null) {
            int k = 24;
            data1 = new byte[buffer.length - k];
            // i runs from 0 in the new array while j runs from 24 in the source, so this copies
            // the same bytes System.arraycopy(buffer, 24, data1, 0, buffer.length - 24) would.
            for (int i = 0, j = k; j < buffer.length; j++, i++) {
                data1[i] = buffer[j];
            }
        }
        return data1;
    }

    /**
     * Returns a rectangle anchored at 0,0 with the frame size of the given mode; VIDEO_ND gives
     * 640 by 360. Any other code, such as VIDEO_FIRST or VIDEO_CLOSE, matches no case and returns
     * the new Rect with all edges zero.
     */
    public static Rect GET_PIC_RECT(int resolution) {
        Rect g_rect = new Rect();
        switch (resolution){
            case Commond.VIDEO_GD:
                g_rect.set(0, 0, Commond.GD_WIDTH, Commond.GD_HEIGHT);
                break;
            case Commond.VIDEO_ND:
                g_rect.set(0, 0, Commond.ND_WIDTH, Commond.ND_HEIGHT);
                break;
            case Commond.VIDEO_HD:
                g_rect.set(0, 0, Commond.HD_WIDTH, Commond.HD_HEIGHT);
                break;
        }
        return g_rect;
    }
    /*GET_SD_INFO_CMD*/
    public static String GET_SD_INFO_CMD_BODY(){
        return "sdcfg -act list";
    }

    /*SET_SD_FORMAT_CMD*/
    public static String SET_SD_FORMAT_CMD_BODY(){
        return "sdcfg -act setformat ";
    }

    /*用户身份设置,用于设置管理员或访客密码*/
    public static String SET_USRINFO_CMD_BODY(int mode,String psw,String newpsw){
        // Mode 0 changes the admin password and needs the current one. Mode 1 sets the guest
        // password from newpsw alone and ignores psw. Any other mode returns an empty string.
        String cmd = "";
        switch (mode){
            case 0:
                cmd = "authcfg -act modify -name admin -passwd "+psw+" -newpwd "+newpsw;
                break;
            case 1:
                cmd = "authcfg -act modify -name guest -newpwd " +newpsw;
                break;
        }
        return cmd;
    }

    /*Wifi*/
    public static String GET_WIFI_CMD_BODY() {
        return "wificfg -act list";
    }

    public static String GET_WIFI_LIST_CMD_BODY() {
        return "wificfg -act scan";
    }

    /**
     * Same as GET_CMD_RESULT(String, int), except that it uses parse4, whose greedy match keeps
     * quote characters found inside a value.
     */
    public static ArrayList<String> GET_WIFI_CMD_RESULT(String in, int count) throws IllegalArgumentException {
        String[] results = parse4(in, count);
        if (results == null || results.length != count) {
            throw new IllegalArgumentException();
        }
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < results.length; i++) {
            result.add(results[i]);
        }
        return result;
    }

    /**
     * The greedy match runs from the first quote to the last on a line, so each line yields at
     * most one value. Example: ssid="a"b" gives a"b, and a line with x="1" y="2" gives the single
     * string 1" y="2. Overflow and null rules are the same as in parse.
     */
    private static String[] parse4(String in, int count) {
        String[] results = new String[count];
        // 元字符（° ' * + , . \ ? [ ] ^ { | } / ( ) $） 字符（> ，< ，& ，空格）
        Pattern p_duohao = Pattern.compile("\"(.*)\"");
        Matcher m_duohao = p_duohao.matcher(in);
        int i = 0;
        while (m_duohao.find()) {
            // substring strips only the outer two quote characters, unlike parse, which removes
            // every quote.
            results[i] = m_duohao.group().substring(1, m_duohao.group().length() - 1);
            i++;
        }
        return results;
    }

    public static String SET_WIFI_CMD_BODY(int mode,String ssid, String wpapsk,int index) {
        // Uri.encode percent-encodes everything except letters, digits and - _ . ! ~ * ' ( ). The
        // replacements below encode '-' and the apostrophe as well. Example: My Net-1 becomes
        // My%20Net%2D1.
        String name =Uri.encode(ssid);
        String key =Uri.encode(wpapsk);
        name = name.replace("+","%20");
        name = name.replace("-","%2D");
        name = name.replace("'","%27");

        key = key.replace("+","%20");
        key = key.replace("-","%2D");
        key = key.replace("'","%27");
        // mode fills -wktype unchanged; -enable is always 1 and -wepid always 0.
        return "wificfg -act set -wktype "+mode+"  -enable 1 -ssid "+ name + " -key "+key+" -wepid 0";
    }

    /**
     * Uses parse2, so each list entry still carries its surrounding quotes.
     */
    public static ArrayList<String> GET_REC_PLAN_CMD_RESULT(String in, int count) throws IllegalArgumentException {
        String[] results = parse2(in, count);
        if (results == null || results.length != count) {
            throw new IllegalArgumentException();
        }
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < results.length; i++) {
            result.add(results[i]);
        }
        return result;
    }

    /**
     * Keeps each quoted substring with its quotes and only deletes '=' and ';' inside it. Example:
     * "a=b;" yields "ab" with both quote characters still present. Overflow and null rules are the
     * same as in parse.
     */
    private static String[] parse2(String in, int count) {
        String[] results = new String[count];
        // 元字符（° ' * + , . \ ? [ ] ^ { | } / ( ) $） 字符（> ，< ，& ，空格）
        Pattern p_duohao = Pattern.compile("\"(.*?)\"");
        Matcher m_duohao = p_duohao.matcher(in);
        int i = 0;
        while (m_duohao.find()) {
            results[i] = m_duohao.group().replaceAll("=","");
            results[i] = results[i].replaceAll(";","");
            i++;
        }
        return results;
    }

    public static String GET_VIDEOMODE_CMD_BODY() {
        return "ispcfg -act list -videomode";
    }

    public static String SET_VIDEOMODE_CMD_BODY(int mode) {
        return "ispcfg -act set -videomode " + mode;
    }

    /*按模式设置色调、亮度、饱和度与对比度，其他模式直接设置videomode*/
    public static String SET_VIDEOMODE_CMD_BODY2(int mode) {
        String cmd = "";
        // Modes 0 to 2 set fixed hue, brightness, saturation and contrast on channel 0 instead of
        // a videomode. Any other mode, for example 5, yields ispcfg -act set -videomode 5, the
        // same as SET_VIDEOMODE_CMD_BODY.
        switch (mode){
            case 0:
                cmd = "ispcfg -chn 0 -act set  -hue 40 -brightness 40 -saturation 40 -contrast 45";
                break;
            case 1:
                cmd = "ispcfg -chn 0 -act set  -hue 50 -brightness 50 -saturation 50 -contrast 50";
                break;
            case 2:
                cmd = "ispcfg -chn 0 -act set  -hue " + 70 + " -brightness " + 70 + " -saturation " + 65 + " -contrast " + 60;
                break;
            default:
                cmd = "ispcfg -act set -videomode " + mode;
                break;
        }
        return cmd;
    }

    /*回看控制命令*/
    public static String REC_CONTINUE() {
        // These methods share their names with the int fields REC_CONTINUE, REC_STOP and
        // REC_PAUSE; Java tells a call apart from a field read by the parentheses.
        return "replay -act cont";
    }

    public static String REC_STOP() {
        return "replay -act stop";
    }

    public static String REC_PAUSE() {
        return "replay -act pause";
    }

    /*录像计划*/
    public static String GET_REC_PLAN_CMD_BODY() {
        // The timesheet name is fixed to timesheet1 here and in SET_REC_PLAN_CMD_BODY.
        return "schedule -act list -timesheetname timesheet1";
    }
    public static String GET_REC_PLAN_CMD_BODY2() {
        return "recplan -act list";
    }

    public static String SET_REC_PLAN_CMD_BODY(int mode,String sunEnable, String satEnable,
                                               String friEnable,String thrEnable,String wedEnable,
                                               String tueEnable,String monEnable) {
        String cmd = "";
        // Mode 0, 1 or 2 becomes the -etm value, and any other mode falls back to 0. The seven day
        // strings follow in order Sunday, Saturday, Friday and so on down to Monday, one space
        // apart, and are inserted unchanged, so callers pass them already formatted.
        switch (mode) {
            case 0:
                cmd = "schedule -act set -timesheetname timesheet1 -etm 0 " + sunEnable + " " + satEnable + " " + friEnable + " " + thrEnable + " " + wedEnable + " " + tueEnable + " " + monEnable;
                break;
            case 1:
                cmd = "schedule -act set -timesheetname timesheet1 -etm 1 " + sunEnable + " " + satEnable + " " + friEnable + " " + thrEnable + " " + wedEnable + " " + tueEnable + " " + monEnable;
                break;
            case 2:
                cmd = "schedule -act set -timesheetname timesheet1 -etm 2 " + sunEnable + " " + satEnable + " " + friEnable + " " + thrEnable + " " + wedEnable + " " + tueEnable + " " + monEnable;
                break;
            default:
                cmd = "schedule -act set -timesheetname timesheet1 -etm 0 " + sunEnable + " " + satEnable + " " + friEnable + " " + thrEnable + " " + wedEnable + " " + tueEnable + " " + monEnable;
                break;
        }
        return cmd;
    }

    public static String SET_REC_PARA_CMD_BODY2(boolean b) {
        // Only -alldayenable depends on b, as 1 or 0; clarity, defenabled, preenable, presec and
        // both time strings are fixed literals.
        int state = 0;
        if (b)
            state = 1;
        return "recplan -act set -clarity 0 " +
                        "-alldayenable "+state+
                        " -defenabled "+0 +
                        " -starttime 201901290101 -endtime 201901020302 -preenable " + 0 + " -presec " + 0;
    }
    public static String SET_REC_PARA_CMD_BODY() {
        // fluency is always 1, so this method always returns the same command.
        int fluency = 1;
        return "recpara rec -act start -chn 11 -triger " + fluency;
    }

    /*设置设备时间*/
    public static String SET_DEV_TIME_CMD_BODY(String devtime, String timezone, boolean b) {
        // b maps to -asts 1 or 0. devtime and timezone are inserted as given, each followed by two
        // spaces.
        return "date -act set -time " + devtime + "  -timezone " + timezone + "  -asts " + (b ? "1" : "0") ;
    }

    public static String SET_DEV_TIME_CMD_BODY(String devtime, String timezone) {
        return "date -act set -time " + devtime + "  -timezone " + timezone ;
    }

    /**
     * Reads month and day from the first two quoted values; count must be at least 2.
     */
    public static HashMap<String, String> GET_REC_HISTORY_CMD_RESULT(String in, int count) throws IllegalArgumentException {
        String[] results = parse(in, count);
        if (results == null || results.length != count) {
            throw new IllegalArgumentException();
        }
        HashMap<String, String> result = new HashMap<>();
        result.put("month", results[0]);
        result.put("day", results[1]);
        return result;
    }

    /**
     * Reads hour, min and sec from the first three quoted values; count must be at least 3, since
     * results[2] is read directly.
     */
    public static HashMap<String, String> GET_REC_FTS(String in, int count) throws IllegalArgumentException {
        String[] results = parse(in, count);
        if (results == null || results.length != count) {
            throw new IllegalArgumentException();
        }
        HashMap<String, String> result = new HashMap<>();
        result.put("hour", results[0]);
        result.put("min", results[1]);
        result.put("sec", results[2]);
        return result;
    }

    public static String REC_REQ_CMD_BODY(String year,String month,String day,String hour,String min,String sec){
        // All six time parts are strings passed through unchanged; -buffmode and -duration are
        // always 0.
        return "replay -act play  -year "+year+" -month "+month+" -day "+day+" -hour "+hour+" -min "+min+" -sec "+sec +" -buffmode 0 -duration 0";
    }


    /*云台复位间隔与移动侦测设置*/
    public static String SETPARA_PTZ_CMD_BODY(int mode,Boolean flag) {

        // flag is a Boolean and is unboxed here, so null throws NullPointerException; true sends
        // -md_enable 1.
        int useflag= 0;
        if(flag){
            useflag = 1;
        }
        int selectedMode  = mode;
        int resetTime = 0;
        // The defaults, reset 0 and interval 3600, apply to mode 0 and to any mode outside 1 to 4.
        int interval = 3600;
        // Modes 1 to 4 turn reset on and set the interval to 3600, 21600, 86400 or 604800, the
        // second counts of one hour, six hours, one day and seven days. Example: mode 3 gives
        // -reset 1 -interval 86400 -md_enable followed by the flag.
        switch (selectedMode){
            case 1:
                resetTime = 1;
                break;
            case 2:
                interval = 21600;
                resetTime = 1;
                break;
            case 3:
                interval = 86400;
                resetTime = 1;
                break;
            case 4:
                interval = 3600*24*7;
                resetTime = 1;
                break;
        }
        return "ptzctrl -act set -reset "+resetTime+" -interval "+interval+" -md_enable "+useflag;
    }

    public static String SETPARA_PTZ_CMD_BODY() {
        // This no-argument overload only sends -preset 1 and touches neither reset nor interval.
        return "ptzctrl -act set -preset 1";
    }

    public static String GETPARA_PTZ_CMD_BODY() {
        return "ptzctrl -act get -reset -md_enable";
    }

    /*移动侦测使能控制*/
    public static String SET_MD_CMD_BODY(boolean able) {
        String md = "";
        // true gives vdacfg -act enable -type md -name 1; false gives the same command with
        // disable.
        if (able) {
            md = "enable";
        } else {
            md = "disable";
        }
        return "vdacfg -act " + md + " -type md -name " + 1;
    }

    public static String GET_MD_CMD_BODY() {
        return "get -act ";

    }

    public static String SET_MD_SCENE_CMD_BODY(int mode) {
        // mode goes into -s unchanged; the rule name is always 1.
        return "vdacfg -act set -type md -name 1 -s " + mode;
    }

    /* 移动侦测联动动作
     *  1 email
     *  2 snap
     *  3 record
     *  4 playaudio
     *  5 emailsnap
     */
    public static String GET_REC_MDREC_CMD_BODY(int mode) {
        String md = "";
        // Codes 1 to 5 pick email, snap, record, playaudio or emailsnap, as the comment above
        // lists. Any other code leaves -aname with an empty value at the end of the command.
        switch (mode){
            case 1:
                md = "email";
                break;
            case 2:
                md = "snap";
                break;
            case 3:
                md = "record";
                break;
            case 4:
                md = "playaudio";
                break;
            case 5:
                md = "emailsnap";
                break;
            default:
                break;
        }
        return "emngcfg -act list -type relation -ename md -aname " + md;
    }

    public static String SET_REC_MDREC_CMD_BODY(int mode, Boolean able) {
        String md = "";
        // Uses the same code table as GET_REC_MDREC_CMD_BODY; an unknown code leaves -aname empty
        // before -switch.
        switch (mode){
            case 1:
                md = "email";
                break;
            case 2:
                md = "snap";
                break;
            case 3:
                md = "record";
                break;
            case 4:
                md = "playaudio";
                break;
            case 5:
                md = "emailsnap";
                break;
            default:
                break;
        }
        String switchVal = "off";
        // able is a Boolean, so null throws NullPointerException when unboxed.
        if (able)
            switchVal = "on";

        return "emngcfg -act set -type relation -ename md -aname " + md + " -switch " + switchVal;
    }

    public static String GET_AREA_MDREC_CMD() {
        return "vda -type md -act list -chn 1 -name 1";
    }

    public static String SET_AREA_MDREC_CMD(int[] pix) {
        // Copies pix[0] through pix[29] into -region0 to -region29, so pix must hold at least 30
        // entries or ArrayIndexOutOfBoundsException is thrown. Entries past index 29 are ignored,
        // and -region30 and -region31 are always 0.
        return "vdacfg -act set -type md -chn 1 -enable 1 -s 1 -name 1 -region0 " + pix[0] + " -region1 " + pix[1]
                + " -region2 " + pix[2] + " -region3 " + pix[3] + " -region4 " + pix[4] + " -region5 " + pix[5]
                + " -region6 " + pix[6] + " -region7 " + pix[7] + " -region8 " + pix[8] + " -region9 " + pix[9]
                + " -region10 " + pix[10] + " -region11 " + pix[11] + " -region12 " + pix[12] + " -region13 " + pix[13]
                + " -region14 " + pix[14] + " -region15 " + pix[15] + " -region16 " + pix[16] + " -region17 " + pix[17]
                + " -region18 " + pix[18] + " -region19 " + pix[19] + " -region20 " + pix[20] + " -region21 " + pix[21]
                + " -region22 " + pix[22] + " -region23 " + pix[23] + " -region24 " + pix[24] + " -region25 " + pix[25]
                + " -region26 " + pix[26] + " -region27 " + pix[27] + " -region28 " + pix[28] + " -region29 " + pix[29]
                + " -region30 0 -region31 0";
    }


    /**
     * GET_ALERT_TIME_CMD - 移动侦测的布防时间
     *
     * @return ;
     */
    public static String GET_ALERT_TIME_CMD_BODY() {
        return "emngcfg -act list -type event -ename md";
    }

    /**
     * Uses parse3, so the list holds the underscore-delimited tokens first and the quoted values
     * after them.
     */
    public static ArrayList<String> GET_REC_MDREC_CMD_RESULT(String in, int count) throws IllegalArgumentException {
        String[] results = parse3(in, count);
        if (results == null || results.length != count) {
            throw new IllegalArgumentException();
        }
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < results.length; i++) {
            result.add(results[i]);
        }
        return result;
    }

    /**
     * Unlike the other result methods it skips null slots, so a reply with fewer brace groups than
     * count gives a shorter list instead of null entries.
     */
    public static ArrayList<String> GET_CMD_RESULT_FOR_JSON(String in, int count) throws IllegalArgumentException {
        String[] results = parse5(in, count);
        if (results == null || results.length != count) {
            throw new IllegalArgumentException();
        }
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < results.length; i++) {
            if (results[i] != null) {
                result.add(results[i]);
            }
        }
        return result;
    }

    /**
     * Collects each {...} group with its braces. The match is non-greedy, so a nested group ends
     * at the first closing brace: {a{b}c} yields {a{b}. More groups than count throw
     * ArrayIndexOutOfBoundsException.
     */
    private static String[] parse5(String in, int count) {
        String[] results = new String[count];
        // 元字符（° ' * + , . \ ? [ ] ^ { | } / ( ) $） 字符（> ，< ，& ，空格）
        Pattern p_duohao = Pattern.compile("\\{(.*?)\\}");
        Matcher m_duohao = p_duohao.matcher(in);
        int i = 0;
        while (m_duohao.find()) {
            // replaceAll with an empty pattern and an empty replacement returns the text
            // unchanged, so the braces stay in each entry.
            results[i] = m_duohao.group().replaceAll("", "");
            i++;
        }
        return results;
    }

    /**
     * Fills one array in two passes over the whole reply. The first pass takes every _..._ token
     * with its underscores removed; the second takes every quoted value with its quotes removed.
     * Example: _on_ x="1" with count 2 gives [on, 1]. Both passes advance the same index, so count
     * must cover the matches of both.
     */
    private static String[] parse3(String in, int count) {
        String[] results = new String[count];
        Pattern p_duohao_t = Pattern.compile("_(.*?)_");
        Pattern p_duohao = Pattern.compile("\"(.*?)\"");       //元字符（° ' * + , . \ ? [ ] ^ { | } / ( ) $） 字符（> ，< ，& ，空格）
        Matcher m_duohao_t = p_duohao_t.matcher(in);
        Matcher m_duohao = p_duohao.matcher(in);
        int i = 0;
        while (m_duohao_t.find()) {
            results[i] = m_duohao_t.group().replaceAll("_", "");
            i++;
        }
        while (m_duohao.find()) {
            results[i] = m_duohao.group().replaceAll("\"", "");
            i++;
        }
        return results;
    }

    public static String GET_MD_VIDEO_CMD_BODY(long time) {
        // Formats the millisecond timestamp as yyyyMMddHHmmss in the JVM's default time zone. The
        // result is pushvideo -time followed by those 14 digits.
        String temp = "";
        try {
            // A new SimpleDateFormat is made on each call, so no formatter instance is shared
            // between threads.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
            temp = sdf.format(new Date(time));
            return "pushvideo -time " + temp;
        } catch (Exception e) {
            Utils.log(Log.INFO, "CameraCommand", " " + e.getMessage());
            e.printStackTrace();
        }
        // Reached only when formatting throws; temp was never assigned, so the caller gets an
        // empty string instead of a command.
        return temp;
    }

    public static String SET_MF_CMD_BODY(boolean able) {
        // able maps to -motionf 1 or 0 on motion rule 1.
        return "vdacfg -act set -type md -name 1 -motionf " + (able ? "1" : "0");
    }

    public static String GET_MF_CMD_BODY() {
        return "vda -act motionf -type md -name 1";
    }

    public static String SET_ALERT_TIME_CMD_BODY(int mode,String sunEnable, String satEnable,
                                               String friEnable,String thrEnable,String wedEnable,
                                               String tueEnable,String monEnable) {
        String cmd = "";
        // Same mode fallback and day order as SET_REC_PLAN_CMD_BODY, but it targets the md event
        // schedule through emngcfg.
        switch (mode) {
            case 0:
                cmd = "emngcfg -act set -type event -ename md -etm 0 " + sunEnable + " " + satEnable + " " + friEnable + " " + thrEnable + " " + wedEnable + " " + tueEnable + " " + monEnable;
                break;
            case 1:
                cmd = "emngcfg -act set -type event -ename md -etm 1 " + sunEnable + " " + satEnable + " " + friEnable + " " + thrEnable + " " + wedEnable + " " + tueEnable + " " + monEnable;
                break;
            case 2:
                cmd = "emngcfg -act set -type event -ename md -etm 2 " + sunEnable + " " + satEnable + " " + friEnable + " " + thrEnable + " " + wedEnable + " " + tueEnable + " " + monEnable;
                break;
            default:
                cmd = "emngcfg -act set -type event -ename md -etm 0 " + sunEnable + " " + satEnable + " " + friEnable + " " + thrEnable + " " + wedEnable + " " + tueEnable + " " + monEnable;
                break;
        }
        return cmd;
    }

    /*设备激活服务器*/
    public static String GET_ACTIVE_CMD_BODY() {
        return "active -act get";
    }

    public static String SET_ACTIVE_CMD_BODYY(String servaddr) {
        // servaddr is appended unchanged, with no encoding.
        return "active -act set -servaddr " + servaddr;
    }

    /*邮件设置*/
    public static String GET_EMAIL_CMD_BODY() {
        return "email -act list";
    }

    /**
     * When all three recipients are empty strings, -to is sent with no value. Otherwise the three
     * are joined with commas even if some are empty, so r1 plus two empty strings gives -to r1,,.
     * A null recipient is not equal to "" and is written as null. -subject and -text are always +.
     */
    public static String SET_EMAIL_CMD_BODY(String server, String user, String psw, String to1, String to2,
                                            String to3, String port, String ssl) {
        // 没有收件人时 -to 留空
        if ("".equals(to1) && "".equals(to2) && "".equals(to3)) {
            return "email -act set -emailserver " + server + " -from " + user
                    + " -to  -subject + -text + -logintype 1 -emailusername " + user + " -emailpassword " + psw
                    + " -emailport " + port + " -ssl " + ssl;
        }
        return "email -act set -emailserver " + server + " -from " + user + " -to " + to1 + "," + to2 + "," + to3
                + " -subject + -text + -logintype 1 -emailusername " + user + " -emailpassword " + psw
                + " -emailport " + port + " -ssl " + ssl;
    }

    /**
     * Unlike SET_EMAIL_CMD_BODY, recipients are joined with semicolons and empty ones are not
     * checked; subject and text are fixed test strings.
     */
    public static String SET_EMAIL_TEST_CMD_BODY(String server, String user, String psw, String to1, String to2,
                                                 String to3, String port, String ssl) {
        return "email -act test  -emailserver " + server + " -from " + user + " -to " + to1 + ";" + to2 + ";" + to3
                + " -subject ipc_email_test -text test_email_function -emailusername " + user + " -emailpassword " + psw
                + " -logintype 1 -ssl " + ssl + " -emailport " + port;
    }

    public static String REBOOT_CMD_BODY() {
        return "reboot";
    }

    /**
     * 578 and 580 are also the values of GET_AREA_MDREC_CMD, SET_AREA_MDREC_CMD, GET_MF_CMD and
     * SET_MF_CMD, so these constants cannot be separate case labels in one switch.
     */
    public static final int GET_MD_CMD = 578;
    public static final int SET_MD_CMD = 580;
    public static final int SET_MD_SCENE_CMD = 582;

    public static final int GET_AREA_MDREC_CMD = 578;
    public static final int SET_AREA_MDREC_CMD = 580;

    /**
     * Get and set share 854 here, and GET_REC_MDREC_CMD and SET_REC_MDREC_CMD use it too, so the
     * number alone does not tell these four requests apart.
     */
    public static final int GET_ALERT_TIME_CMD = 854;
    public static final int SET_ALERT_TIME_CMD = 854;


    public static final int GET_VIDEO_INFO_CMD = 0x88;       //视频信息请求
    public static final int GET_VOLUME_CMD = 0xc8;           //播放音量控制
    public static final int SET_VOLUME_CMD = 0xca;           //设置播放音量
    public static final int GET_MD_VIDEO_CMD = 906;
    public static final int CMD_SET_NICKNAME = 0x02fa;
    public static final int CMD_GET_BATVALUE = 0x02fc;
    public static final int CMD_SET_VIDEOENCODE = 0x30e;
    public static final int CMD_GET_VIDEOENCODE = 0x310;
    public static final int CMD_GET_BATTERY = 0x030c;

    public static final int CMD_GET_PIR_SCENE = 0x28c;
    public static final int CMD_SET_PIR_SCENE = 0x28e;
    public static final int CMD_SET_4G_PARA = 0x312;
    public static final int CMD_GET_4G_PARA = 0x314;
    public static final int GET_DEV_TIME_CMD = 0x2ce;
    public static final int GET_EMAIL_CMD = 0x2d8;
    public static final int SET_EMAIL_CMD = 0x2da;
    public static final int SET_EMAIL_TEST_CMD = 0x2dc;
    public static final int SET_DEV_TIME_CMD = 0x2d0;
    public static final int GET_SD_INFO_CMD = 0x2d2;
    public static final int SET_SD_FORMAT_CMD = 0x2d4;
    public static final int SET_USRINFO_CMD = 0x2c8;
    public static final int GET_OSD_CMD = 0x2e6;
    public static final int SET_OSD_CMD = 0x2e8;
    public static final int GET_AlARMSERV_PARA = 0x2ea;
    public static final int SET_AlARMSERV_PARA = 0x2ec;
    public static final int GET_FTP = 0x2f6;
    public static final int SET_FTP = 0x2f8;

    public static final int GET_ACTIVE_CMD = 0x2f2;
    public static final int SET_ACTIVE_CMD = 0x2f4;

    public static final int GET_RTMP_CMD = 0x2de;
    public static final int SET_RTMP_CMD = 0x2e0;

    /**
     * GET_MQTT and SET_MQTT repeat the values of GET_ACTIVE_CMD and SET_ACTIVE_CMD.
     */
    public static final int GET_MQTT = 0x2f2;
    public static final int SET_MQTT = 0x2f4;
    public static final int GET_CMD_DATA = 1218;

    public static final int GET_MF_CMD = 578;
    public static final int SET_MF_CMD = 580;

    public static final int GET_WIFI_CMD = 0x286;
    public static final int GET_WIFI_LIST_CMD = 0x28a;


    public static final int GET_SYSINFO_CMD = 0x2c2;
    public static final int SET_WIFI_CMD = 0x288;

    public static final int SETPARA_PTZ_CMD = 0x308;

    public static final int GETPARA_PTZ_CMD = 0x306;
    public static final int SET_MOTION_CMD = 0x304;

    public static final int GET_REC_PLAN_CMD = 0x342;
    public static final int SET_REC_PLAN_CMD = 0x344;
    public static final int GET_REC_QUALITY_CMD = 0x35c;
    public static final int SET_REC_QUALITY_CMD = 0x35E;
    public static final int SET_REC_PARA_CMD = 0x348;
    public static final int SET_RECORD_TIME = 0x372;
    public static final int GET_RECORD_TIME = 0x374;
    public static final int GET_REC_HISTORY = 0x358;

    public static final int SET_VIDEOMODE_CMD = 0x208;
    public static final int GET_VIDEOMODE_CMD = 0x206;
    public static final int SET_VIDEOFLIP_CMD = 0x204;
    public static final int GET_VIDEOFLIP_CMD = 0x202;
    public static final int GET_CURRENTPIC_CMD = 0x182;
    public static final int CURRENTPIC_TRNS = 0x982;

    public static final int REBOOT_CMD = 0x30a;
    //消息编号
    public static final int CONNECT = 1;          //连接成功
    /**
     * DISCONNECT covers both a connection that could not be made and one that broke;
     * NET_DISCONNECT is a separate code.
     */
    public static final int DISCONNECT = 2;       //连接无法建立或中断
    public static final int NET_DISCONNECT = 3;   //网络断开

    public static final int GET_REC_MDREC_CMD = 854;
    public static final int SET_REC_MDREC_CMD = 854;


    /**
     * The HD, ND and GD sizes below are the frames that GET_PIC_RECT returns for VIDEO_HD,
     * VIDEO_ND and VIDEO_GD.
     */
    public static final int HD_WIDTH = 1920;
    public static final int HD_HEIGHT = 1080;

    public static final int ND_WIDTH = 640;
    public static final int ND_HEIGHT = 360;

    public static final int GD_WIDTH = 320;
    public static final int GD_HEIGHT = 180;


    /**
     * OFFLINE is the only negative login state, and INVAL_VALUE below has the same value, -1.
     */
    public static final int LOGIN_STATUS_OFFLINE = -1;
    public static final int LOGIN_STATUS_ONLINE = 1;
    public static final int LOGIN_STATUS_PSWERR = 2;
    public static final int LOGIN_STATUS_ADMIN = 3;
    public static final int LOGIN_STATUS_GUEST = 4;
    public static final int LOGIN_STATUS_BUSY = 5;

    public static final int NETWOEK_JAM = 0xf01;
    public static final int NETWOEK_FLU = 0xf02;

    public static final int INVAL_VALUE = -1;

    public static final int DO_OPEN = 1;
    public static final int DO_CLOSE = 0;

}
