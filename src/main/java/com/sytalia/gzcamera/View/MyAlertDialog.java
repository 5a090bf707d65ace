/*
 * Wraps an AlertDialog whose content is a custom inflated layout with a title and two text-view
 * buttons. The constructor calls init, which builds the view and makes both buttons dismiss the
 * dialog by default. Callers can then replace either listener and call show.
 */
package com.sytalia.gzcamera.View;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sytalia.gzcamera.R;

public class MyAlertDialog {
    View convertView;
    TextView tv_no, tv_yes;
    AlertDialog alert;
    Context context;
    String title, yes_btn, no_btn;

    public MyAlertDialog(Context context, String title, String yes_btn, String no_btn) {
        this.context = context;
        this.title = title;
        this.yes_btn = yes_btn;
        this.no_btn = no_btn;
        init();
    }

    public void init() {
        convertView = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
        TextView textView = (TextView) convertView.findViewById(R.id.title_tv);
        textView.setText(title);
        tv_no = (TextView) convertView.findViewById(R.id.btn_no);
        tv_yes = (TextView) convertView.findViewById(R.id.btn_yes);
        alert = new AlertDialog.Builder(context, R.style.mydialog).create();
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
    }

    public void show() {
        alert.show();
        // The view is set after show so that it replaces the standard alert layout, which the
        // dialog installs when first shown.
        alert.setContentView(convertView);
    }

    public AlertDialog getDialog() {
        return alert;
    }

    /**
     * This replaces the default dismissing listener, so the new listener must dismiss the dialog
     * itself if needed.
     */
    public void setYesClickListener(View.OnClickListener onClickListener) {
        tv_yes.setOnClickListener(onClickListener);
    }

    public void setNoClickListener(View.OnClickListener onClickListener) {
        tv_no.setOnClickListener(onClickListener);
    }
}
