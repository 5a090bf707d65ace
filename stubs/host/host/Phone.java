/*
 * Moves activities and services through their lifecycles as the activity manager would, but the
 * launch mode of an activity comes only from the intent's flags, never from the manifest's
 * launchMode, and intents for other packages are kept in a list instead of being delivered.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the phone's system: Robolectric creates the application and the activities, and
 * this class does what the phone's activity manager would do on top of it: it starts each activity
 * that the app asks for, lets the main looper and the app's threads run, and tells what shows.
 */
public class Phone {
    /** An activity of the back stack, with who started it for a result. */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        Activity caller;
        int requestCode = -1;
        boolean stopped;
    }

    private final List<Entry> stack = new ArrayList<>();
    private final Map<String, Service> services = new HashMap<>();
    /** Intents the app sent to other apps (e.g. ACTION_VIEW of a video), which are not here. */
    public final List<Intent> toOtherApps = new ArrayList<>();

    private static Phone current;

    /** A phone; the one before it is switched off, so its connections don't linger. */
    public Phone() {
        if (current != null) current.off();
        current = this;
        // the phone's WebView provider, which makes the cookie managers usable
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
        service(MqttService.class.getName());
        startRequested();
    }

    /** Starts an activity as the launcher (or an intent) would. */
    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        Entry e = new Entry();
        Activity caller = top();
        if (caller != null) {
            ShadowActivity.IntentForResult r = shadowOf(caller).getNextStartedActivityForResult();
            if (r != null && r.intent.filterEquals(intent)) {
                e.caller = caller;
                e.requestCode = r.requestCode;
            }
        }
        Entry same = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 ? running(cls) : null;
        if (same != null) {
            // CLEAR_TOP: the activities above it close; with SINGLE_TOP it takes the intent itself
            for (Entry o : stack.subList(stack.indexOf(same) + 1, stack.size())) o.controller.get().finish();
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                same.controller.newIntent(intent);
                settle();
                return cls.cast(same.controller.get());
            }
            same.controller.get().finish();
        }
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        for (Entry o : stack) {
            if ((intent.getFlags() & clear) == clear) o.controller.get().finish();
            if (!o.stopped && !o.controller.get().isFinishing()) {
                o.controller.pause().stop();
                o.stopped = true;
            }
        }
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        e.controller = c;
        stack.add(e);
        return c.get();
    }

    /** The topmost live entry of this activity class, or null. */
    private Entry running(Class<?> cls) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).controller.get();
            if (a.getClass() == cls && !a.isFinishing()) return stack.get(i);
        }
        return null;
    }

    /** Destroys finished activities, hands their results back and resumes the one on top. */
    private void settle() {
        for (Entry e : new ArrayList<>(stack)) {
            Activity a = e.controller.get();
            if (!a.isFinishing()) continue;
            stack.remove(e);
            if (!a.isDestroyed()) {
                if (!e.stopped) e.controller.pause().stop();
                e.controller.destroy();
            }
            if (e.caller != null && e.requestCode >= 0) {
                shadowOf(e.caller).receiveResult(a.getIntent(), shadowOf(a).getResultCode(),
                        shadowOf(a).getResultIntent());
            }
        }
        if (!stack.isEmpty()) {
            Entry top = stack.get(stack.size() - 1);
            if (top.stopped) {
                top.stopped = false;
                top.controller.restart().resume();
            }
        }
    }

    /** Lets time pass: the main looper, delayed messages and the app's own threads run. */
    public void run(long millis) {
        runUntil(() -> false, millis);
    }

    /** Lets time pass until the condition holds or the time is up; tells whether it holds. */
    public boolean runUntil(BooleanSupplier done, long millis) {
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            startRequested();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // a stray interrupt of the main thread (the app's threads may send one) is not the end of time
                t -= 50;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        startRequested();
        return done.getAsBoolean();
    }

    /** Switches the phone off: its services stop and their connections close. */
    public void off() {
        // a new phone is a new process: the old screens no longer hear the app's events
        try {
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
        stack.clear();
        for (Service s : services.values()) {
            try {
                s.onDestroy();
            } catch (RuntimeException e) {
                System.out.println("[phone] " + e);
            }
        }
        services.clear();
    }

    /** The app's service, created as the system does on its first start or bind. */
    @SuppressWarnings("unchecked")
    public Service service(String name) {
        Service s = services.get(name);
        if (s == null) {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = new Intent().setClassName(app, name);
            try {
                s = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(name, s);
            // onBind runs once, as soon as the service is created, and its binder is handed to
            // every later bind, whereas Android calls onBind when the first client binds.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), s.onBind(intent));
        }
        return s;
    }

    /** Starts each activity and service that the app asked for since the last call. */
    @SuppressWarnings("unchecked")
    private void startRequested() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            ComponentName cn = next.getComponent();
            if (cn != null && cn.getPackageName().equals(app.getPackageName())) {
                // Flags are always 0 and startId always 1 here, whereas Android gives each start
                // of a running service a new, increasing startId.
                service(cn.getClassName()).onStartCommand(next, 0, 1);
            }
        }
        settle();
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName cn = next.getComponent();
            if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
                toOtherApps.add(next);
                continue;
            }
            try {
                launch((Class<? extends Activity>) Class.forName(cn.getClassName()), next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        settle();
    }

    /** The activity on top that is not finishing. */
    public Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).controller.get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    /** The texts a person sees on the activity, in layout order. */
    public static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity a, String path) throws IOException {
        View root = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        new java.io.File(path).getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
