/*
 * Opens the SQLite file that keeps search history and creates its single table. Version 1; an
 * upgrade wipes the table and rebuilds it.
 */
package com.torvaren.signatureapp.gd.databaseHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchHistoryDBHelper extends SQLiteOpenHelper {


	private static final String DB_NAME = "SearchHistory.db";// 数据库名称
	private static final int DB_VERSION = 1;// 数据库版本
    
	//搜索历史表
	public static final String TABLE_NAME = "SearchHistory";// 表名

	public SearchHistoryDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {


		// Id takes the 32-character key built by the DAO. CreateTime is stored as "yyyy-MM-dd
		// HH:mm:ss" text, so sorting it as text also sorts it by time. DataType keeps entries of
		// different kinds apart.
		db.execSQL("create table if not exists " + TABLE_NAME + " (Id VARCHAR(32) primary key, trafficNo text,CreateTime date,DataType VARCHAR(1))");


	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade keeps no data: every saved search is dropped before the table is recreated.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
