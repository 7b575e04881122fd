/*
 * Remembers where the last press landed, in coordinates relative to this container, and exposes
 * them through two getters; both read 0 before the first press.
 */
package com.jh.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * banner 容器，记录最近一次按下的位置，用于点击上报
 */
public class BannerContainer extends RelativeLayout {

    private float banner_X;
    private float banner_Y;

    public BannerContainer(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            banner_X = ev.getX();
            banner_Y = ev.getY();
        }
        // Recording happens before dispatch, so children still receive every event.
        return super.dispatchTouchEvent(ev);
    }

    public float getBanner_X() {
        return banner_X;
    }

    public float getBanner_Y() {
        return banner_Y;
    }
}
