/*
 * Stores and reads rows of a local SQLite table named Bill, with columns Id, DataContent,
 * CreateTime and DataType, through the database from the SignatureDBHelper built in the
 * constructor. Each public method opens its own database handle, runs one query or one
 * transaction, and closes the cursor and the database in finally, so calls need no set order and
 * share no open state. Reads turn rows into Signature objects holding only Id and DataContent, or
 * into BillVo objects parsed from the JSON stored in DataContent. Errors are logged through GdLog
 * and become false, null or an empty list instead of being thrown.
 */
package com.torvaren.signatureapp.gd.databaseHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.torvaren.signatureapp.gd.entity.BillVo;
import com.torvaren.signatureapp.gd.log.GdLog;
import com.torvaren.signatureapp.sz.databaseHelper.Signature;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SignatureDao {

    private static final String TAG = "SignatureDao";

    /**
     * Used for the Toast that insertSignature shows when a constraint fails.
     */
    private Context context;

    private SignatureDBHelper signatureDBHelper;

    /**
     * Columns fetched by both list queries; the parsers look columns up by name, so their order
     * here does not matter.
     */
    private final String[] ORDER_COLUMNS = new String[]{"Id", "DataContent", "CreateTime", "DataType"};

    public SignatureDao(Context context) {
        this.context = context;
        this.signatureDBHelper = new SignatureDBHelper(context);
    }

    /**
     * Counts Bill rows with a non-null Id and returns true for one or more; an empty table and a
     * failed query both give false.
     */
    public boolean isDataExist(){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int nums = 0;
        try {
            db = signatureDBHelper.getReadableDatabase();
            cursor = db.query("Bill", new String[]{"COUNT(Id)"}, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                nums = cursor.getInt(0);
            }
            if (nums > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            GdLog.e(TAG, e.getStackTrace());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // Reached only when the try threw, since both branches above return.
        return false;
    }

    /**
     * Inserts one row whose DataContent is 'test' and leaves the other columns to the table's
     * defaults; a failure is only logged.
     */
    public void initTable() {
        SQLiteDatabase database = null;
        try {
            // 获取一个可写模式数据库对象
            database = signatureDBHelper.getWritableDatabase();
            database.beginTransaction();
            database.execSQL("insert into Bill (DataContent) values ('test')");
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            GdLog.e(TAG, e.getStackTrace());
        } finally {
            if (database != null) {
                // endTransaction commits only if setTransactionSuccessful ran, so an exception
                // before that point rolls the insert back.
                database.endTransaction();
                database.close();
            }
        }
    }

    /**
     * The argument is matched against DataType, not DataContent; the method returns an empty list
     * when nothing matches or the query fails.
     */
    public List<BillVo> getLocalBillVoList(String dataContent) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        String whereClause = "DataType = ? ";
        String[] strings = {dataContent};
        List<BillVo> billVoList = new ArrayList<>();
        try {
            database = signatureDBHelper.getReadableDatabase();
            // A value with no comma is bound unchanged, with no trimming or quote removal; a null
            // argument throws here and ends in the catch with an empty list.
            if (dataContent.indexOf(",") < 0) {
                cursor = database.query("Bill", ORDER_COLUMNS, whereClause, strings, null, null, null);
            } else {
                // 多个类型以逗号分隔时使用 IN 查询
                String[] types = dataContent.split(",");
                StringBuilder placeholders = new StringBuilder();
                for (int i = 0; i < types.length; i++) {
                    types[i] = unquote(types[i].trim());
                    placeholders.append(i == 0 ? "?" : ",?");
                }
                whereClause = "DataType in ( " + placeholders + ")";
                cursor = database.query("Bill", ORDER_COLUMNS, whereClause, types, null, null, null);
            }
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // parseBilVo returns null for an empty DataContent, so the list can hold null
                    // entries; a null DataContent throws, and the returned list keeps only the
                    // rows read before it.
                    BillVo billVo = parseBilVo(cursor);
                    billVoList.add(billVo);
                }
            }
            System.out.println("本地查询billVoList:");
            billVoList.forEach(System.out::println);
        } catch (Exception e) {
            GdLog.e(TAG, e.getStackTrace());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return billVoList;
    }

    /**
     * Returns true only when the transaction reached commit; CreateTime is the current local time.
     */
    public boolean insertSignature(String id, String dataContent, String dataType) {
        // HH is a 24-hour clock, so stored times compare as text in the same order as in time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SQLiteDatabase database = null;
        try {
            database = signatureDBHelper.getWritableDatabase();
            database.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("Id", id);
            cv.put("DataContent", dataContent);
            cv.put("CreateTime", formatter.format(new Date()));
            cv.put("DataType", dataType);
            database.insertOrThrow("Bill", null, cv);
            database.setTransactionSuccessful();
        } catch (SQLiteConstraintException scEx) {
            Toast.makeText(context, "主键重复", Toast.LENGTH_SHORT).show();
            return false;
        } catch (Exception e) {
            GdLog.e(TAG, e.getStackTrace());
            return false;
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
        return true;
    }

    /**
     * Returns true whenever nothing throws, even if no row had that Id, because the count from
     * delete is not checked.
     */
    public boolean deleteSignature(String id) {
        SQLiteDatabase database = null;
        try {
            database = signatureDBHelper.getWritableDatabase();
            database.beginTransaction();
            database.delete("Bill", "Id = ?", new String[]{id});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            GdLog.e(TAG, e.getStackTrace());
            return false;
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
        return true;
    }

    /**
     * Overwrites DataContent of the row whose Id is 6 with a fixed literal and returns true even
     * when no such row exists.
     */
    public boolean updateOrder() {
        SQLiteDatabase database = null;
        try {
            database = signatureDBHelper.getWritableDatabase();
            database.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("DataContent", "sdfsfsdfs");
            database.update("Bill", cv, "Id = ?", new String[]{String.valueOf(6)});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            GdLog.e(TAG, e.getStackTrace());
            return false;
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
        return true;
    }

    /**
     * Returns null, not an empty list, both when no row has this Id and when the query fails, so
     * callers must check for null.
     */
    public List<Signature> queryByBillNo(String billNo) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = signatureDBHelper.getReadableDatabase();
            cursor = database.query("Bill", ORDER_COLUMNS, "Id = ?", new String[]{billNo}, null, null, null);
            if (cursor.getCount() <= 0) {
                return null;
            }
            List<Signature> signatureList = new ArrayList<Signature>(cursor.getCount());
            while (cursor.moveToNext()) {
                Signature signature = parseSignature(cursor);
                signatureList.add(signature);
            }
            // The finally block still runs after this return, closing the cursor only once the
            // list is filled.
            return signatureList;
        } catch (Exception e) {
            e.printStackTrace();
            GdLog.e(TAG, e.getStackTrace());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return null;
    }

    /**
     * Reads only Id and DataContent; CreateTime and DataType stay unset on the returned Signature.
     */
    private Signature parseSignature(Cursor c) {
        Signature signature = new Signature();
        String id = c.getString(c.getColumnIndex("Id"));
        String dataContent = c.getString(c.getColumnIndex("DataContent"));
        signature.setId(id);
        signature.setDataContent(dataContent);
        return signature;
    }

    /**
     * Strips one pair of enclosing single quotes: "'A'" becomes A, "''" becomes an empty string,
     * and a lone "'" or an unquoted value comes back unchanged.
     */
    private static String unquote(String value) {
        if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    /**
     * Parses the DataContent JSON into a BillVo with fastjson; an empty string gives null instead
     * of an object.
     */
    private BillVo parseBilVo(Cursor c) {
        BillVo billVo = null;
        String dataContent = c.getString(c.getColumnIndex("DataContent"));
        if (!dataContent.isEmpty()) {
            billVo = JSON.parseObject(dataContent, BillVo.class);
        }
        return billVo;
    }
}
