/*
 * Extends DeviceSetAdapter and overrides only its onRowClick hook, mapping a clicked row position
 * to the matching navigation method of CameraSetActivity.
 */
package com.sytalia.gzcamera.Adapter;

import com.sytalia.gzcamera.Activity.CameraSetActivity;
import com.sytalia.gzcamera.Bean.CameraSetBean;

import java.util.List;

/**
 * Settings list of CameraSetActivity. Rows, switches and the volume bar work as in
 * DeviceSetAdapter; only the text rows sit at other positions (see CameraSetActivity's constants).
 */
public class CameraSetAdapter extends DeviceSetAdapter {
    /**
     * Kept with its concrete type, next to whatever the superclass holds, so CameraSetActivity's
     * navigation methods can be called.
     */
    private CameraSetActivity activity;

    public CameraSetAdapter(CameraSetActivity context, List<CameraSetBean> data) {
        super(context, data);
        this.activity = context;
    }

    @Override
    protected void onRowClick(int position) {
        // Positions are compared with CameraSetActivity's row constants, so the order of rows
        // built there must match them; the labels must stay distinct compile-time constants, and
        // any other position does nothing here.
        switch (position) {
            case CameraSetActivity.CARD_STORAGE:
                activity.toCardStorageActivity();
                break;
            case CameraSetActivity.WIFI_SET:
                activity.toWifiListActivity();
                break;
            case CameraSetActivity.MOTION_DETECTION:
                activity.toDetectionTimeActivity();
                break;
            case CameraSetActivity.TIME_ZONE:
                activity.toCountryActivity();
                break;
            case CameraSetActivity.DEVICE_INFO:
                activity.toDevInfoActivity();
                break;
            case CameraSetActivity.SELECT_SERVER:
                activity.toSelectIpActivity();
                break;
        }
    }
}
