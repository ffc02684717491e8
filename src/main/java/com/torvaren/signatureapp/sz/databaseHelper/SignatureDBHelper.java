/*
 * Opens the local signature.db database and creates the single bill table on first use.
 * SQLiteOpenHelper calls onCreate or onUpgrade the first time the database is opened.
 */
package com.torvaren.signatureapp.sz.databaseHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SignatureDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "signature.db";// 数据库名称
	private static final int DB_VERSION = 1;// 数据库版本

	//电子联单表
	public static final String TABLE_NAME = "EbillElectronicBillNew";// 表名

	public SignatureDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + TABLE_NAME + " (Id VARCHAR(32) primary key, DataContent text,CreateTime date,DataType VARCHAR(1))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table with all its stored rows and then recreates it empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
