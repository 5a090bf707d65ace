/*
 * Wraps Glide image loading into ImageViews, and cache clearing. Every load uses the GzApplication
 * instance instead of a caller's context, so requests follow the application's lifetime rather
 * than a screen's. The two clear methods choose their thread because Glide requires disk cache
 * clearing off the main thread and memory clearing on it.
 */
package com.sytalia.gzcamera.Utils;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.sytalia.gzcamera.GzApplication;
import com.sytalia.gzcamera.R;

import java.io.File;
import java.util.UUID;

public class GlideUtil {

    public static void loadImage(Context context, String picpath, int defaultImage, ImageView imageView) {
        // The context only gates the load; it is never passed to Glide.
        if (context != null) {
            Glide.with(GzApplication.getInstance()).
                    load(picpath)
                    .centerCrop()
                    .error(defaultImage)
                    .crossFade()
                    .into(imageView);
        }
    }

    public static void loadImage(String picPath, ImageView imageView) {
        Glide.with(GzApplication.getInstance()).load(picPath).into(imageView);
    }

    public static void loadDevImage(String path, ImageView imageview) {
        // A fresh random signature gives a new cache key on each call, so the image is fetched
        // again instead of being served from cache.
        Glide.with(GzApplication.getInstance()).
                load(path)
                .signature(new StringSignature(UUID.randomUUID().toString()))
                .error(R.mipmap.img_camera_default)
                .dontAnimate().into(imageview);
    }

    public static void loadRecord(String path, ImageView imageView) {
        Glide.with(GzApplication.getInstance()).load(Uri.fromFile(new File(path))).into(imageView);
    }

    public static void loadAlarRecord(String path, ImageView imageView) {
        Glide.with(GzApplication.getInstance()).load(Uri.fromFile(new File(path))).error(R.mipmap.push_img1).into(imageView);
    }

    public static void loadCMD(byte[] data, ImageView imageView) {
        // Decodes the raw byte array as a Bitmap.
        Glide.with(GzApplication.getInstance()).load(data).asBitmap().into(imageView);
    }

    public static void clearImageDiskCache(final Context context) {
        try {
            // On the main thread the disk clear moves to a new thread; on any other thread it runs
            // inline.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearImageMemoryCache(Context context) {
        try {
            // only main thread
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Called off the main thread, this method does nothing.
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
