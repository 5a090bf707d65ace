// Stand-in for the bigkoo AlertView library (com.bigkoo:alertview), which is not served here:
// the same constructor and calls, shown as an android.app.AlertDialog (list of buttons under the
// message; cancel reports position -1, the others their index, destructive ones first).
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class AlertView {
    public enum Style { ActionSheet, Alert }

    public static final int CANCELPOSITION = -1;

    private final AlertDialog dialog;
    private final OnItemClickListener listener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        // The style argument is never read, so ActionSheet and Alert both show as the same
        // centered AlertDialog in this stub, while the bigkoo library shows an ActionSheet as a
        // sheet at the bottom of the screen.
        listener = onItemClickListener;
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        int position = 0;
        if (destructive != null) for (String s : destructive) addButton(buttons, s, position++, Color.RED);
        if (others != null) for (String s : others) addButton(buttons, s, position++, Color.BLACK);
        if (cancel != null) addButton(buttons, cancel, CANCELPOSITION, Color.GRAY);
        AlertDialog.Builder b = new AlertDialog.Builder(context).setView(buttons);
        if (title != null) b.setTitle(title);
        if (msg != null) b.setMessage(msg);
        dialog = b.create();
    }

    private void addButton(LinearLayout parent, String text, final int position, int color) {
        Button bt = new Button(parent.getContext());
        bt.setText(text);
        bt.setTextColor(color);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.onItemClick(AlertView.this, position);
            }
        });
        parent.addView(bt);
    }

    public AlertView setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
