/*
 * Screen that plays one local video file, named by the vedioPath extra, in a VideoView with a
 * MediaController. onCreate checks that the path names an existing regular file before it wires
 * the controller and error handler and starts playback; otherwise it only shows a message. onPause
 * pauses playback, and onDestroy stops it and removes the screen from lgApplication.
 */
package mykj.stg.aipn.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.sytalia.gzcamera.R;

import java.io.File;

import mykj.stg.aipn.lgUtil.lgUtil;

/**
 * Plays one downloaded event clip (extra "vedioPath", a local file path) with the system player
 * controls.
 */
public class PlayBackActivity extends AppCompatActivity {
    private static final String TAG = "PlayBackActivity";
    public static final String eVideoPathKey = "vedioPath";

    private VideoView mVideoView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_playback);
        lgApplication.getInstance().addActivity(this);

        String path = getIntent().getStringExtra(eVideoPathKey);
        TextView title = findViewById(R.id.PlayBackTitleText);
        mVideoView = findViewById(R.id.PlayBackVideoView);

        // A null, empty, missing or directory path sets the title to the no-file text and returns
        // before any player setup.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            title.setText(R.string.PlayBack_NoFile);
            lgUtil.lgShowMsg(this, getString(R.string.PlayBack_NoFile));
            return;
        }
        title.setText(new File(path).getName());
        MediaController controller = new MediaController(this);
        controller.setAnchorView(mVideoView);
        mVideoView.setMediaController(controller);
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                lgUtil.lgShowMsg(PlayBackActivity.this, getString(R.string.PlayBack_Error));
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and does not report completion.
                return true;
            }
        });
        mVideoView.setVideoURI(Uri.fromFile(new File(path)));
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            // stopPlayback releases the player; mVideoView is set even when onCreate returned
            // early.
            mVideoView.stopPlayback();
        }
        lgUtil.lgMsgCancel();
        lgApplication.getInstance().finishActivity(this);
        super.onDestroy();
    }

    /**
     * Public with a View argument, which is the signature an android:onClick layout attribute
     * needs.
     */
    public void onPlayBackRturnBtn(View v) {
        finish();
    }
}
