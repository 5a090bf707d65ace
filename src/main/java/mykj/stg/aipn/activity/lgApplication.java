/*
 * Singleton registry of live activities. Every access locks on the list itself, so add, remove and
 * exit can run from any thread without corrupting it.
 */
package mykj.stg.aipn.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the open AiPN console screens. Each screen adds itself in onCreate and removes itself in
 * onDestroy; exit() closes all of them. Not an android.app.Application: GzApplication stays the
 * application class.
 */
public class lgApplication {
    private static final lgApplication SingleClass = new lgApplication();
    private final List<Activity> mActivityList = new ArrayList<>();

    private lgApplication() {
    }

    public static lgApplication getInstance() {
        return SingleClass;
    }

    public void addActivity(Activity activity) {
        if (activity == null) return;
        synchronized (mActivityList) {
            // A screen added twice is stored once.
            if (!mActivityList.contains(activity)) {
                mActivityList.add(activity);
            }
        }
    }

    /**
     * Only drops the screen from the stack; the callers are already finishing it.
     */
    public void finishActivity(Activity activity) {
        if (activity == null) return;
        synchronized (mActivityList) {
            mActivityList.remove(activity);
        }
    }

    /**
     * Finishes every console screen still open, newest first.
     */
    public void exit() {
        List<Activity> list;
        synchronized (mActivityList) {
            // The list is copied and cleared under the lock, and the screens are finished outside
            // it. An onDestroy that calls finishActivity during the loop then neither waits on the
            // lock nor changes the list being walked.
            list = new ArrayList<>(mActivityList);
            mActivityList.clear();
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            Activity a = list.get(i);
            if (!a.isFinishing()) {
                a.finish();
            }
        }
    }
}
