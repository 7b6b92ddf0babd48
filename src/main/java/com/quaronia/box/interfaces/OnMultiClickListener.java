/*
 * Filters clicks so onMultiClick fires only when more than 1000 ms have passed since the last
 * accepted click; the timing is kept per listener instance.
 */
package com.quaronia.box.interfaces;

import android.view.View;

/**
 * 作用： 防重复点击，距上次生效的点击超过 1 秒才响应
 */
public abstract class OnMultiClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long curClickTime = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click always passes; a click exactly 1000 ms
        // later is ignored.
        if (curClickTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            onMultiClick(v);
        }
    }
}
