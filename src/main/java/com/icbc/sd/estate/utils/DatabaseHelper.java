/*
 * Opens the app's SQLite database at schema version 3 and builds or migrates its tables from the
 * SQL strings in DatabaseTables. Each create or upgrade runs inside one transaction.
 */
package com.icbc.sd.estate.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.icbc.sd.estate.constants.DatabaseTables;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context ctx) {
		super(ctx, "ICBCSDESTATE", null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtils.log("database create");
		db.beginTransaction();
		try {
			db.execSQL(DatabaseTables.advTableSql.toString());
			db.execSQL(DatabaseTables.frontTableSql.toString());
			db.execSQL(DatabaseTables.msgTableSql.toString());
			db.execSQL(DatabaseTables.stepTableSql.toString());

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtils.log("database update");
		db.beginTransaction();
		try {
			// Coming from version 1, the message table is dropped and recreated and the step table
			// is added; any other older version only gets the step table. Either path commits as a
			// whole or rolls back as a whole.
			if(oldVersion == 1) {
				db.execSQL(DatabaseTables.dropMsgSql.toString());
				db.execSQL(DatabaseTables.msgTableSql.toString());
				db.execSQL(DatabaseTables.stepTableSql.toString());
				
				db.setTransactionSuccessful();
			} else {
				db.execSQL(DatabaseTables.stepTableSql.toString());
				
				db.setTransactionSuccessful();
			}
		} finally {
			db.endTransaction();
		}
	}
}
