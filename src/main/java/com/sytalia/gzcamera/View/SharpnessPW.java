/*
 * Builds the stream-quality popup from popwindow_sharpness and maps its three labels by index to
 * the values in types. A tap records the new type, recolors the labels and posts a message to the
 * caller's handler. The popup does not close itself on a pick.
 */
package com.sytalia.gzcamera.View;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sytalia.gzcamera.R;

/**
 * Popup over the live video for picking the stream: 1 clear (HD), 2 standard (SD), 3 fluent. A
 * pick is sent to the handler as what 2, arg1 the stream type and obj the label; the handler
 * switches the stream and dismisses the popup.
 */
public class SharpnessPW extends PopupWindow implements View.OnClickListener {
    private static final int WHAT_VIDEO_STREAM = 2;
    private Handler handler;
    private int liveType;
    private TextView[] items;
    /**
     * Parallel to items: index 0 clear, 1 standard, 2 fluent, in the same order as the labels
     * found in the constructor.
     */
    private int[] types = {1, 2, 3};

    public SharpnessPW(Activity context, Handler handler, int liveType) {
        super(context);
        this.handler = handler;
        this.liveType = liveType;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_sharpness, null, false);
        setContentView(contentView);
        // A background is needed for outside touches and back to close the popup.
        setBackgroundDrawable(new ColorDrawable(0x99000000));
        setOutsideTouchable(true);
        // Focusable lets the popup take key events such as back.
        setFocusable(true);

        items = new TextView[]{
                (TextView) contentView.findViewById(R.id.tv_sharpness_clear),
                (TextView) contentView.findViewById(R.id.tv_sharpness_standard),
                (TextView) contentView.findViewById(R.id.tv_sharpness_fluent)};
        for (TextView item : items) {
            item.setOnClickListener(this);
        }
        showSelected();
    }

    /**
     * The current stream is shown in blue, the others in white.
     */
    private void showSelected() {
        // A liveType outside 1 to 3 leaves all three labels white.
        for (int i = 0; i < items.length; i++) {
            items[i].setTextColor(items[i].getResources().getColor(
                    types[i] == liveType ? R.color.btn_blue : R.color.white));
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < items.length; i++) {
            // Compared by identity, since each label is its own view.
            if (items[i] == v) {
                liveType = types[i];
                showSelected();
                // obtainMessage takes a pooled Message already aimed at this handler; a tap on
                // standard sends what 2, arg1 2 and the label text.
                Message msg = handler.obtainMessage(WHAT_VIDEO_STREAM);
                msg.arg1 = liveType;
                // The label text is sent as it is shown on screen.
                msg.obj = items[i].getText().toString();
                handler.sendMessage(msg);
                return;
            }
        }
    }
}
