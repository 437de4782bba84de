/*
 * One process-wide instance holds a stack of activities. Every method is synchronized on it, so
 * adding, removing and finishing from different threads never interleave.
 */
package com.brinevik.box.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

/**
 * Keeps the open activities so that one, all of a class, or all of them can be closed from
 * anywhere (also from network threads).
 */
public class AppManager {
    private static final AppManager sInstance = new AppManager();
    private final Stack<Activity> mActivityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return sInstance;
    }

    /**
     * Before adding, entries that are already finishing or destroyed are pruned through the
     * iterator, so the stack keeps no references to dead screens.
     */
    public synchronized void addActivity(Activity activity) {
        // Activities that closed themselves are dropped here.
        Iterator<Activity> iterator = mActivityStack.iterator();
        while (iterator.hasNext()) {
            Activity a = iterator.next();
            if (a.isFinishing() || a.isDestroyed()) {
                iterator.remove();
            }
        }
        mActivityStack.add(activity);
    }

    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            // Removed first so the stack holds only activities that are still meant to live.
            mActivityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public synchronized void finishActivity(Class<?> cls) {
        // Iterates a copy because finishActivity(Activity) removes from mActivityStack, which
        // would break an iterator over the stack itself; the nested call re-enters the same lock.
        for (Activity activity : new ArrayList<>(mActivityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public synchronized void finishAllActivity() {
        for (Activity activity : mActivityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared once after the loop rather than inside it, for the same iterator reason.
        mActivityStack.clear();
    }
}
