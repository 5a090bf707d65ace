/*
 * Reuses HelpActivity's page and changes only its title and URL resources. When a camera id is
 * passed, it also fills tvSub with it and shows it.
 */
package com.sytalia.gzcamera.Activity;

import android.text.TextUtils;
import android.view.View;

import com.sytalia.gzcamera.R;

/**
 * Cloud-storage help, opened from the cloud-storage screen's menu for the camera in "cameraid".
 */
public class CloudHelpActivity extends HelpActivity {

    @Override
    public void initData() {
        super.initData();
        String cameraid = getIntent().getStringExtra("cameraid");
        // Without an id, tvSub is left as HelpActivity set it.
        if (!TextUtils.isEmpty(cameraid)) {
            tvSub.setText(getString(R.string.camera_id_format, cameraid));
            tvSub.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.cloud_help_title;
    }

    @Override
    protected int getUrlRes() {
        return R.string.url_cloud_help_page;
    }
}
