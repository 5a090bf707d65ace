/*
 * Lets the app talk to the native-backed AiPNSDK singleton and runs two background workers: one
 * syncs each device's event list, and one loads an event's file list and fetches its first image.
 * configAiPN3CSManager must run before any other instance method, because it sets the context and
 * SDK and starts both threads. Until then those fields are null. Each worker has a LinkedList
 * queue guarded by its own lock object. Callers add to the queue and notify, and the worker waits
 * while the queue is empty or paused. Finished work is announced through broadcasts with the two
 * action strings, carrying a "DID" or "UTCT" extra.
 */
package com.AlbeLio;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cs2.AiPN_3CSConstants;
import com.cs2.st_AiPN_3CS_Event;
import com.cs2.st_AiPN_3CS_File;

import java.util.LinkedList;
import java.util.List;

public class AiPN3CSManager {

    private static final String TAG = "AiPN";

    /**
     * Created in the static block only after the native library is loaded, so every caller shares
     * one instance.
     */
    private static final AiPN3CSManager g_3csManager;

    /**
     * Page size handed to the SDK by queryEventList.
     */
    public static final int g_message_max_page_count = 30;
    /**
     * Broadcast after each device sync; the intent carries the device's DID as the "DID" extra.
     */
    public static final String g_AiPN3CSSyncIntentAction = "AiPN3CSSyncIntentAction";
    /**
     * Broadcast by the download worker after a file list loads or an image is handled, with the
     * event's UTCT as the "UTCT" extra.
     */
    public static final String g_AiPN3CSDownloadIntentAction = "AiPN3CSDownloadIntentAction";

    static {
        // If the library can't load, class initialization fails and no instance exists.
        System.loadLibrary("AiPN_3CS_API");
        g_3csManager = new AiPN3CSManager();
    }

    private Context m_context = null;
    private AiPNSyncThread m_syncThread = null;
    private AiPNDownloadThread m_downloadThread = null;
    private AiPNSDK m_aipnSDK = null;

    public static AiPN3CSManager getInstance() {
        return g_3csManager;
    }


    /**
     * Each call starts two new threads and replaces the worker references. Threads started by an
     * earlier call go on waiting on their own locks.
     */
    public void configAiPN3CSManager(Context content){

        this.m_context = content;
        m_aipnSDK = AiPNSDK.getInstance();
        m_syncThread = new AiPNSyncThread();
        new Thread(m_syncThread).start();
        m_downloadThread = new AiPNDownloadThread();
        new Thread(m_downloadThread).start();

    }

    public void break3CSAPI(){
        m_aipnSDK.break3CSAPI();
    }

    /**
     * With async true the device is queued and 0 is returned at once; otherwise the sync runs on
     * the caller's thread and its result is left in the device model.
     */
    public int syncEvent(AiPNDeviceModel device, boolean isPriority, boolean async) {

        return m_syncThread.syncEvent(device, isPriority, async);
    }

    public void pauseSyncEvent(boolean isPause) {
        // The SDK is told to break before the pause flag is set; resuming only clears the flag and
        // wakes the worker.
        if (isPause) this.break3CSAPI();
        m_syncThread.pauseSyncEvent(isPause);
    }

    public void clearSyncEvent() {
        this.break3CSAPI();
        m_syncThread.clearSyncEvent();
    }

    public int queryEventList(AiPNDeviceModel device, long query_start_time, long query_end_time) {

        // Fills the device's own event list in place, at most g_message_max_page_count entries per
        // page.
        return m_aipnSDK.queryEventList(device.getEventList(), device.DID, query_start_time, query_end_time, g_message_max_page_count, true, true);
    }

    /**
     * Returns the code of the last event that failed, or 0 if none failed or the list is empty.
     */
    public int deleteEvents(List<AiPNEventModel> eventList, int delete_items, String DID) {

        int error_code = 0;
        // Every event is tried; an error is kept even when a later event is deleted.
        for (AiPNEventModel eventModel : eventList) {
            int iRet = deleteEvent(eventModel.pEvent, delete_items, DID);
            if (iRet != AiPN_3CSConstants.ERROR_AiPN_3CS_NoError) error_code = iRet;
        }
        return error_code;
    }

    public int deleteEvent(st_AiPN_3CS_Event event, int delete_items, String DID) {

        return m_aipnSDK.deleteEvent(event, delete_items, DID);
    }

    public int loadEventPushContent(AiPNEventModel model, String DID) {
        int error_code = m_aipnSDK.loadEventPushContent(model.pEvent, DID);
        // The model is refreshed only on success, so a failed load leaves its previous push
        // content in place.
        if (error_code == AiPN_3CSConstants.ERROR_AiPN_3CS_NoError) {
            model.updateEventPushContent();
        }
        return error_code;
    }

    public int loadEventFileList(AiPNEventModel model, String DID) {
        int error_code = m_aipnSDK.loadEventFileList(model.pEvent, DID);
        if (error_code == AiPN_3CSConstants.ERROR_AiPN_3CS_NoError) {
            model.updateEventFileList();
        }
        return error_code;
    }


