/*
 * Wraps one 3CS event for a device: its time, its optional push content and a list of file models.
 * The constructor fills in whatever the event already carries and sets the loaded flags to match.
 * The update methods read the same held event again later. detailPushContent expands the base64
 * payload inside the push JSON, and the has methods and previewPath classify files using the
 * AiPNSDK file-type helpers on targetPath.
 */
package com.AlbeLio;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.cs2.st_AiPN_3CS_Event;
import com.cs2.st_AiPN_3CS_File;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AiPNEventModel {

    private static final String TAG = "AiPN";

    public long UTCT = 0;
    private String pushContent = null;
    public String DID = null;
    /**
     * Replaced, not appended to, by updateEventFileList.
     */
    public List<AiPNEventFileModel> fileList = new ArrayList<AiPNEventFileModel>();

    public st_AiPN_3CS_Event pEvent;
    public String UTCTStr = null;
    public int itemIndex;

    /**
     * The constructor sets these flags only when the event already holds content or files.
     */
    public boolean isLoadedPushContent = false;
    public boolean isLoadedFilelist = false;
    public boolean isSlected = false;

    public AiPNEventModel(st_AiPN_3CS_Event event, String DID)
    {
        pEvent = event;

        UTCT = event.getUTCT();
        // UTCT is in seconds and is multiplied by 1000 for the millisecond formatter.
        UTCTStr = AiPNSDK.TimeLong2Str("yyyy-MM-dd HH:mm:ss", UTCT*1000);

        if(event.getContentSize() > 0) {
            isLoadedPushContent = true;
            pushContent = event.getPPushContent();
        }
        this.DID = DID;
        for (int i = 0; i < event.getNumFiles(); i++) {
            st_AiPN_3CS_File cFile = event.get_File_element(i);
            AiPNEventFileModel eFile = new AiPNEventFileModel(cFile, DID, UTCT);
            fileList.add(eFile);
        }
        if(fileList.size() > 0) {
            isLoadedFilelist = true;
        }
    }
    /**
     * Reads the content from the held event whatever its size and sets the flag even if the result
     * is null.
     */
    public void updateEventPushContent()
    {
        isLoadedPushContent = true;
        pushContent = pEvent.getPPushContent();
    }
    public void updateEventFileList()
    {
        // Clearing first means repeated calls do not duplicate files; isLoadedFilelist is not set
        // back to false if the list comes out empty.
        fileList.clear();
        for (int i = 0; i < pEvent.getNumFiles(); i++) {
            st_AiPN_3CS_File cFile = pEvent.get_File_element(i);
            AiPNEventFileModel eFile = new AiPNEventFileModel(cFile, DID, UTCT);
            fileList.add(eFile);
        }
        if(fileList.size() > 0) {
            isLoadedFilelist = true;
        }
    }
    /**
     * Expects JSON with a PINFO object whose Payload is base64 text of JSON. Payload is replaced
     * by the parsed object and the whole thing is pretty-printed with an indent of 6. Any JSON
     * failure returns the raw content, and null content returns "".
     */
    public String detailPushContent()
    {
        if(pushContent == null) {
            return "";
        }
        JSONObject jObj = null;
        String retContent = pushContent;
        try {
            jObj = new JSONObject(pushContent);
            JSONObject pInfo = jObj.getJSONObject("PINFO");
            String payLoadStr = pInfo.getString("Payload");
            String ss = Base64Decode(payLoadStr);
            JSONObject payLoadObj = new JSONObject(ss);
            pInfo.put("Payload", payLoadObj);
            retContent = jObj.toString(6);
        } catch(JSONException e){
            Log.d(TAG, "parase pushcontent json failed.");
        }
        return retContent;
    }
    /**
     * Returns the input unchanged when it is null or empty, or when decoding throws. Decoded bytes
     * become a String in the platform default charset.
     */
    public String Base64Decode(String base64Dat)
    {
        String retstr;
        if (TextUtils.isEmpty(base64Dat)) {
            retstr = base64Dat;
        } else {
            try {
                byte[] out = Base64.decode(base64Dat.getBytes("UTF8"), Base64.NO_WRAP);
                String deStr;
                if (out != null) {
                    deStr = new String(out);
                    retstr = deStr;
                } else {
                    retstr = base64Dat;
                }
            } catch (Exception e) {
                e.printStackTrace();
                retstr = base64Dat;
            }
        }
        return retstr;
    }
    /**
     * True as soon as any file's targetPath passes AiPNSDK.isVideoFile; an empty list gives false.
     */
    public boolean hasVideoFile()
    {
        boolean hasVideo = false;

        Iterator iter = fileList.iterator();
        while(iter.hasNext()) {
            AiPNEventFileModel item = (AiPNEventFileModel) iter.next();
            if(AiPNSDK.isVideoFile(item.targetPath)) {
                hasVideo = true;
                break;
            }
        }
        return hasVideo;
    }
    public boolean hasGIFFile()
    {
        boolean hasGIF = false;

        Iterator iter = fileList.iterator();
        while(iter.hasNext()) {
            AiPNEventFileModel item = (AiPNEventFileModel) iter.next();
            if(AiPNSDK.isGifFile(item.targetPath)) {
                hasGIF = true;
                break;
            }
        }
        return hasGIF;
    }
    public boolean hasImageFile()
    {
        boolean hasImage = false;

        Iterator iter = fileList.iterator();
        while(iter.hasNext()) {
            AiPNEventFileModel item = (AiPNEventFileModel) iter.next();
            if(AiPNSDK.isImageFile(item.targetPath)) {
                hasImage = true;
                break;
            }
        }
        return hasImage;
    }

    /**
     * Picks by kind in this order: image first, then GIF, then video, taking the first file of
     * that kind in list order. An image returns its own path, while a GIF or video returns its
     * ".thumb" path. The result is null when the list is empty or no file matches.
     */
    public String previewPath()
    {
        String retPath = null;
        if(fileList.size() > 0) {
            Iterator iter = fileList.iterator();
            while(iter.hasNext()) {
                AiPNEventFileModel item = (AiPNEventFileModel) iter.next();
                if(AiPNSDK.isImageFile(item.targetPath)) {
                    return item.previewPath;
                }
            }
            iter = fileList.iterator();
            while(iter.hasNext()) {
                AiPNEventFileModel item = (AiPNEventFileModel) iter.next();
                if(AiPNSDK.isGifFile(item.targetPath)) {
                    return item.previewPath;
                }
            }
            iter = fileList.iterator();
            while(iter.hasNext()) {
                AiPNEventFileModel item = (AiPNEventFileModel) iter.next();
                if(AiPNSDK.isVideoFile(item.targetPath)) {
                    return item.previewPath;
                }
            }
        }
        return retPath;
    }
}
