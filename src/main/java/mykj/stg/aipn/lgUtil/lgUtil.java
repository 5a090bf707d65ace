/*
 * Static helpers for pixel layout and background drawables, status bar handling, a single reusable
 * toast, starting and sharing through other activities, and wrappers around AiPNSDK file-type and
 * time helpers. The only shared state is the current toast and a Handler on the main looper, which
 * lets lgShowMsg be called off the UI thread. Screens pair lgShowMsg with lgMsgCancel in
 * onDestroy, so a screen's last message is dropped when it closes.
 */
package mykj.stg.aipn.lgUtil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.AlbeLio.AiPNSDK;

import java.io.File;

/**
 * Static UI and file helpers shared by the AiPN console screens. The views are placed by hand in
 * pixels inside FrameLayouts (setViewFLayout), so every view positioned with it must have a
 * FrameLayout (or ScrollView) parent.
 */
public class lgUtil {
    private static final String TAG = "lgUtil";
    /**
     * Last toast shown by any screen. lgShowMsg replaces it on the main thread and lgMsgCancel
     * clears it.
     */
    private static Toast mToast = null;
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Places a view at x,y with size w,h (pixels) in its FrameLayout parent. Negative sizes keep
     * their meaning (-1 match parent, -2 wrap content).
     */
    public static void setViewFLayout(float x, float y, float w, float h, View view) {
        if (view == null) return;
        // Floats are cast by truncation, so a width of 1079.9 becomes 1079; -1 and -2 pass through
        // as MATCH_PARENT and WRAP_CONTENT.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) w, (int) h);
        // Only the left and top margins are set, so the position is measured from the parent's
        // top-left corner.
        lp.setMargins((int) x, (int) y, 0, 0);
        view.setLayoutParams(lp);
    }

    /**
     * Rounded background: fill colour, stroke width (0 = none) and colour, corner radius.
     */
    public static void setRadius(int fillColor, int strokeWidth, int strokeColor, float radius, View view) {
        if (view == null) return;
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        gd.setCornerRadius(radius);
        if (strokeWidth > 0) {
            gd.setStroke(strokeWidth, strokeColor);
        }
        view.setBackground(gd);
    }

    /**
     * Background that shows pressedRes while pressed or selected and normalRes otherwise; ids of 0
     * or less mean no image.
     */
    public static void setViewClickBg(Context context, View view, int normalRes, int pressedRes) {
        if (context == null || view == null) return;
        Drawable nor = (normalRes > 0) ? ContextCompat.getDrawable(context, normalRes) : null;
        Drawable sel = (pressedRes > 0) ? ContextCompat.getDrawable(context, pressedRes) : null;
        // StateListDrawable picks the first entry whose states all match, so the pressed and
        // selected entries must come before the enabled one. The empty set comes last and catches
        // every remaining state, including disabled.
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, sel);
        sld.addState(new int[]{android.R.attr.state_selected}, sel);
        sld.addState(new int[]{android.R.attr.state_enabled}, nor);
        sld.addState(new int[]{}, nor);
        view.setBackground(sld);
    }

    /**
     * Text colour pressedColor while pressed or selected, normalColor otherwise.
     */
    public static void setTextClickClr(Context context, TextView view, int normalColor, int pressedColor) {
        if (view == null) return;
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        // Colours match states by index; the empty state set is last, so normalColor applies only
        // when the view is neither pressed nor selected.
        view.setTextColor(new ColorStateList(states, new int[]{pressedColor, pressedColor, normalColor}));
    }

    /**
     * Status bar height in pixels (0 if the system does not say).
     */
    public static float getBarHeight(Context context) {
        if (context == null) return 0;
        // Looks up the platform dimension by name; an id of 0 means it was not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return (id > 0) ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * True when the window reports a display cutout (API 28 and later).
     */
    public static boolean isNotchScreen(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
        // The insets are null until the decor view is attached to a window, and that case counts
        // as no cutout.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /**
     * Lays the screen out under a transparent status bar (the screens add getBarHeight at the
     * top themselves). darkText selects dark status bar icons for the light backgrounds.
     */
    public static void setAttributes(Activity activity, boolean darkText) {
        if (activity == null) return;
        Window window = activity.getWindow();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Dark status bar icons need API 23; on older versions the flag is not added.
        if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // Translucent status must be cleared and bar backgrounds drawn by the window for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Short toast; a new one replaces the one still showing. Safe to call from any thread.
     */
    public static void lgShowMsg(final Context context, final String msg) {
        if (context == null) return;
        // Off the main thread the call re-posts itself to the main looper and returns at once, so
        // the toast shows asynchronously.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    lgShowMsg(context, msg);
                }
            });
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        // The application context keeps the static toast from holding on to the calling activity.
        mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void lgMsgCancel() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    /**
     * Starts cls with the bundle as extras (bundle may be null).
     */
    public static void GotoActivity(Activity activity, Class<?> cls, Bundle bundle) {
        if (activity == null || cls == null) return;
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    /**
     * Offers the file to other apps through the app's FileProvider.
     */
    public static void ShareFile(Activity activity, String path, String chooserTitle) {
        if (activity == null || path == null) return;
        File file = new File(path);
        if (!file.isFile()) {
            Log.w(TAG, "ShareFile: no file " + path);
            lgShowMsg(activity, activity.getString(com.sytalia.gzcamera.R.string.ShareFile_NoFile));
            return;
        }
        try {
            // The authority is the package name plus .fileProvider and must match the provider
            // declared for the app. getUriForFile throws IllegalArgumentException when the file
            // lies outside the provider's configured paths, and that exception lands in the catch
            // below.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(checkFType(path, "pdf") ? "application/pdf"
                    : checkFType(path, "txt", "log") ? "text/plain" : "*/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The read grant lets the receiving app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, chooserTitle));
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            Log.e(TAG, "ShareFile: " + e);
            lgShowMsg(activity, activity.getString(com.sytalia.gzcamera.R.string.ShareFile_NoFile));
        }
    }

    /**
     * Width in pixels of the view's current text at its current size.
     */
    public static float RefitText(TextView view) {
        if (view == null || view.getText() == null) return 0;
        // Measures with the view's own Paint, so the current text size and typeface count.
        return view.getPaint().measureText(view.getText().toString());
    }

    public static boolean checkFType(String path, String... exts) {
        return AiPNSDK.checkFType(path, exts);
    }

    /**
     * Milliseconds since the epoch, 0 when the text does not parse.
     */
    public static long TimeStr2Long(String format, String time) {
        return AiPNSDK.TimeStr2Long(format, time);
    }

    public static String TimeLong2Str(String format, long time) {
        return AiPNSDK.TimeLong2Str(format, time);
    }
}
