/*
 * Menu for picking which account identifier to change: the phone row opens BindAccountActivity
 * with the boolean extra "PersonalInfoActivity" set to true, and the email row sets it to false.
 */
package com.sytalia.gzcamera.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.R;

/**
 * 更改账号
 */
public class ChangeAccountActivity extends BaseActivity implements View.OnClickListener {
public static final String TAG = "LinkPhNumActivity";
    private TextView textView1;
    private RelativeLayout rl_phone_num;
    private RelativeLayout rl_email_num;
    private boolean isFromPersonalInfo = true;

    @Override
    public void initView() {
        textView1 = (TextView) findView(R.id.textView1);
        rl_phone_num=(RelativeLayout) findView(R.id.rl_phone_num);
        rl_email_num=(RelativeLayout) findView(R.id.rl_email_num);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_change_accout_layout;
    }

    @Override
    public void initListener() {
        rl_phone_num.setOnClickListener(this);
        rl_email_num.setOnClickListener(this);
    }
    @Override
    public void initData() {

        // True only when the string extra exactly matches this value; a missing extra gives false.
        isFromPersonalInfo= "PersonalInfoActivitymiwName".equals(getIntent().getStringExtra("PersonalInfoActivity"));
        textView1.setText(R.string.change_account);
    }

    public void onEventMainThread(EventBean event) {

    }
    @Override
    public void onClick(View v) {
        Intent intent;
        // Clicks from any other view id fall through without action.
        switch (v.getId()){
            case R.id.rl_phone_num:
                intent=new Intent(this,BindAccountActivity.class);
                // BindAccountActivity reads this boolean as its phone-mode switch.
                intent.putExtra("PersonalInfoActivity",true);
                startActivity(intent);
                break;
            case R.id.rl_email_num:
                intent=new Intent(this,BindAccountActivity.class);
                intent.putExtra("PersonalInfoActivity",false);
                startActivity(intent);
                break;
        }
    }

}