    /**
     * Runs the download on the caller's thread; nothing is queued.
     */
    public int downloadEventFile(st_AiPN_3CS_File file, String DID, String targetPath) {
        return m_downloadThread.downloadEventFile(file, DID, targetPath);
    }

    public int autoDownloadEventFile(AiPNEventModel eventModel, boolean isPriority) {
        // Priority requests go to the worker queue; other requests run the whole download on the
        // caller's thread.
        return m_downloadThread.autoDownloadEventFile(eventModel, isPriority);
    }

    public void pauseDownloadEvent(boolean isPause) {

        m_downloadThread.pauseDownloadEvent(isPause);
    }

    public void clearDownloadEvent() {
        m_downloadThread.clearDownloadEvent();
    }

    public int getDownloadState(st_AiPN_3CS_File file, String DID, String targetPath, long[] current_size, long[] total_size) {
        return m_aipnSDK.getDownloadState(file, DID, targetPath, current_size, total_size);
    }

    private class AiPNSyncThread implements Runnable {

        private boolean m_isRunSync = false;
        private boolean m_isPauseSync = false;
        private LinkedList<AiPNDeviceModel> m_syncList;
        private Object m_syncLock;

        public AiPNSyncThread() {
            m_syncList = new LinkedList<>();
            m_syncLock = new Object();
        }

        /**
         * A device whose identify() matches a queued one is not added twice. Queuing also clears
         * the pause flag, so an async request resumes a paused worker.
         */
        public int syncEvent(AiPNDeviceModel device, boolean isPriority, boolean async) {

            if (async) {
                m_isPauseSync = false;
                synchronized (m_syncLock) {
                    for (AiPNDeviceModel model : m_syncList) {
                        if (device.identify().equals(model.identify())) {
                            Log.d(TAG, String.format("DID %s is waiting sync...", device.DID));
                            return 0;
                        }
                    }

                    // Priority devices go to the head, so they are served before older entries.
                    if (isPriority)
                        m_syncList.add(0, device);
                    else
                        m_syncList.add(device);
                    m_syncLock.notify();
                }

                return 0;
            } else {
                return doSyncEvent(device);
            }
        }

        public void pauseSyncEvent(boolean isPause) {
            m_isPauseSync = isPause;
            synchronized (m_syncLock) {
                m_syncLock.notify();
            }
        }

        public void clearSyncEvent() {

            AiPN3CSManager.this.break3CSAPI();

            synchronized (m_syncLock) {
                this.m_syncList.clear();
                m_syncLock.notify();
            }
        }

        /**
         * Repeats syncEvents while the SDK answers SyncAgain and the worker is running and not
         * paused. For example, SyncAgain, SyncAgain, NoError gives three calls and sets isSyncOK.
         * Before run() has set m_isRunSync, only one call is made. The method always returns 0;
         * the real result is stored in device.csErrorCode, and the broadcast is sent whatever the
         * outcome.
         */
        public int doSyncEvent(AiPNDeviceModel device) {
            int error_code;
            // Cleared first, so a stale code from an earlier sync isn't seen while this one runs.
            device.csErrorCode = 0;

            int synNum = 1;
            while(true) {
                error_code = m_aipnSDK.syncEvents(device.DID, device.subscribKey, device.syncOption);
                Log.d(TAG, String.format("syncEvents return %d and is the %d times", error_code, synNum++));
                if (error_code != AiPN_3CSConstants.ERROR_AiPN_3CS_SyncAgain) break;
                if (!m_isRunSync || m_isPauseSync) break;
            }

            device.csErrorCode = error_code;
            if (error_code == AiPN_3CSConstants.ERROR_AiPN_3CS_NoError) {
                device.isSyncOK = true;
            }
            if (error_code == AiPN_3CSConstants.ERROR_AiPN_3CS_InvalidDID) {
                device.isValidDID = false;
            }

            Log.d(TAG, "finish sync events for DID: " + device.DID);
            Intent syncEventIntent = new Intent(g_AiPN3CSSyncIntentAction);
            syncEventIntent.putExtra("DID", device.DID);
            m_context.sendBroadcast(syncEventIntent);

            return 0;
        }


