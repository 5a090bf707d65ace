/*
 * Wraps the DPS, SPS and AiPN 3CS native APIs behind one shared instance, so an app can get a push
 * token, register devices for push, sync and browse device events, and download event files.
 * configAiPNSDK must run first, because it sets the context and preferences that the token lookup
 * and the cache directory depend on. Per-device server info is fetched by checkQuery over HTTP or
 * SPS, kept in m_queryInfoMap under keys made from the DID plus a suffix, and read back by init3CS
 * and sendSPSCommand. Push commands are built as JSON by getCommand and sent over one transport,
 * then over the other on a negative result, with isHttpPrior choosing the order. procCommandResult
 * stores the outcome in public fields.
 */
package com.AlbeLio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.cs2.AiPN_3CS;
import com.cs2.sps.SPS_API;
import com.cs2.st_AiPN_3CS_Event;
import com.cs2.st_AiPN_3CS_EventList;
import com.cs2.st_AiPN_3CS_File;
import com.torbemex.ppcs_api.DPS_API;
import com.torbemex.ppcs_api.DPS_Service;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.cs2.AiPN_3CS.*;
import static com.cs2.AiPN_3CSConstants.*;

public class AiPNSDK {
     private static final String TAG = "AiPN";

    /**
     * Server and port that getDPSToken passes to DPS_Initialize together with g_dpsKey, which is
     * also reused as the 3CS auth word.
     */
    public static final String g_dpsServer = "203.0.113.10";
    public static final int g_dpsPort = 32750;
    public static final String g_dpsKey = "YOUR_DPS_KEY";
    public static final String g_spsAuth = "YOUR_SPS_AUTH";
    /**
     * getCommand writes the AG and APPName values into every command; g_dName is only added to
     * Subscribe commands as DevName.
     */
    public static final String g_AGName = "DPS";
    public static final String g_APPName = "iEagleCamPro";
    public static final String g_dName = "AiPN STG";

    /**
     * sendHttpCommand POSTs command JSON to the first URL and checkHttpQuery POSTs DID queries to
     * the second. The two check URLs are only read through the GET overload of httpRequest.
     */
    private static final String g_postURL = "https://aipn.example/AiPN/sendto.php";
    private static final String g_queryURL = "https://aipn.example/AiPN/query.php";
    private static final String g_checkDIDURL = "https://aipn.example/AC/DIDCheck.php";
    private static final String g_checkDIDHistoryURL = "https://aipn.example/AC/DIDCheck_History.php";

    /**
     * Each suffix is appended to a DID to form an m_queryInfoMap key. For example, DID "X" with
     * the first suffix gives the key "Xg_AiPN3CSInfoKey".
     */
    private static final String g_AiPN3CSInfoKey = "g_AiPN3CSInfoKey";
    private static final String g_AiPNSubStringKey = "g_AiPNSubStringKey";
    private static final String g_AiPNSPSInfoKey = "g_AiPNSPSInfoKey";

    /**
     * Preference key under which getDPSToken saves the token and checkDPSToken reads it back.
     */
    private static final String m_dpsTokenKey = "m_dpsTokenKey";
    private static final String m_3CSAuthWord = g_dpsKey;

    /**
     * Eagerly created singleton returned by getInstance; the instance fields below live in this
     * one object.
     */
    private static final AiPNSDK g_AiPNSDK = new AiPNSDK();

    /**
     * Set only by configAiPNSDK; init3CS and the token methods dereference it or the preferences,
     * so they need configuration to have run first.
     */
    private static Context m_context = null;
    /**
     * Stays null until a token is read or acquired; getCommand returns null while it is null.
     */
    public static String g_dpsToken = null;
    /**
     * Set by each init3CS call to the app's external "Cache" files directory, which is handed to
     * 3CS as its repository folder.
     */
    public static String cacheDir = null;

    //----------SPS API--------------------------------------------------------------------------------
    private boolean isInitSPSOK = false;
    //----------SPS API end--------------------------------------------------------------------------------

    public static AiPNSDK getInstance() {
        return g_AiPNSDK;
    }

