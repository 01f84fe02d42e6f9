package com.icbc.sd.estate.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 应用数据库（广告、消息、步数表）单例
 */
public class StepDbHelper extends DatabaseHelper {
	private static StepDbHelper instance = null;

	private StepDbHelper(Context ctx) {
		super(ctx);
	}

	public static synchronized StepDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new StepDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	public SQLiteDatabase getDatabase() {
		return getWritableDatabase();
	}
}
