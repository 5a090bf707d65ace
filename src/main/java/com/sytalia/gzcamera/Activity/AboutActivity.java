/*
 * Shows the about screen: a title, the app name with its version, a description paragraph, and an
 * underlined privacy-policy link that opens the policy URL in CloudPayActivity. initView looks up
 * the four text views and initData fills them, so initData depends on initView having run first;
 * initListener and the event handler do nothing.
 */
package com.sytalia.gzcamera.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.Utils;

public class AboutActivity extends BaseActivity{
    private TextView textView1,tv_ieaglecam,tv_about,tv_privacy_policy;

    @SuppressLint("SetTextI18n")
    @Override
    public void initView() {
        textView1 = findView(R.id.textView1);
        tv_ieaglecam = findView(R.id.tv_ieaglecam);
        tv_about = findView(R.id.tv_about);
        tv_privacy_policy = findView(R.id.tv_privacy_policy);
    }
    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        textView1.setText(getText(R.string.about_us));
        // App name, one space, then the version name returned by Utils.getVerName.
        tv_ieaglecam.setText(getText(R.string.app_name) + " "+ Utils.getVerName(this));
        // The eight leading spaces indent the first line of the description paragraph.
        tv_about.setText("        "+getText(R.string.app_name) + getText(R.string.ieaglecam_info));
        //给用户协议加上下划线
        tv_privacy_policy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //抗锯齿
        tv_privacy_policy.getPaint().setAntiAlias(true);

        tv_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The policy URL comes from a string resource and is handed to CloudPayActivity as
                // the "url" extra.
                String url = getResources().getString(R.string.url_privacy_agreement);
                Intent intent = new Intent(AboutActivity.this, CloudPayActivity.class);
                intent.putExtra("url",url);
                startActivity(intent);
            }
        });
    }


    @Override
    public void initListener() {

    }


    @Override
    public int getLayoutResID() {
        return R.layout.activity_about_layout;
    }
    public void onEventMainThread(EventBean event) {

    }
}
