/*
 * Lifecycle listener that remembers the most recently created or resumed Activity, so code without
 * an Activity reference can ask which screen is on top. getInstance registers one instance per
 * Application. topActivity is cleared when that Activity is destroyed.
 */
package com.common.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 记录栈顶的 Activity
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static ActivityTracker instance;

    private Application app;
    private Activity topActivity;

    /**
     * 每个 Application 注册一次生命周期回调
     */
    public static synchronized ActivityTracker getInstance(Application app) {
        if (instance == null || instance.app != app) {
            instance = new ActivityTracker();
            instance.app = app;
            app.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public Activity getTopActivity() {
        return topActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set on create as well as on resume, so the top Activity is known even before its first
        // resume.
        topActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // When a top Activity finishes and a lower one resumes, the lower one becomes the top
        // again here.
        topActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the tracked Activity clears the field, so destroying a background Activity leaves
        // the top unchanged; after clearing, the field stays null until another Activity is
        // created or resumed.
        if (topActivity == activity) {
            topActivity = null;
        }
    }
}
