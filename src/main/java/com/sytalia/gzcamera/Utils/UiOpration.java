/*
 * Contract for screens: supply a layout id and initialize views, data and listeners.
 */
package com.sytalia.gzcamera.Utils;

public interface UiOpration  {

    int getLayoutResID();
    void initView();
    void initData();
    void initListener();
}
