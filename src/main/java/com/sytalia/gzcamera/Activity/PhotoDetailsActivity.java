/*
 * Shows one saved photo or recording from a local file path. The intent gives the path, a boolean
 * choosing video, and an optional camera id. A missing or nonexistent file leaves a default title
 * and a toast, with neither viewer started. Otherwise only the matching view is made visible.
 * Video playback is paused in onPause and released in onDestroy.
 */
package com.sytalia.gzcamera.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.GlideUtil;

import java.io.File;

/**
 * Shows one album file: the picture at "url", or, when "type" is true, plays the recording there.
 * The title is the file name, with the camera "did" under it.
 */
public class PhotoDetailsActivity extends BaseActivity {

    private ImageView ivPhoto;
    private VideoView vvVideo;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_photo_details_layout;
    }

    @Override
    public void initView() {
        ivPhoto = findView(R.id.iv_photo);
        vvVideo = findView(R.id.vv_video);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        boolean video = getIntent().getBooleanExtra("type", false);
        String url = getIntent().getStringExtra("url");
        String did = getIntent().getStringExtra("did");
        TextView title = findView(R.id.textView1);
        ((TextView) findView(R.id.tv_photo_did)).setText(did == null ? "" : getString(R.string.camera_id_format, did));
        // A null path and a path with no file behind it are handled the same way: nothing is
        // loaded.
        if (url == null || !new File(url).exists()) {
            title.setText(R.string.photo_details_title);
            showToast(getText(R.string.photo_file_missing));
            return;
        }
        // The title is the last path segment, for example "/x/rec/clip1.mp4" gives "clip1.mp4".
        title.setText(new File(url).getName());
        if (video) {
            ivPhoto.setVisibility(View.GONE);
            vvVideo.setVisibility(View.VISIBLE);
            // Adds the platform's play, pause and seek controls on top of the video.
            vvVideo.setMediaController(new MediaController(this));
            vvVideo.setVideoPath(url);
            vvVideo.start();
        } else {
            vvVideo.setVisibility(View.GONE);
            ivPhoto.setVisibility(View.VISIBLE);
            // Pictures are loaded through GlideUtil into the image view, which stays the only
            // visible viewer.
            GlideUtil.loadRecord(url, ivPhoto);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only playing video is paused. An image or a never-started video makes this a no-op.
        if (vvVideo.isPlaying()) {
            vvVideo.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Playback is released before the activity is torn down; this also runs when only an image
        // was shown.
        vvVideo.stopPlayback();
        super.onDestroy();
    }

    public void onEventMainThread(EventBean event) {
    }
}
