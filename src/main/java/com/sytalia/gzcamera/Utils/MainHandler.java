/*
 * Holds one lazily created Handler bound to the main looper, so code on any thread can post work
 * that then runs on the UI thread.
 */
package com.sytalia.gzcamera.Utils;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main looper, for posting UI work from SDK threads.
 */
public class MainHandler extends Handler {

    private static volatile MainHandler instance;

    public static MainHandler getInstance() {
        if (instance == null) {
            synchronized (MainHandler.class) {
                // Checked again under the lock so two racing threads build only one instance.
                if (instance == null) {
                    instance = new MainHandler();
                }
            }
        }
        return instance;
    }

    private MainHandler() {
        super(Looper.getMainLooper());
    }
}
