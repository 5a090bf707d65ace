/*
 * Shows the signed-in username taken from GzApplication and, through changeLinkedPh, opens
 * ChangeAccountActivity to change it. initData records whether the launching intent marked this
 * screen as opened from personal info, and changeLinkedPh forwards that flag to the next screen.
 */
package com.sytalia.gzcamera.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.GzApplication;
import com.sytalia.gzcamera.R;

public class AccountManagerActivity extends BaseActivity{

    public static final String TAG = "LinkPhNumActivity";
    private TextView textView1;
    private TextView tvMun;
    private Button app_btn_blue;
    private boolean fromPersonalInfo = true;


    @Override
    public void initView() {
        textView1 = findView(R.id.textView1);
        tvMun = findView(R.id.tv_mun);
        app_btn_blue = findView(R.id.btn_change);
    }

    @Override
    public void initData() {
        // True only when the "PersonalInfoActivity" extra equals this exact marker string; a
        // missing extra gives false, because equals with a null argument returns false.
        fromPersonalInfo = "PersonalInfoActivitymiwName".equals(getIntent().getStringExtra("PersonalInfoActivity"));
        textView1.setText(R.string.account_management);
        String pnumber = GzApplication.getInstance().getUsername();
        tvMun.setText(pnumber);
    }

    @Override
    public void initListener() {

    }

    /**
     * Passes fromPersonalInfo on as a boolean extra under the "PersonalInfoActivity" key.
     */
    public void changeLinkedPh(View view){
        Intent intent = new Intent(AccountManagerActivity.this, ChangeAccountActivity.class);
        intent.putExtra("PersonalInfoActivity",fromPersonalInfo);
        startActivity(intent);
    }


    @Override
    public int getLayoutResID() {
        return R.layout.activity_accout_manager_layout;
    }
    public void onEventMainThread(EventBean event) {

    }
}
