/*
 * SQLiteOpenHelper for qnt2.db. When the database is first created, onCreate builds the location
 * and uplocation tables through SimpleDBHelper.executeBatch.
 */
package com.zenrovel.neitong.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the location table helpers. It keeps its own file, qnt2.db, so its schema never meets
 * SimpleDBHelper's qnt.db versions.
 */
public class Simple2DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "qnt2.db";

	private static final int DB_VERSION = 1;

	/**
	 * Both tables hold an autoincrement id and one text column; "if not exists" makes running
	 * these statements again harmless.
	 */
	private final static String[] version_1 = {
			"create table if not exists location (id integer primary key autoincrement, text text);",
			"create table if not exists uplocation (id integer primary key autoincrement, text text);",
	};

	public Simple2DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public void onCreate(SQLiteDatabase db) {
		SimpleDBHelper.executeBatch(version_1, db);
	}

	/**
	 * With DB_VERSION at 1 there is no older schema to migrate.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
