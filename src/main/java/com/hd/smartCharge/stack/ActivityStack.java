/*
 * Process-wide record of activities that callers add and remove themselves. It can answer whether
 * an activity of an exact class is present. The check uses class equality, so subclasses of the
 * given class do not match. Duplicates are allowed, and removeActivity drops only the first
 * matching occurrence.
 */
package com.hd.smartCharge.stack;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

    private final Stack<Activity> activities;
    // 单例模式
    private static ActivityStack instance;
    private static final byte[] LOCK = new byte[0];
    private ActivityStack() {
        activities = new Stack<>();
    }

    // 使用单例获取实例
    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }

        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public boolean containsActivity(Class<?> cls) {
        if (activities.isEmpty()){
            return false;
        }
        for (Activity activity: activities){
            // Each tracked activity is compared by its runtime class. The first exact match ends
            // the scan.
            if (activity.getClass().equals(cls)){
                return true;
            }
        }
        return false;
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
