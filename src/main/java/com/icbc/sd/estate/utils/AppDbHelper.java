package com.icbc.sd.estate.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 应用数据库（广告、消息、步数表）单例
 */
public class AppDbHelper extends DatabaseHelper {
	private static AppDbHelper instance = null;

	private AppDbHelper(Context ctx) {
		super(ctx);
	}

	public static synchronized AppDbHelper getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context, so the process-wide instance never holds on to an
			// Activity.
			instance = new AppDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	public SQLiteDatabase getDatabase() {
		return getWritableDatabase();
	}
}
