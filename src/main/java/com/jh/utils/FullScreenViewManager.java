/*
 * Keeps one shared instance, and each getInstance call replaces the stored Context, so the overlay
 * methods act on the Context passed most recently. addFullScreenView only works when that Context
 * is an Activity. It removes any earlier overlay first, so at most one is attached.
 */
package com.jh.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 全屏广告展示期间盖在游戏界面上的透明层，触摸它即关闭广告
 */
public class FullScreenViewManager {

    private static FullScreenViewManager instance;

    private Context mContext;
    private View fullScreenView;

    public interface FullScreenCloseListener {
        void onTouchCloseAd();
    }

    public static synchronized FullScreenViewManager getInstance(Context context) {
        if (instance == null) {
            instance = new FullScreenViewManager();
        }
        instance.mContext = context;
        return instance;
    }

    public void addFullScreenView(final FullScreenCloseListener listener) {
        if (!(mContext instanceof Activity)) {
            return;
        }
        removeFullScreenView();
        fullScreenView = new View(mContext);
        fullScreenView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The close callback fires when the finger lifts. Returning true consumes every
                // touch, so nothing reaches the views underneath.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    listener.onTouchCloseAd();
                }
                return true;
            }
        });
        ((Activity) mContext).addContentView(fullScreenView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeFullScreenView() {
        if (fullScreenView != null && fullScreenView.getParent() != null) {
            ((ViewGroup) fullScreenView.getParent()).removeView(fullScreenView);
        }
        // The reference is cleared even if the view was never attached, so repeated calls do
        // nothing further.
        fullScreenView = null;
    }
}
