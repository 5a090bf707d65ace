/*
 * Keeps one shared list of camera device models loaded from local storage, sets up the SDK and the
 * 3CS manager, and runs a background connectivity check one step at a time. Each add, remove or
 * update of a device writes the whole list back to storage. checkSubscrib asks the SDK for
 * subscription state and marks the matching devices. startCheckNet starts a worker thread that
 * walks steps 0 to 4 (P2P query, HTTP query, push token and state, subscription, a pause) and
 * reports each step's start and result through the registered callback. configAiPNSDK must run
 * first, because the other methods use deviceArr and aipnSDK.
 */
package com.AlbeLio;

import android.content.Context;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AiPNDataCenter {
    /**
     * Created eagerly, so getInstance returns the same object on every call.
     */
    private static final AiPNDataCenter g_AiPNDataSDK = new AiPNDataCenter();
    public static AiPNDataCenter getInstance() {
        return g_AiPNDataSDK;
    }
    private static final String TAG = "AiPN";
    /**
     * Static step index shared by the caller's thread and the worker thread: -1 means stopped, 0
     * to 4 are check steps, and -100 marks an unknown step.
     */
    private static int curCheckStep = -1;

    private Context m_context = null;
    /**
     * onCheckStart fires once each time the step changes; onCheckResult gets error 1 when a step
     * passes and -1 when it fails.
     */
    public interface checkNetworkAndSdkCbk {
        void onCheckStart(int step);
        void onCheckResult(int step, int error);
    }
    public checkNetworkAndSdkCbk mcheckNetworkAndSdkCbk = null;

    public AiPNSDK aipnSDK = null;
    /**
     * Newest first, because addDevice inserts at index 0; it stays null until configAiPNSDK runs.
     */
    public List<AiPNDeviceModel> deviceArr = null;

    private MyThread mThread = null;

    public void configAiPNSDK(Context context)
    {
        m_context = context;
        deviceArr = AiPNDeviceModel.loadLocalCameraModel(m_context);

        aipnSDK = AiPNSDK.getInstance();
        aipnSDK.configAiPNSDK(m_context);
        aipnSDK.initSPSSDK();

        AiPN3CSManager.getInstance().configAiPN3CSManager(context);
    }

    /**
     * Returns the SDK's code unchanged. Every flag is cleared before matching, so a device missing
     * from subDIDArr ends up false. Entries are matched on the same DID/channel key that
     * existDevice uses, and the search stops at the first match.
     */
    public int checkSubscrib()
    {
        int ret = aipnSDK.checkSubscrib();
        //update item subscribble character
        resetDeviceSubstate();
        JSONArray array = aipnSDK.subDIDArr;
        try {
            for(int kk = 0; kk < array.length(); kk++) {
                JSONObject item = array.getJSONObject(kk);
                String strDID = item.getString("DID");
                int channel = item.getInt("CH");
                String idStr = AiPNDeviceModel.identify(strDID, channel);
                Iterator<AiPNDeviceModel> it = deviceArr.iterator();
                while(it.hasNext()) {
                    AiPNDeviceModel aMd = it.next();
                    if(idStr.equals(aMd.identify())) {
                        aMd.isSubOK = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return ret;
    }
    public void resetDeviceSubstate()
    {
        Iterator it = deviceArr.iterator();
        while(it.hasNext()) {
            AiPNDeviceModel aMd = (AiPNDeviceModel)it.next();
            aMd.isSubOK = false;
        }
    }
    /**
     * Returns 0 after inserting and saving, or -1 when the DID/channel key already exists, in
     * which case the list is left unchanged.
     */
    public int addDevice(AiPNDeviceModel model)
    {
        AiPNDeviceModel existItem = existDevice(model.DID, model.channel);
        if(existItem == null) {
            deviceArr.add(0, model);
            AiPNDeviceModel.updateLocalCameraInfo(m_context, deviceArr);
            return 0;
        }
        return -1;
    }
    /**
     * Removal uses the model's equals; the list is saved even if nothing was removed.
     */
    public void removeDevice(final AiPNDeviceModel model)
    {
        deviceArr.remove(model);
        AiPNDeviceModel.updateLocalCameraInfo(m_context, deviceArr);
    }

    public AiPNDeviceModel existDevice(String DID, int channel)
    {
        String idStr = AiPNDeviceModel.identify(DID, channel);
        Iterator it = deviceArr.iterator();
        while(it.hasNext()) {
            AiPNDeviceModel aMd = (AiPNDeviceModel)it.next();
            if(idStr.equals(aMd.identify())) {
                return aMd;
            }
        }
        return null;
    }
    /**
     * Matches on DID alone and returns the first device with that DID, whatever its channel; DID
     * must not be null.
     */
    public AiPNDeviceModel existDevice(String DID)
    {
        Iterator it = deviceArr.iterator();
        while(it.hasNext()) {
            AiPNDeviceModel aMd = (AiPNDeviceModel)it.next();
            if(DID.equals(aMd.DID)) {
                return aMd;
            }
        }
        return null;
    }

    /**
     * Changes the given model in place, then saves deviceArr, so the change is only stored if the
     * model is an element of that list. isSubOK is cleared because the new key has not been
     * confirmed yet.
     */
    public void updateDevice(String subK, int channel, AiPNDeviceModel model)
    {
        model.isSubOK = false;
        model.subscribKey = subK;
        model.channel = channel;
        AiPNDeviceModel.updateLocalCameraInfo(m_context, deviceArr);
    }

    public void startCheckNet()
    {
        // Interrupts and drops any earlier worker first, so the null test below then creates a
        // fresh thread; the step is set to 0 before start so the loop condition holds.
        stopCheckNet();
        curCheckStep = 0;

        if(mThread == null) {
            mThread = new MyThread();
            mThread.start();
        }
    }
    public void stopCheckNet()
    {
        // Setting -1 before interrupting lets the loop exit even when the interrupt arrives
        // outside a sleep.
        curCheckStep = -1;
        if(mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }

    private class MyThread extends Thread {
        /**
         * -2 never equals a valid step, so the first pass fires onCheckStart for step 0.
         */
        private int tStaCurIdx = -2;
        /**
         * Set only after step 0 fails; otherwise step 1 leaves the code at 0 and counts as passed.
         */
        private boolean check_http = false;
        @Override
        public void run() {
            Log.i(TAG, "Start check net...");
            int checkRetCode = 0;
            while (curCheckStep >= 0) {
                try {
                    Thread.sleep(50);
                }
                catch (InterruptedException e) {
                    break;
                }
                // Checked again after the sleep because stopCheckNet may have run during it.
                if(curCheckStep < 0) {
                    break;
                }
                if(mcheckNetworkAndSdkCbk != null) {
                    if(tStaCurIdx != curCheckStep) {
                        tStaCurIdx = curCheckStep;
                        mcheckNetworkAndSdkCbk.onCheckStart(curCheckStep);
                    }
                }

                checkRetCode  = 0;

                switch (curCheckStep)
                {
                    case 0://P2P
                        // Queries with a fixed identifier.
                        checkRetCode = aipnSDK.checkSPSQuery("PPCS-014136-WSXYB");
                        break;
                    case 1://RHTTP
                        if(check_http) {
                            checkRetCode = aipnSDK.checkHttpQuery("PPCS-014136-WSXYB");
                        }
                        break;
                    case 2://Push
                        // The push state is queried only when the token check returns a
                        // non-negative code.
                        checkRetCode = aipnSDK.checkDPSToken();
                        if(checkRetCode >= 0) {
                            checkRetCode = aipnSDK.checkPushState();
                        }
                        break;
                    case 3://Subscribe
                        checkRetCode = checkSubscrib();
                        // Codes -113 and -118 count as a pass for this step.
                        if(checkRetCode == -113 || checkRetCode == -118) {
                            checkRetCode = 0;
                        }
                        break;
                    case 4:
                        // The last step waits 2 s and passes; an interrupt here returns at once,
                        // skipping the end log.
                        checkRetCode = 0;
                        try {
                            Thread.sleep(2000);
                        }
                        catch (InterruptedException e) {
                            return;
                        }
                        break;
                    default:
                        checkRetCode = -1;
                        curCheckStep = -100;
                        break;
                }

                // Skips reporting once the run has been stopped or an unknown step ended it.
                if(curCheckStep < 0) {
                    continue;
                }

                //设置检测结果，一步一步往下走
                if(checkRetCode >= 0) {
                    if(mcheckNetworkAndSdkCbk != null) {
                        mcheckNetworkAndSdkCbk.onCheckResult(curCheckStep, 1);
                    }
                    curCheckStep++;
                }
                else {
                    // A failure at step 0 is not fatal: it reports -1, turns on the HTTP check and
                    // moves to step 1. A failure at any other step reports -1 and stops the run.
                    if(curCheckStep == 0) {
                        if(mcheckNetworkAndSdkCbk != null) {
                            mcheckNetworkAndSdkCbk.onCheckResult(curCheckStep, -1);
                        }
                        check_http = true;
                        curCheckStep++;
                    }
                    else {
                        if(mcheckNetworkAndSdkCbk != null) {
                            mcheckNetworkAndSdkCbk.onCheckResult(curCheckStep, -1);
                        }
                        curCheckStep = -1;
                    }
                }
                // After step 4 passes the index becomes 5, which is reset to -1 here so the loop
                // ends with the end log.
                if(curCheckStep > 4) {
                    curCheckStep = -1;
                }
            }
            Log.d(TAG, "check net work end...");
        }
    }

}
