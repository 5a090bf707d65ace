/*
 * Saves the current image of a TextureView as a PNG on a worker thread and reports the file path
 * through a DevCallBack. getScreenHot grabs the bitmap on the calling thread, names the file from
 * the current time plus did, queues the save with ThreadManager, then plays a shutter sound.
 * ScreenShotcount tracks saves in progress, and new shots are refused once it exceeds
 * ScreenShotMAX. The SoundPool belongs to this object and is released by close.
 */
package com.example.gzsdk.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.view.TextureView;

import com.example.gzsdk.R;
import com.example.gzsdk.mqtt.DevCallBack;
import com.example.gzsdk.utils.Manager;
import com.example.gzsdk.utils.ThreadManager;
import com.sytalia.gzcamera.Utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

public class ImageShotBean {
    String did = "";
    String Tag = "ImageShotBean";
    Context context;

    TextureView player;
    private SoundPool soundPool;
    /**
     * Incremented when a save starts and decremented when it ends; because the check is >
     * ScreenShotMAX, a sixth shot is still accepted with five saves running.
     */
    int ScreenShotcount = 0;
    final int ScreenShotMAX = 5;

    public ImageShotBean(Context ctx, TextureView txv, String did) {
        context = ctx;
        player = txv;
        this.did = did;
        // Plays one stream at a time on the system stream.
        soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        // getScreenHot plays this sample by sound ID 1.
        soundPool.load(context, R.raw.fw, 1);
    }

    /**
     * This constructor loads no sample, so the play call in getScreenHot has nothing to play.
     */
    public ImageShotBean(TextureView txv, String did) {
        player = txv;
        this.did = did;
        soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
    }

    public void close() {
        if (soundPool != null) {
            soundPool.release();
            Utils.log(1, Tag, "-----------soundPool.release()");
        }
    }

    public void getScreenHot(DevCallBack devCallBack) {
        Utils.log(1, Tag, "getScreenHot() into");
        // Returns silently, without calling the callback, both when there is no view and when too
        // many saves are running.
        if (player == null || ScreenShotcount > ScreenShotMAX) {
            Utils.log(1, Tag, "player = null");
            return;
        }
        try {
            String FileName = Utils.getCurrentTime(0);
            // The bitmap is copied here on the caller's thread; only the file write runs on the
            // pool.
            ThreadManager.getInstance().execute(new ScrennShot(player.getBitmap(), FileName + "_" + did + ".PNG", devCallBack));

        } catch (Exception e) {
            // On failure the callback gets an empty path and an error message.
            if (devCallBack != null)
                devCallBack.setMsg(did, "", "screenshot error");
            Utils.log(1, Tag, "player Exception");
            e.printStackTrace();
            return;
        }

        // The sound plays once the save is queued, not when the file is written.
        if (soundPool != null)
            soundPool.play(1, 1, 1, 0, 0, 1);
        Utils.log(1, Tag, "getScreenHot() out");
    }

    private class ScrennShot implements Runnable {
        Bitmap bitmap;
        String strFileName;
        DevCallBack devCallBack;

        public ScrennShot(Bitmap bit, String strFile, DevCallBack devCallBack) {
            bitmap = bit;
            strFileName = strFile;
            this.devCallBack = devCallBack;
        }

        @Override
        public void run() {

            Utils.log(1, Tag, "scrennshot.run into");
            ScreenShotcount++;
            File f = new File(Manager.Path_ScreenShotpic);
            if (!f.exists())
                f.mkdirs();

            try {
                String fname = Manager.Path_ScreenShotpic + File.separator + strFileName;
                FileOutputStream out = new FileOutputStream(fname);
                Log.i("==>","===FileOutputStream="+fname);
                // PNG is lossless, so the quality value 90 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);

                out.flush();
                out.close();

                // Reports the full file path on success; a failed write is only logged and the
                // callback is not called.
                if (devCallBack != null)
                    devCallBack.setMsg(did, fname, "screenshot succeed");
            } catch (Exception e) {
                Utils.log(4, Tag, "scrennshot write file error!!!");
                e.printStackTrace();
            }

            ScreenShotcount--;
            Utils.log(1, Tag, "scrennshot.run out");
            // Calls the outer close, releasing the SoundPool after each save.
            close();
        }
    }
}
