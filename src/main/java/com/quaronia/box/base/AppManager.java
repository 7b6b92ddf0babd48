/*
 * Singleton list of live activities: ViewBindingActivity adds each one in onCreate and removes it
 * in onDestroy, so the last entry is the newest activity not yet destroyed.
 */
package com.quaronia.box.base;

import android.app.Activity;

import java.util.Stack;

/**
 * 作用： Activity 栈管理
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first matching entry; an activity that was never added is ignored.
        activityStack.remove(activity);
    }

    /**
     * 当前 Activity（最后压入的）
     */
    public Activity currentActivity() {
        // Returns null when no activity is registered.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }
}