    /**
     * 配置AiPN服务器
     */
    public void configAiPNSDK(Context context) {
        // The preference editor must exist before checkDPSToken runs, because a newly acquired
        // token is saved through it.
        m_context = context;

        m_share = m_context.getSharedPreferences("AiPNSTG", Context.MODE_PRIVATE);
        m_shareEdit = m_share.edit();

        checkDPSToken();

        Log.d(TAG, "Start DPS Service now!");
        // The intent is tied to this app's package and action so the start request resolves to
        // DPS_Service inside this app.
        Intent intent = new Intent(m_context, DPS_Service.class);
        intent.setAction("DPS_Service");
        intent.setPackage(m_context.getPackageName());
        context.startService(intent);

        try {
            // These calls only log versions; any exception is printed and swallowed so
            // configuration still finishes.
            Log.d(TAG, "DPS Version is: " + DPS_API.DPS_GetAPIVersion(null));
            Log.d(TAG, "DPS IP:Port = " + g_dpsServer + ":" + g_dpsPort);
            Log.d(TAG, "SPS Version is: " + SPS_API.CS2_SPS_GetAPIVersion(null));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //----------SPS API--------------------------------------------------------------------------------
    public void initSPSSDK() {
        // Synchronizing on the instance lets concurrent callers run CS2_SPS_Initialize only once.
        // The flag is set as soon as that call returns.
        synchronized (this) {
            if (isInitSPSOK)
                return;

            SPS_API.CS2_SPS_Initialize();
            Log.d(TAG, "CS2_SPS_Initialize succeed...");
            isInitSPSOK = true;
        }
    }

    public void deInitSPS() {
        // Does nothing when SPS is not marked initialized, so repeated calls are harmless.
        synchronized (this) {
            if (isInitSPSOK) {
                SPS_API.CS2_SPS_DeInitialize();
                Log.d(TAG, "CS2_SPS_DeInitialize() done.");
                isInitSPSOK = false;
            }
        }
    }


    //----------3CS SDK API--------------------------------------------------------------------------------
    private boolean isInit3CSOK = false;
    private String init3CSDID = null;

    public void deInit3CS() {
        // Clearing the query cache here means the next init3CS must fetch 3CS info again for its
        // DID.
        if (isInit3CSOK) {
            AiPN_3CS.AiPN_3CS_DeInitialize();
            m_queryInfoMap.clear();
            Log.d(TAG, "did AiPN_3CS_DeInitialize");
        }

        isInit3CSOK = false;
    }

    /**
     * Returns 0 immediately when any DID already holds the session, so a call for a second DID
     * keeps the first session until deInit3CS runs.
     */
    public int init3CS(String DID) {
        if (isInit3CSOK)
            return 0;

        int iRet = 0;
        String m_3CSInfo = m_queryInfoMap.get(DID + g_AiPN3CSInfoKey);

        cacheDir = m_context.getExternalFilesDir("Cache").getAbsolutePath();

        // On a cache miss, checkQuery fills the map. If both transports fail, the value stays null
        // and the method returns -1. A successful query without a 3CSInfo field stores "", which
        // is not null and is passed on to AiPN_3CS_Initialize.
        if (m_3CSInfo == null) {
            checkQuery(DID);
            m_3CSInfo = m_queryInfoMap.get(DID + g_AiPN3CSInfoKey);
        }

        Log.d(TAG, "AiPN_3CS Version1: " + AiPN_3CS_GetAPIVersion(new long[1]));
        Log.d(TAG, DID + " AiPN_3CS_Initialize(): AiPN_3CSInfo=" + m_3CSInfo + " ______RepositoryFolder=" + cacheDir);
        if (m_3CSInfo == null) {
            Log.d(TAG, "no 3csinfo for DID " + DID);
            return -1;
        }

        int SktErrno[] = new int[1];
        iRet = AiPN_3CS_Initialize(m_3CSInfo, m_3CSAuthWord, cacheDir, SktErrno);

        Log.d(TAG, "AiPN_3CS_Initialize: " + iRet);

        // AlreadyInitialize counts as success: the flag is set and callers see NoError.
        if (iRet == ERROR_AiPN_3CS_NoError || iRet == ERROR_AiPN_3CS_AlreadyInitialize) {
            isInit3CSOK = true;
            iRet = ERROR_AiPN_3CS_NoError;
        }

        return iRet;
    }

    public int break3CSAPI() {
        Log.d(TAG, "will AiPN_3CS_APIBreak...");
        int iRet = AiPN_3CS_APIBreak();
        Log.d(TAG, String.format("did AiPN_3CS_APIBreak...(%d)", iRet));
        return iRet;
    }

    /**
     * 同步数据后将可以在App内展示消息列表
     */
    public int syncEvents(String DID, String subscribKey, int syncOption) {
        int iRet = ERROR_AiPN_3CS_NoError;

        // An existing session is always torn down first. Because deInit3CS also clears the cache,
        // every sync re-queries server info and re-initializes 3CS for this DID.
        if (isInit3CSOK)
            deInit3CS();

        if (!isInit3CSOK) {
            iRet = init3CS(DID);
        }

        if (iRet != ERROR_AiPN_3CS_NoError) {
            return iRet;
        }
        Log.d(TAG, "will sync DID " + DID + " with subscribkey " + subscribKey + " syncOption = " + syncOption);

        int SktErrno[] = new int[1];
        // syncOption and subscribKey are passed through unchanged; SktErrno only reaches the log.
        iRet = AiPN_3CS_Sync(DID, subscribKey, syncOption, SktErrno);
        Log.d(TAG, "AiPN_3CS_Sync 1ret=" + iRet + " SktErrno=" + SktErrno[0]);

        return iRet;
    }

    /**
     * Lazily initializes 3CS for DID if needed, then fills eventList. fromUTCT and toUTCT are in
     * seconds and reach the API as given.
     */
    public int queryEventList(st_AiPN_3CS_EventList eventList, String DID, long fromUTCT,
                              long toUTCT, int numEventToReturn, boolean desc_order, boolean autoLoadEventPushContent) {
        int iRet = ERROR_AiPN_3CS_NoError;

        if (!isInit3CSOK) {
            iRet = init3CS(DID);
        }

        if (iRet != ERROR_AiPN_3CS_NoError) {
            return iRet;
        }

        // The times are multiplied by 1000 only to format them for the log, since TimeLong2Str
        // expects milliseconds; for example 60 becomes 60000.
        String from = TimeLong2Str("yyyy-MM-dd HH:mm:ss", fromUTCT * 1000);
        String to = TimeLong2Str("yyyy-MM-dd HH:mm:ss", toUTCT * 1000);
        // The two booleans are converted to the 1/0 flags the API takes.
        iRet = AiPN_3CS_QueryEventList(eventList, DID, fromUTCT, toUTCT, numEventToReturn,
                desc_order ? 1 : 0, autoLoadEventPushContent ? 1 : 0);

        Log.d(TAG, String.format("AiPN_3CS_QueryEventList DID %1$s \nfrom time %2$s(%3$d) to %4$s(%5$d) \n" +
                        "limit %6$d desc %7$b \nauto load local %8$b \nreturn %9$d \nevent number = %10$d",
                DID, from, fromUTCT, to, toUTCT, numEventToReturn, desc_order, autoLoadEventPushContent, iRet, eventList.getNumEvents()));

        return iRet;
    }

    /**
     * Counterpart for lists filled by queryEventList; it neither checks nor changes the 3CS init
     * state.
     */
    public int releaseEventList(st_AiPN_3CS_EventList eventList) {
        return AiPN_3CS_ReleaseEventList(eventList);
    }

    /**
     * Uses the same lazy-init pattern as queryEventList; sktErrno is only logged.
     */
    public int loadEventPushContent(st_AiPN_3CS_Event event, String DID) {
        int iRet = ERROR_AiPN_3CS_NoError;

        if (!isInit3CSOK) {
            iRet = init3CS(DID);
        }

        if (iRet != ERROR_AiPN_3CS_NoError) {
            return iRet;
        }

        int sktErrno[] = new int[1];
        iRet = AiPN_3CS_LoadEventPushContent(event, DID, sktErrno);

        Log.d(TAG, String.format("AiPN_3CS_LoadEventPushContent UTCT %1$d  DID %2$s return %3$d sktErrno %4$d",
                event.getUTCT(), DID, iRet, sktErrno[0]));

        return iRet;
    }

    /**
     * Uses the same lazy-init pattern; the result for event comes from AiPN_3CS_LoadEventFileList,
     * and sktErrno is only logged.
     */
    public int loadEventFileList(st_AiPN_3CS_Event event, String DID) {
        int iRet = ERROR_AiPN_3CS_NoError;

        if (!isInit3CSOK) {
            iRet = init3CS(DID);
        }

        if (iRet != ERROR_AiPN_3CS_NoError) {
            return iRet;
        }

        int sktErrno[] = new int[1];
        iRet = AiPN_3CS_LoadEventFileList(event, DID, sktErrno);

        Log.d(TAG, String.format("AiPN_3CS_LoadEventFileList DID %1$s return %2$d sktErrno %3$d", DID, iRet, sktErrno[0]));

        return iRet;
    }

    /**
     * savePath is used as the target folder, and overwrite is passed through as an int flag.
     */
    public int downloadEventFile(st_AiPN_3CS_File file, String DID, String savePath, int overwrite) {
        int iRet = ERROR_AiPN_3CS_NoError;

        if (!isInit3CSOK) {
            iRet = init3CS(DID);
        }
        if (iRet != ERROR_AiPN_3CS_NoError) {
            return iRet;
        }

        Log.d(TAG, "will AiPN_3CS_DownloadFile "
                + "EventID: " + file.getEventID()
                + "\nFileExt: " + file.getFileExt()
                + "\nFileIndex: " + file.getFileIndex()
                + "\nFileSize: " + file.getFileSize());

        String picDuir = savePath;

        int sktErrno[] = new int[1];
        iRet = AiPN_3CS_DownloadFile(file, DID, picDuir, overwrite, sktErrno);

        Log.d(TAG, "did AiPN_3CS_DownloadFile return " + iRet + " sktErrno = " + sktErrno +
                " \nsavePath = " + savePath);

        return iRet;
    }

    /**
     * Unlike the download call, this does not initialize 3CS first. The one-element arrays are out
     * parameters filled by the API.
     */
    public int getDownloadState(st_AiPN_3CS_File file, String DID, String savePath,
                                long[] CompletedSize, long[] TotalSize) {
        // savePath 需要和downloadEventFile()一致
        int dRet = AiPN_3CS_GetFileDownloadStatus(file, DID, savePath, CompletedSize, TotalSize);

        return dRet;
    }


    /**
     * Unlike the other event methods, this does not call init3CS. deleteOption 1 deletes locally,
     * 2 in the cloud and 3 both; other values only query and release.
     */
    public int deleteEvent(st_AiPN_3CS_Event event, int deleteOption, String DID) { //删除event文件
        int iRet;
        st_AiPN_3CS_EventList eventList = new st_AiPN_3CS_EventList();

        //根据UTC删除目标事件
        iRet = AiPN_3CS_QueryEventList(eventList, DID, event.getUTCT(), event.getUTCT(), 1, 1, 0);
        // The query above uses the event's own UTCT as both bounds, a limit of 1, descending order
        // and no auto-load, which yields a list holding just that event.
        Log.d(TAG, "deleteEvent UTC" + event.getUTCT() + " step1, query result " + iRet + ", event number " + eventList.getNumEvents());
        if (iRet != ERROR_AiPN_3CS_NoError) {
            return iRet;
        }

        if (deleteOption == 2 || deleteOption == 3) {
            //删除云端事件文件
            int SktErrno[] = new int[1];
            iRet = AiPN_3CS_DeleteEventsCloud(eventList, SktErrno);
            Log.d(TAG, "deleteEvent step2, delete cloud event result " + iRet + ", SktErrno " + SktErrno);
        }

        if (deleteOption == 1 || deleteOption == 3) {
            //删除本地事件文件
            int localRet = AiPN_3CS_DeleteEvents(eventList);
            Log.d(TAG, "deleteEvent step3, delete local event result " + localRet);
            // The first failure wins. For example, with option 3, a cloud error E and a local
            // result of 0, E is kept. If both steps succeed, the release result decides the return
            // value.
            if (iRet == ERROR_AiPN_3CS_NoError)
                iRet = localRet;
        }

        //释放事件
        int releaseRet = AiPN_3CS_ReleaseEventList(eventList);
        Log.d(TAG, "deleteEvent step4, release event result " + releaseRet);

        return iRet != ERROR_AiPN_3CS_NoError ? iRet : releaseRet;
    }
    //----------3CS SDK API end---------------------------------------------------------------------



    //----------SPS API end--------------------------------------------------------------------------------
    public int checkDPSToken() {
        // Reads the stored token with "" as the default and calls getDPSToken when that default
        // comes back. Returns 0 for a non-empty token, otherwise -1.
        g_dpsToken = m_share.getString(m_dpsTokenKey, "");
        if (g_dpsToken == "") {
            getDPSToken();
        }
        Log.d(TAG, "get dps token: " + g_dpsToken);

        if (g_dpsToken != null && g_dpsToken.length() > 0)
            return 0;

        return -1;
    }

    /**
     * Sends GetServerInfo through SPS without SPS info, then caches the 3CS, SPS and subscription
     * strings for DID. Returns 0 on success and -1 when the upload fails.
     */
    public int checkSPSQuery(String DID) {
        int iRet = -1;

        int spsPostResultSize = 1280;
        byte[] spsPostResultBuf = new byte[spsPostResultSize];
        Arrays.fill(spsPostResultBuf, (byte) 0);

        String did = DID;

        iRet = SPS_API.CS2_SPS_Upload(null,
                g_spsAuth, //认证密钥，请严格和应用服务器填入的完全一致
                did,
                null,//strClientRespond,
                0,
                "{\"ACT\":\"GetServerInfo\"}",//strCMDRequest,
                null,//strIP,
                null,//null:默认SPS服务器，也可以填入requeset_3CS_region_AS的返回值
                0,//0:自动选择合适的节点 1:只选择公网节点, 2:只选择内网节点
                spsPostResultBuf,
                spsPostResultSize);

        if (iRet != 0) {
            Log.d(TAG, "CS2_SPS_Upload failed return " + iRet);

            return -1;
        } else {
            Log.d(TAG, "CS2_SPS_Upload PostResultBuf " + spsPostResultBuf);
        }

        // The reply text ends at the first zero byte of the zero-filled 1280-byte buffer.
        String spsString = new String(Arrays.copyOf(spsPostResultBuf, getValidLength(spsPostResultBuf)));
        Log.d(TAG, "CS2_SPS_Upload string: " + spsString);

        String strSub = "";
        String tmpSub = null;
        String str3CSInfo = "";
        String strSPS = "";

        // The reply is read as &-separated key=value pairs, and only the text between the first
        // and second '=' is kept. For example, "3CSInfo=A&SPS=B&Subs=C=D" gives A, B and C.
        String[] tmpArr = spsString.split("&");
        for (String str : tmpArr) {
            if (str.contains("3CSInfo=")) {
                tmpSub = str.split("=", -1)[1];
                str3CSInfo = tmpSub;
            } else if (str.contains("SPS=")) {
                tmpSub = str.split("=", -1)[1];
                strSPS = tmpSub;
            } else if (str.contains("Subs=")) {
                tmpSub = str.split("=", -1)[1];
                strSub = tmpSub;
            }
        }

        g_subString = strSub;

        // A field absent from the reply is stored as "".
        m_queryInfoMap.put(DID + g_AiPN3CSInfoKey, str3CSInfo);
        m_queryInfoMap.put(DID + g_AiPNSubStringKey, strSub);
        m_queryInfoMap.put(DID + g_AiPNSPSInfoKey, strSPS);

        return iRet;
    }

    /**
     * POSTs "DID=<DID>" to the query URL and parses the reply like checkSPSQuery, but without an
     * SPS field. Returns 0 for any non-null reply.
     */
    public int checkHttpQuery(String DID) {
        int iRet = -1;

        String httpResult = httpRequest(g_queryURL, String.format("DID=" + DID));
        if (httpResult == null) {
            Log.d(TAG, "DID: " + DID + " http query failed");
            return iRet;
        }

        Log.d(TAG, "DID: " + DID + " http query result: " + httpResult);

        String tmpSub = null;
        String str3CSInfo = "";
        String strSub = "";

        String[] tmpArr = httpResult.split("&");
        for (String str : tmpArr) {
            if (str.contains("3CSInfo=")) {
                tmpSub = str.split("=", -1)[1];
                str3CSInfo = tmpSub;
            } else if (str.contains("Subs=")) {
                tmpSub = str.split("=", -1)[1];
                strSub = tmpSub;
            }
        }

        g_subString = strSub;

        // The SPS info key is not written here. If only this path has run, sendSPSCommand finds
        // null for that DID and queries again.
        m_queryInfoMap.put(DID + g_AiPN3CSInfoKey, str3CSInfo);
        m_queryInfoMap.put(DID + g_AiPNSubStringKey, strSub);

        return 0;
    }

    /**
     * isHttpPrior picks which transport is tried first; the other is tried only when the first
     * returns a negative value.
     */
    public int checkQuery(String DID) {
        int iRet = 0;

        if (isHttpPrior) {
            iRet = checkHttpQuery(DID);
            if (iRet < 0) {
                iRet = checkSPSQuery(DID);
            }
        } else {
            iRet = checkSPSQuery(DID);
            if (iRet < 0) {
                iRet = checkHttpQuery(DID);
            }
        }

        return iRet;
    }
    /**
     * Returns the server's RET value (1 on success) or -1 when both transports fail. On success,
     * procCommandResult updates isEnablePush from PushStatus.
     */
    public int checkPushState() {
        int iRet = 1;
        if (isHttpPrior) {
            iRet = sendHttpCommand("CheckPush", null, null, 0);
            if (iRet < 0) {
                iRet = sendSPSCommand("CheckPush", null, null, 0);
            }
        } else {
            iRet = sendSPSCommand("CheckPush", null, null, 0);
            if (iRet < 0) {
                iRet = sendHttpCommand("CheckPush", null, null, 0);
            }
        }

        return iRet;
    }

    /**
     * Sends EnablePush or DisablePush. On a RET of 1, procCommandResult sets isEnablePush to match
     * the command.
     */
    public int enablePush(boolean isEnable) {
        int iRet = 1;
        String strCMD = "DisablePush";
        if (isEnable)
            strCMD = "EnablePush";

        if (isHttpPrior) {
            iRet = sendHttpCommand(strCMD, null, null, 0);
            if (iRet < 0) {
                iRet = sendSPSCommand(strCMD, null, null, 0);
            }
        } else {
            iRet = sendSPSCommand(strCMD, null, null, 0);
            if (iRet < 0) {
                iRet = sendHttpCommand(strCMD, null, null, 0);
            }
        }

        return iRet;
    }

    /**
     * 从服务器获取订阅列表
     */
    public int checkSubscrib() {
        // -113 is returned without trying the other transport; procCommandResult has already
        // emptied subDIDArr for that code.
        int iRet = 0;
        if (isHttpPrior) {
            iRet = sendHttpCommand("ChkSubscribe", null, null, 0);
            if (iRet < 0 && iRet != -113) {
                iRet = sendSPSCommand("ChkSubscribe", null, null, 0);
            }
        } else {
            iRet = sendSPSCommand("ChkSubscribe", null, null, 0);
            if (iRet < 0 && iRet != -113) {
                iRet = sendHttpCommand("ChkSubscribe", null, null, 0);
            }
        }

        return iRet;
    }

    /**
     * @param isEnable 是否订阅
     * @param DID      设备DID号
     * @param key      订阅密钥
     */
    public int enableSubscrib(boolean isEnable, String DID, String key, int channel) {
        // DID, key and channel go into the command as DID, SubKey and CH. The codes -108 and -116
        // are returned as they are, with no retry over the other transport.
        int iRet = 0;

        String strCMD = "UnSubscribe";
        if (isEnable)
            strCMD = "Subscribe";

        if (isHttpPrior) {
            iRet = sendHttpCommand(strCMD, DID, key, channel);
            if (iRet < 0) {
                if (iRet != -108 && iRet != -116)
                    iRet = sendSPSCommand(strCMD, DID, key, channel);
            }
        } else {
            iRet = sendSPSCommand(strCMD, DID, key, channel);
            if (iRet < 0) {
                if (iRet != -108 && iRet != -116)
                    iRet = sendHttpCommand(strCMD, DID, key, channel);
            }
        }

        return iRet;
    }

    /**
     * getCommand adds Badge 0 to this command.
     */
    public int resetBadge() {
        int iRet = 1;

        if (isHttpPrior) {
            iRet = sendHttpCommand("ResetBadge", null, null, 0);
            if (iRet < 0) {
                iRet = sendSPSCommand("ResetBadge", null, null, 0);
            }
        } else {
            iRet = sendSPSCommand("ResetBadge", null, null, 0);
            if (iRet < 0) {
                iRet = sendHttpCommand("ResetBadge", null, null, 0);
            }
        }

        return iRet;
    }

    //http-------------------------------------------------------------------------------------------
    public String accodeCheckDID(String DID, String csid, String dc) {
        // dc is sent as CID and csid as CKey. The raw reply body is returned, or null on failure.
        String string = httpRequest(String.format("%s?Ver=0.1&CID=%s&CKey=%s&DID=%s", g_checkDIDURL, dc, csid, DID));
        return string;
    }

    public String accodeCheckHistoryForDID(String DID, String csid, String dc) {
        String string = httpRequest(String.format("%s?Ver=0.1&CID=%s&CKey=%s&DID=%s", g_checkDIDHistoryURL, dc, csid, DID));
        return string;
    }

    private int sendHttpCommand(String cmd, String did, String key, int channel){
        // The current Unix time in seconds, in lowercase hex. For example, 255 s gives "ff", which
        // getCommand turns into "0xFF".
        String dtString = String.format("%x", (new Date().getTime()/1000));//当前时间
        String comString = getCommand(cmd, dtString, did, key, channel);

        String httpResult = httpRequest(g_postURL, comString);
        if (httpResult == null) {
            Log.d("AiPN", "sendHttpCommand failed.");
            return -1;
        }

        return procCommandResult(httpResult, cmd);
    }

    private int sendSPSCommand(String cmd, String did, String key, int channel){
        String dtString = String.format("%x", (new Date().getTime()/1000));//当前时间
        String comString = getCommand(cmd, dtString, did, key, channel);

        String DID = did;

        // Commands with no device use this fixed DID, so SPS info can still be looked up and the
        // upload has a DID to address.
        if (DID == null)
            DID = "PPCS-014136-WSXYB";

        String spsInfo = m_queryInfoMap.get(DID + g_AiPNSPSInfoKey);
        if (spsInfo == null) {
            checkQuery(DID);
            spsInfo = m_queryInfoMap.get(DID + g_AiPNSPSInfoKey);
        }
        if (spsInfo == null) {
            Log.d(TAG, "SPSInfo is null");
            return -1;
        }

        int spsPostResultSize = 1280;
        byte[] spsPostResultBuf = new byte[spsPostResultSize];
        Arrays.fill(spsPostResultBuf, (byte) 0);

        Log.d(TAG, String.format("will do action %s with spsinfo %s for device %s",
                cmd, spsInfo, DID));

        int iRet=0;
        // Unlike checkSPSQuery, this passes the cached SPS info as the first argument. A nonzero
        // result maps to -1, so the caller's fallback logic applies.
        iRet = SPS_API.CS2_SPS_Upload(spsInfo,
                g_spsAuth, //认证密钥，请严格和应用服务器填入的完全一致
                DID,
                null,//strClientRespond,
                0,
                comString,//strCMDRequest,
                null,//strIP,
                null,//null:默认SPS服务器，也可以填入requeset_3CS_region_AS的返回值
                0,//0:自动选择合适的节点 1:只选择公网节点, 2:只选择内网节点
                spsPostResultBuf,
                spsPostResultSize);

        //服务器和设备通信正常时，该接口返回正常的结果
        if (iRet != 0) {
            Log.d(TAG, String.format("CS2_SPS_Upload return %d", iRet));

            return -1;
        } else {
            Log.d(TAG, "CS2_SPS_Upload PostResultBuf " + spsPostResultBuf);
        }

        //返回的CMD文本
        String spsString = new String(Arrays.copyOf(spsPostResultBuf, getValidLength(spsPostResultBuf)));

        return procCommandResult(spsString, cmd);
    }

    //----------tools-------------------------------------------------------------------------------
    /**
     * 获取命令返回结果
     *
     * @param cmdResult 命令返回结果
     * @param cmdType   命令类型
     */
    private int procCommandResult(String cmdResult, String cmdType){
        // Returns the RET field, or -1 when the reply is null or has no RET. Parse errors are
        // logged and the value read so far is returned. For example, RET 1 with a malformed Subs
        // entry returns 1, leaving subDIDArr partly filled.
        int retCode = -1;

        if (cmdResult == null)
            return retCode;

        try {
            JSONObject json = new JSONObject(cmdResult);
            if (json.has("RET")){
                retCode = json.getInt("RET");
            }

            if (retCode == 1){
                if (cmdType.equals("CheckPush")) {
                    int pushState = json.getInt("PushStatus");
                    isEnablePush = pushState == 1;
                }else if (cmdType.equals("DisablePush") || cmdType.equals("EnablePush")){
                    isEnablePush = cmdType.equals("EnablePush");
                }else if (cmdType.equals("ChkSubscribe")){
                    JSONArray Subs = json.getJSONArray("Subs");

                    subDIDArr = new JSONArray();
                    for (int i=0;i<Subs.length();i++){
                        String oneStr = Subs.getString(i);
                        // Each "DID:CH" string becomes an object with CH kept as a string. For
                        // example, "ABC:2" gives {"DID":"ABC","CH":"2"}.
                        String[] strArr = oneStr.split(":");

                        JSONObject jsonSub = new JSONObject();
                        jsonSub.put("DID", strArr[0]);
                        jsonSub.put("CH", strArr[1]);

                        subDIDArr.put(jsonSub);
                    }
                }
            }else{
                String desc = "";
                if (json.has("Desc"))
                    desc = json.getString("Desc");
                // lastErrorStr becomes "" when the reply has no Desc.
                lastErrorStr = desc;

                if (retCode == -113)
                    subDIDArr = new JSONArray();
            }
        }catch (Exception e){
            Log.d(TAG, e.toString());
        }

        return retCode;
    }
    /**
     * procCommandResult writes isEnablePush, lastErrorStr and subDIDArr; callers set isHttpPrior
     * to choose the transport order.
     */
    public boolean isEnablePush = false;
    public boolean isHttpPrior = false;
    public String lastErrorStr = null;
    public JSONArray subDIDArr = new JSONArray();

    /**
     * Returns null before building anything if no token exists.
     */
    private String getCommand(String ACT, String dtString, String did, String key, int channel){
        String retCMD = null;

        if (g_dpsToken == null)
            return retCMD;

        JSONObject json = new JSONObject();

        // The hex time from the senders becomes "0x" plus uppercase digits.
        dtString = "0x" + dtString.toUpperCase();//转换为Aipn的时间格式要求

        try{
            // Action-specific fields are added first and the common fields after them, so a common
            // key such as ACT always ends up with its common value. JSON errors in either block
            // are ignored.
            if (ACT.equals("Subscribe")) {
                json.put("DID", did);
                json.put("CH", channel);
                json.put("SubKey", key);
                json.put("DevName", g_dName);
            }else if(ACT.equals("UnSubscribe")){
                json.put("DID", did);
                json.put("CH", channel);
            }else if(ACT.equals("ResetBadge")){
                json.put("Badge", 0);
            }
        }catch (Exception e){

        }

        try{
            json.put("ACT", ACT);
            json.put("Token", g_dpsToken);
            json.put("AG", g_AGName);
            json.put("APPName", g_APPName);
            json.put("UTCT", dtString);
        }catch (Exception e){
        }

        //显示CMD文本
        try {
            Log.d("AiPN", "CMD: " + json.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        retCMD = json.toString();
        return retCMD;
    }

    //---GET请求---
    private String httpRequest(String urlString) {
        // Sends the URL's own bytes as the body and returns the reply only on HTTP 200. Any other
        // status or an exception returns null, and the connect timeout is 10 s.
        try {
            final StringBuffer stringBuffer = new StringBuffer(urlString);
            final byte[] data = stringBuffer.toString().getBytes();

            final URL url = new URL(urlString);

            final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(10000);

            OutputStream outStream = conn.getOutputStream();
            outStream.write(data);
            outStream.close();

            final int responseCode = conn.getResponseCode();
            if(responseCode == HttpURLConnection.HTTP_OK){
                return streamToString(conn.getInputStream());
            }else{
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }

    //---POST请求---
    private String httpRequest(String urlString, String paramString){
        // paramString is sent as the body. Content-Length uses its byte length in the default
        // charset, and the reply is returned only on HTTP 200, otherwise null.
        String retString = null;

        final StringBuffer stringBuffer = new StringBuffer(paramString);
        final String data = stringBuffer.toString();

        try{
            byte[] postData = data.getBytes();

            URL url = new URL(urlString);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Content-Length", String.valueOf(postData.length));
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(10000);

            OutputStream outputStream = conn.getOutputStream();
            outputStream.write(postData);
            outputStream.close();

            final int responseCode = conn.getResponseCode();
            if(responseCode == HttpURLConnection.HTTP_OK){
                //获取请求数据
                retString = streamToString(conn.getInputStream());

            }else{
                conn.disconnect();
            }
        }catch (Exception e){
            Log.d("AiPN", e.toString());
        }

        return retString;
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and decodes it with the platform default
     * charset. Returns null on any read error.
     */
    private String streamToString(InputStream is) {
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int length = 0;
            while ((length = is.read(bytes)) != -1) {
                byteArrayOutputStream.write(bytes, 0, length);
            }
            byteArrayOutputStream.close();
            is.close();
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            return new String(byteArray);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    private void getDPSToken() {
        int ret = DPS_API.DPS_Initialize(g_dpsServer, g_dpsPort, g_dpsKey, 0);
        // -2: DPS 已初始化
        if (ret < 0 && ret != -2) {
            return;
        }

        //Token 通过DPS云服务获得
        byte[] dpsTokenBuf = new byte[48];
        Arrays.fill(dpsTokenBuf, (byte) 0);
        int tokenRet = DPS_API.DPS_TokenAcquire(dpsTokenBuf, dpsTokenBuf.length);
        if (tokenRet < 0 || getValidLength(dpsTokenBuf) == 0) {
            return;
        }
        // Exactly the first 32 bytes are kept, not the length up to the first zero byte.
        g_dpsToken = new String(Arrays.copyOf(dpsTokenBuf, 32));

        //保存token
        m_shareEdit.putString(m_dpsTokenKey, g_dpsToken);
        // 提交数据
        m_shareEdit.commit();
    }

    /**
     * Counts bytes before the first zero. For example, {0x41,0x42,0,0x43} gives 2, a buffer with
     * no zero gives its full length, and null or empty gives 0.
     */
    private int getValidLength(byte[] byteBuffer) {
        int len = 0;
        if (byteBuffer != null && byteBuffer.length != 0) {
            for (int i=0; i<byteBuffer.length; i++) {
                if (byteBuffer[i]==0x00) {
                    break;
                }

                len++;
            }
        }
        return len;
    }

    private SharedPreferences m_share = null;
    private SharedPreferences.Editor m_shareEdit = null;
    /**
     * Per-device server info, keyed by DID plus one of the three suffix constants; it is cleared
     * by deInit3CS.
     */
    private Map<String, String> m_queryInfoMap = new HashMap<> ();
    /**
     * Overwritten with the Subs value by each successful query.
     */
    private String g_subString = null;

    //---Utils-----------------------------------------------------------------------------------------------

    /**
     * 将时间转换成时间戳
     *
     * @param dateFormat 时间格式
     * @return 返回时间戳
     */
    public static long TimeStr2Long(String dateFormat, String time) {
        // Returns epoch milliseconds parsed in the English locale and default time zone, or 0 for
        // an empty argument or a parse failure.
        if (TextUtils.isEmpty(dateFormat) || TextUtils.isEmpty(time)) {
            return 0l;
        }
        try {
            SimpleDateFormat sdr = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
            return sdr.parse(time).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0l;
        }
    }

    /**
     * 将时间戳转换成日期时间
     *
     * @param dateFormat 转换后的时间格式
     * @param time       时间戳
     */
    public static String TimeLong2Str(String dateFormat, long time) {
        // time is in milliseconds. An empty format falls back to the pattern used elsewhere in
        // this class, and an invalid pattern returns null.
        Date dt = new Date(time);
        try {
            dateFormat = TextUtils.isEmpty(dateFormat) ? "yyyy-MM-dd HH:mm:ss" : dateFormat;
            SimpleDateFormat sdr = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
            String s = sdr.format(dt);
            return s;
        } catch (Exception e) {
            Log.e(TAG, "TimeLong2Str: 转换失败,可能'format'参数(" + dateFormat + ")不对! 正确格式如:yyyy-MM-dd HH:mm:ss");
            return null;
        }
    }

    /**
     * Returns the text after the last dot: "a/b.c.mp4" gives "mp4", while "clip" has no dot and is
     * returned whole. Null or "" gives null.
     */
    public static String getFileType(String filePath) {
        String[] strArr = null;
        if (filePath != null && !filePath.equals("")) {
            strArr = filePath.split("\\.");
        }
        if (strArr != null && strArr.length > 0) {
            return strArr[strArr.length - 1];
        }

        return null;
    }

    /**
     * Compares the extension against each filter ignoring case. A missing extension or no filters
     * gives false.
     */
    public static boolean checkFType(String filePath, String... filters) {
        String filePathf = getFileType(filePath);
        if (filePathf != null && !filePathf.equals("")) {
            if (filters != null && filters.length != 0) {
                String[] filterArr = filters;
                int filterCount = filters.length;

                for (int i = 0; i < filterCount; ++i) {
                    String filter = filterArr[i];
                    if (filePathf.equalsIgnoreCase(filter)) {
                        return true;
                    }
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Matching ignores case, so "X.MP4" counts as video.
     */
    public static boolean isVideoFile(String filePath) {
        return checkFType(filePath, new String[]{"mov", "mp4", "avi", "ts"});
    }

    public static boolean isGifFile(String filePath) {
        return checkFType(filePath, new String[]{"gif"});
    }

    public static boolean isImageFile(String filePath) {
        return checkFType(filePath, new String[]{"png", "jpg", "jpeg"});
    }

    /**
     * Null or "" returns false without touching the file system; exceptions are logged and also
     * give false.
     */
    public static boolean isFileExists(String filePath) {
        if (filePath != null && !filePath.equals("")) {
            try {
                if ((new File(filePath)).exists()) {
                    return true;
                }
            } catch (Exception e) {
                Log.e(TAG, "IsExists() : " + e);
            }
        }

        return false;
    }
}
