/*
 * Reads and writes search-history rows through SearchHistoryDBHelper. Each method opens its own
 * database handle and closes it in a finally block, so no connection is held between calls. Writes
 * run inside a transaction that commits only after setTransactionSuccessful. Failures are logged
 * through GdLog and turned into an empty list or a false result, never thrown to the caller.
 * Inserting does not check for an existing number, so getVehicleName must be called first if
 * duplicates are unwanted.
 */
package com.torvaren.signatureapp.gd.databaseHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvaren.signatureapp.gd.log.GdLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class SearchHistoryDao {

	private static final String TAG = "SearchHistoryDao";

	private SearchHistoryDBHelper searchHistoryDBHelper;
	/**
	 * Only Id, trafficNo and DataType are fetched. parseVehicleName relies on trafficNo being in
	 * this list.
	 */
	private final String[] ORDER_COLUMNS = { "Id", "trafficNo","DataType"};

	private Context context;

	private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	public SearchHistoryDao(Context context) {

		this.context = context;

		searchHistoryDBHelper = new SearchHistoryDBHelper(context);
	}

	/**
	 * 查找历史记录
	 * @param dataType
	 * @return
	 */
	public List<String> getAllSearchHistory(String dataType) {

		String selectionClause = "DataType = ? ";
		String[] selectionArgs = { dataType };
		List<String> searchHistories = new ArrayList<>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {

			db = searchHistoryDBHelper.getReadableDatabase();
			// Ordering CreateTime descending puts the newest search first. This works because the
			// zero-padded timestamp text sorts in time order, e.g. "2023-09-01 08:00:00" before
			// "2023-10-01 08:00:00".
			cursor = db.query(SearchHistoryDBHelper.TABLE_NAME, ORDER_COLUMNS, selectionClause, selectionArgs,
					null, null, "CreateTime Desc");
			// With no matching rows the loop is skipped and an empty list is returned, never null.
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					searchHistories.add(parseVehicleName(cursor));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			GdLog.e(TAG,e.getStackTrace());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return searchHistories;
	}

	/**
	 * 记录搜索历史
	 * @param trafficNo
	 * @return
	 */
	public boolean insertSearchHistory(String trafficNo,String dataType) {
		// The same pattern is used for the CreateTime column, which the query ordering depends on.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SQLiteDatabase db = null;
		try {

			db = searchHistoryDBHelper.getWritableDatabase();
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			// A UUID has 32 hex digits once its four dashes are removed, which fills the
			// VARCHAR(32) key exactly. A key clash is therefore very unlikely, though it is still
			// caught below.
			cv.put("Id",UUID.randomUUID().toString().toUpperCase().replaceAll("-", ""));//设置主键
			cv.put("trafficNo",trafficNo);
			cv.put("CreateTime", simpleDateFormat.format(new Date()));
			cv.put("DataType", dataType);
			// insertOrThrow raises an exception on failure instead of returning -1, so each error
			// reaches one of the catch branches.
			db.insertOrThrow(SearchHistoryDBHelper.TABLE_NAME, null, cv);
			db.setTransactionSuccessful();
		} catch (SQLiteConstraintException e) {
			e.printStackTrace();
			GdLog.e(TAG,e.getStackTrace());
			// A key clash also shows a short toast, so this method must run where the context can
			// show UI.
			Toast.makeText(context,"主键重复",Toast.LENGTH_SHORT).show();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			GdLog.e(TAG,e.getStackTrace());
			return false;
		} finally {
			if (db != null) {
				// endTransaction rolls back unless setTransactionSuccessful was reached, so an
				// early return from a catch branch leaves the table unchanged.
				db.endTransaction();
				db.close();
			}
		}
		return true;
	}

	/**
	 * 删除所有搜索历史记录
	 * @return
	 */
	public boolean deleteSearchHistory() {
		SQLiteDatabase db = null;
		try {
			db = searchHistoryDBHelper.getWritableDatabase();
			// The null where-clause deletes every row, for all DataType values at once.
			db.beginTransaction();
			//删除所有数据
			db.delete(SearchHistoryDBHelper.TABLE_NAME, null, null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			GdLog.e(TAG,e.getStackTrace());
			return false;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return true;
	}

	/**
	 * 删除单个搜索号码
	 * @return
	 */
	public boolean deleteVehicleName(String trafficNo) {
		SQLiteDatabase db = null;
		try {
			db = searchHistoryDBHelper.getWritableDatabase();
			// The filter is on trafficNo only, so matching rows of every DataType are removed
			// together.
			db.beginTransaction();
			//删除该号码的数据
			db.delete(SearchHistoryDBHelper.TABLE_NAME, "trafficNo = ?", new String[]{trafficNo});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			GdLog.e(TAG,e.getStackTrace());
			return false;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return true;
	}


	/**
	 * 判断VehicleName记录是否存在
	 * @return
	 */
	public boolean getVehicleName(String carVehicleName) {
		// The existence check also ignores DataType: a number saved under any type counts as
		// present.
		String selection = "trafficNo = ?";
		String[] selectionArgs = { carVehicleName };
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = searchHistoryDBHelper.getReadableDatabase();
			cursor = db.query("SearchHistory", ORDER_COLUMNS, selection, selectionArgs, null,
					null, null);
			if (cursor.getCount() > 0) {
				// Returning from inside try still runs finally, so the cursor and database are
				// closed on this path too.
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			GdLog.e(TAG,e.getStackTrace());
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return false;
	}


	private String parseVehicleName(Cursor cursor) {
		// getColumnIndex can return -1 for a column that was not selected; here trafficNo is
		// always in ORDER_COLUMNS, so the index is valid.
		return cursor.getString(cursor.getColumnIndex("trafficNo"));
	}






}