        /**
         * Single consumer loop: the queue is only touched under m_syncLock, and the sync itself
         * runs outside the lock so callers can keep queuing.
         */
        public void run() {

            m_isRunSync = true;

            while (m_isRunSync) {

                AiPNDeviceModel syncModel;
                synchronized (m_syncLock) {
                    if (m_syncList.size() == 0 || m_isPauseSync) {
                        try {
                            m_syncLock.wait();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Rechecked after waking, because pause, clear or resume also notify; continue
                    // goes back and waits again.
                    if (m_syncList.size() == 0 || m_isPauseSync) continue;
                    if (!m_isRunSync) break;

                    syncModel = m_syncList.removeFirst();
                }
                // Runs after the lock is released, so a long sync doesn't block syncEvent or
                // clearSyncEvent.
                doSyncEvent(syncModel);
            }
        }
    }

    private class AiPNDownloadThread implements Runnable {

        private boolean m_isRunDownload = false;
        private boolean m_isPauseDownload = false;
        private LinkedList<AiPNEventModel> m_downloadList;
        private Object m_downloadLock;

        public AiPNDownloadThread() {
            m_downloadList = new LinkedList<>();
            m_downloadLock = new Object();
        }

        /**
         * A priority request first removes any queued event with the same UTCT and then puts it at
         * the head, so asking again moves it forward instead of duplicating it. The break right
         * after remove stops the loop before the iterator runs again. The method always returns 0.
         */
        public int autoDownloadEventFile(AiPNEventModel eventModel, boolean isPriority) {

            if (isPriority) {
                synchronized (m_downloadLock) {

                    for (AiPNEventModel model : m_downloadList) {
                        if (eventModel.UTCT == model.UTCT) {
                            m_downloadList.remove(model);
                            break;
                        }
                    }
                    m_downloadList.add(0, eventModel);
                    // Only the priority branch wakes the worker; the other branch blocks the
                    // caller until the download ends.
                    m_downloadLock.notify();
                }
            } else {
                doDownloadEvent(eventModel);
            }

            return 0;
        }

        public void pauseDownloadEvent(boolean isPause) {
            this.m_isPauseDownload = isPause;
            // Unlike the sync pause, the flag is set before break3CSAPI is called.
            if (isPause) AiPN3CSManager.this.break3CSAPI();
            synchronized (m_downloadLock) {
                m_downloadLock.notify();
            }
        }

        public void clearDownloadEvent() {

            // Clearing also pauses, so the worker keeps waiting until pauseDownloadEvent(false) is
            // called.
            m_isPauseDownload = true;
            AiPN3CSManager.this.break3CSAPI();
            synchronized (m_downloadLock) {
                this.m_downloadList.clear();
                m_downloadLock.notify();
            }
        }

        /**
         * Loads the file list only when the model has none yet, and broadcasts after a successful
         * load. Then it takes the first file whose targetPath is an image, downloads it if it
         * isn't on disk, and broadcasts. Only one image per event is handled. The returned code
         * reflects only the list load, not the image download.
         */
        public int doDownloadEvent(AiPNEventModel eventModel) {
            int error_code = 0;

            Log.d(TAG, "ready to download events for DID: " + eventModel.DID);

            //step2: load file list
            if (eventModel.fileList.size() == 0) {

                Log.d(TAG, "step2: load event file list...");
                error_code = m_aipnSDK.loadEventFileList(eventModel.pEvent, eventModel.DID);
                if (error_code == AiPN_3CSConstants.ERROR_AiPN_3CS_NoError) {
                    eventModel.updateEventFileList();
                    Intent downloadEventIntent = new Intent(g_AiPN3CSDownloadIntentAction);
                    downloadEventIntent.putExtra("UTCT", eventModel.UTCT);
                    m_context.sendBroadcast(downloadEventIntent);
                }
            }

            //step3: download picture
            if (error_code != AiPN_3CSConstants.ERROR_AiPN_3CS_NoError) {

                Log.d(TAG, String.format("3CS load event file list failed.(%d)", error_code));
            } else if (eventModel.fileList.size() > 0) {

                for (AiPNEventFileModel fileModel : eventModel.fileList) {

                    if (AiPNSDK.isImageFile(fileModel.targetPath)) {
                        if (!AiPNSDK.isFileExists(fileModel.targetPath)) {
                            downloadEventFile(fileModel.pFile, fileModel.DID, fileModel.targetPath);
                        }
                        // Sent even when the image already existed, so listeners refresh either
                        // way.
                        Intent downloadEventIntent = new Intent(g_AiPN3CSDownloadIntentAction);
                        downloadEventIntent.putExtra("UTCT", eventModel.UTCT);
                        m_context.sendBroadcast(downloadEventIntent);
                        break;
                    }
                }
            }

            Log.d(TAG, "finish download events for DID: " + eventModel.DID);

            return error_code;
        }

        public int downloadEventFile(st_AiPN_3CS_File file, String DID, String targetPath) {
            // Calls the SDK with a fixed final argument of 0.
            return m_aipnSDK.downloadEventFile(file, DID, targetPath, 0);
        }

        /**
         * Same wait, recheck and dequeue pattern as the sync worker, using m_downloadLock.
         */
        public void run() {

            m_isRunDownload = true;

            while (m_isRunDownload) {

                AiPNEventModel eventModel;
                synchronized (m_downloadLock) {
                    if (m_downloadList.size() == 0 || m_isPauseDownload) {
                        try {
                            m_downloadLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Continue returns to the wait while the queue is still empty or the worker is
                    // paused.
                    if (m_downloadList.size() == 0 || m_isPauseDownload) continue;
                    if (!m_isRunDownload) break;

                    eventModel = m_downloadList.removeFirst();
                }
                doDownloadEvent(eventModel);
            }
        }
    }
}
