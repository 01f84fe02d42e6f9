/*
 * Keeps a process-wide stack of activities behind a lazily created singleton. register pushes an
 * activity, and unregister or finishActivity removes it. The most recently registered activity
 * counts as current. The finish methods both drop the entries and call finish on activities not
 * already finishing. Class lookups compare exact runtime classes, so subclasses of the given class
 * are not matched.
 */
package com.icbc.sd.estate.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 栈管理
 */
public class AppManager {
	private static AppManager instance = null;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到栈
	 */
	public void register(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 从栈中移除Activity
	 */
	public void unregister(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 当前Activity（栈顶）
	 */
	public Activity currentActivity() {
		// Returning null here avoids the NoSuchElementException that lastElement throws on an
		// empty stack.
		if (activityStack.isEmpty()) {
			return null;
		}
		return activityStack.lastElement();
	}

	public boolean containsActivity(Class<?> cls) {
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束指定类名的Activity
	 */
	public void finishActivity(Class<?> cls) {
		// Iterating over a copy lets finishActivity remove entries from activityStack during the
		// loop without a ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	public void finishActivityOfClass(Class<?> cls) {
		finishActivity(cls);
	}

	public void finishActivityClass(Class<?> cls) {
		finishActivity(cls);
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAll() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			finishActivity(activity);
		}
		activityStack.clear();
	}
}
