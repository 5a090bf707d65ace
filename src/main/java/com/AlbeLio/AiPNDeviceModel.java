/*
 * Keeps one saved push-notification device entry together with its run-time subscribe and sync
 * state, and reads or writes the whole entry list as one JSON array string under a single
 * preferences key. loadLocalCameraModel and updateLocalCameraInfo are the two ends of that round
 * trip. Only DID, channel, subscribKey and syncOption survive it. isValidDID, isSubOK, isSyncOK,
 * csErrorCode and the event list start at their defaults on every load. The status strings are
 * derived from isSubOK, isSyncOK and csErrorCode, so callers set those fields before asking for
 * the text.
 */
package com.AlbeLio;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cs2.st_AiPN_3CS_EventList;
import com.sytalia.gzcamera.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One AiPN device entry: a DID channel with its subscribe key. DID, channel, subscribKey and
 * syncOption are saved (as JSON in the "AiPNSTG" preferences); the subscribe / sync states are
 * only known at run time.
 */
public class AiPNDeviceModel {
    private static final String TAG = "AiPNDeviceModel";
    private static final String PREFS = "AiPNSTG";
    private static final String KEY_DEVICES = "g_AiPNDeviceListKey";

    public String DID = "";
    public int channel = 0;
    public String subscribKey = "";
    public int syncOption = 0;

    public boolean isValidDID = true;
    public boolean isSubOK = false;
    public boolean isSyncOK = false;
    /** 0 before / during a sync, the 3CS error code of a failed one. */
    public int csErrorCode = 0;

    /**
     * Created lazily by getEventList and never written to preferences, so a reloaded model starts
     * without one.
     */
    private st_AiPN_3CS_EventList eventList = null;

    /** The key of one DID channel, the same form ("DID:CH") as the server's subscribe list. */
    public static String identify(String DID, int channel) {
        // No escaping is done: identify("X", 2) gives "X:2".
        return DID + ":" + channel;
    }

    public String identify() {
        return identify(DID, channel);
    }

    /** The list the 3CS query fills for this device. */
    public synchronized st_AiPN_3CS_EventList getEventList() {
        // The method is synchronized, so two threads asking at the same moment get the same list
        // instead of two separate ones.
        if (eventList == null) {
            eventList = new st_AiPN_3CS_EventList();
        }
        return eventList;
    }

    /** A sync has finished, well or with an error. */
    public boolean isSyncComplete() {
        // Either flag ends the sync. While isSyncOK is false and csErrorCode is 0, the sync counts
        // as still running.
        return isSyncOK || csErrorCode != 0;
    }

    public String getSubState(Context context) {
        // When the device is not subscribed, the text is a fixed literal rather than a string
        // resource.
        return isSubOK ? context.getString(R.string.ActDevList_SubEd) : "Subscribe";
    }

    public String getLoadState(Context context) {
        // Success is checked first, so a model with isSyncOK set and a leftover error code still
        // shows as done.
        if (isSyncOK) {
            return context.getString(R.string.ActDevList_HistoryEd);
        }
        if (csErrorCode != 0) {
            return context.getString(R.string.devlist_sync_failed);
        }
        return "Syncing";
    }

    /** The saved devices; an empty (mutable) list when none are saved. */
    public static List<AiPNDeviceModel> loadLocalCameraModel(Context context) {
        List<AiPNDeviceModel> list = new ArrayList<>();
        String saved = prefs(context).getString(KEY_DEVICES, "");
        // A missing key reads as "", which returns the empty list without parsing anything.
        if (saved.length() == 0) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                AiPNDeviceModel model = new AiPNDeviceModel();
                // The opt* defaults fill absent fields, so an entry that lacks a key still loads
                // with "" or 0.
                model.DID = item.optString("DID", "");
                model.channel = item.optInt("channel", 0);
                model.subscribKey = item.optString("subscribKey", "");
                model.syncOption = item.optInt("syncOption", 0);
                list.add(model);
            }
        } catch (Exception e) {
            Log.e(TAG, "bad saved device list: " + e);
        }
        return list;
    }

    public static void updateLocalCameraInfo(Context context, List<AiPNDeviceModel> list) {
        // The whole saved list is replaced by the given one, so a caller must pass every device it
        // wants to keep.
        JSONArray array = new JSONArray();
        try {
            for (AiPNDeviceModel model : list) {
                JSONObject item = new JSONObject();
                item.put("DID", model.DID);
                item.put("channel", model.channel);
                item.put("subscribKey", model.subscribKey);
                item.put("syncOption", model.syncOption);
                array.put(item);
            }
        } catch (Exception e) {
            Log.e(TAG, "save device list: " + e);
            // On a JSON error nothing is written, and the previously saved list stays as it was.
            return;
        }
        // apply() commits in memory at once and writes to disk in the background.
        prefs(context).edit().putString(KEY_DEVICES, array.toString()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
