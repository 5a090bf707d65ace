/*
 * Base for screens that supply their layout and setup through UiOpration. onCreate sets the layout
 * from getLayoutResID, registers with EventUtil, then calls initView, initListener and initData in
 * that order, so views exist before listeners and data. onDestroy unregisters.
 */
package com.sytalia.gzcamera.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.sytalia.gzcamera.Utils.EventUtil;
import com.sytalia.gzcamera.Utils.ToastUtil;
import com.sytalia.gzcamera.Utils.UiOpration;

/**
 * 基类
 */
public abstract class BaseActivity extends Activity implements UiOpration {

    protected Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutResID());//设置布局文件
        EventUtil.register(this);//关联eventbus
        initView();//初始化控件
        initListener();//初始化监听器
        initData();//初始化数据
    }

    @SuppressWarnings("unchecked")
    public <T> T findView(int resID) {
        return (T) findViewById(resID);
    }

    public void back(View view) {
        finish();
    }

    public void showToast(CharSequence toast) {
        ToastUtil.show(this, toast);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtil.unregister(this);//反关联eventbus
    }
}
