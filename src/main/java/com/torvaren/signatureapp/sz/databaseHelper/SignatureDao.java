/*
 * Stores and reads signature records in one SQLite table, EbillElectronicBillNew, whose rows hold
 * an Id, a DataContent string, a CreateTime text stamp and a DataType code. Writers insert, delete
 * or update rows inside a transaction. Readers filter by DataType, sort newest CreateTime first,
 * and turn each row's DataContent JSON into EbillElectronicBillNew or EbillSeaTransBillNew objects
 * through one shared Gson instance. Each public method opens its own database handle from
 * signatureDBHelper and closes it in a finally block, so no connection is held between calls.
 * Failures are logged and reported as false, null, or an empty or partial list rather than thrown.
 */
package com.torvaren.signatureapp.sz.databaseHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillSeaTransBillNew;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 签名数据操作
 *
 */
public class SignatureDao {
    private static final String TAG = "SignatureDao";
    /**
     * Used only by insertSignature to show a Toast when an insert breaks a table constraint.
     */
    private Context context;

    /**
     * Projection shared by the list and id queries. The parse methods look columns up by name, so
     * the order here does not matter, but DataContent and Id must stay in it for them to read
     * those values.
     */
    private final String[] ORDER_COLUMNS = new String[]{
            "Id",
            "DataContent",
            "CreateTime",
            "DataType"
    };

    /**
     * Each method asks this helper for a fresh database handle and closes that handle before it
     * returns.
     */
    private SignatureDBHelper signatureDBHelper;

    /**
     * 解决Gson转json串日期问题
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public SignatureDao(Context context) {
        this.context = context;
        signatureDBHelper = new SignatureDBHelper(context);
    }

    /**
     * 判断数据库表是否有数据
     *
     * @return true/false
     */
    public boolean isDataExist() {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = signatureDBHelper.getReadableDatabase();
            // COUNT(Id) always yields exactly one row, even on an empty table, so moveToFirst
            // succeeds and the count alone decides the result.
            cursor = database.query("EbillElectronicBillNew", new String[]{"COUNT(Id)"}, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getStackTrace());
        } finally {
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }
        // Reached only when the query throws, so an error is reported the same way as an empty
        // table.
        return false;
    }

    /**
     * 初始化表，插入一条测试数据
     */
    public void initTable() {
        SQLiteDatabase database = null;
        try {
            database = signatureDBHelper.getWritableDatabase();
            database.beginTransaction();
            // Sets only DataContent, and 'test' is not JSON. A reader that parses DataContent
            // cannot turn this row into a bill object if the row's DataType matches the reader's
            // filter.
            database.execSQL("insert into EbillElectronicBillNew (DataContent) values ('test')");
            // Without this mark, endTransaction in the finally block rolls the insert back.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getStackTrace());
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
    }

    /**
     * 根据DataType获取所有电子签名
     *
     * @param dataType 数据类型
     * @return 签名数据
     */
    public List<EbillSeaTransBillNew> getAllShipSignature(String dataType) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        String selection = "DataType = ? ";
        // dataType is bound to the ? placeholder as a value. It is never spliced into the SQL
        // text.
        String[] selectionArgs = {dataType};
        List<EbillSeaTransBillNew> ordersList = new ArrayList<EbillSeaTransBillNew>();
        try {
            database = signatureDBHelper.getReadableDatabase();
            // CreateTime is stored as zero-padded "yyyy-MM-dd HH:mm:ss" text, so descending text
            // order is also newest-first time order. For example, "…09:05:00" sorts below
            // "…10:00:00".
            cursor = database.query("EbillElectronicBillNew", ORDER_COLUMNS, selection, selectionArgs, null, null, "CreateTime Desc");
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // If one row's DataContent fails to parse, the exception ends the loop. The
                    // method then returns the rows parsed so far instead of failing.
                    ordersList.add(parseEbillSeaTransBillNew(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getStackTrace());
        } finally {
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }
        // Empty when nothing matches or when the query itself failed.
        return ordersList;
    }

    /**
     * 获取DataType为3、4的所有电子签名，参数不参与查询
     *
     * @return 签名数据
     */
    public List<EbillSeaTransBillNew> getAllShip(String dataType) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        // The IN list is fixed, and its quoted values compare as text against DataType.
        String selection = "DataType in ( '3','4' ) ";
        String[] selectionArgs = {dataType};
        List<EbillSeaTransBillNew> ordersList = new ArrayList<EbillSeaTransBillNew>();
        try {
            database = signatureDBHelper.getReadableDatabase();
            // selectionArgs is null here because the clause has no ? placeholder to bind, so the
            // dataType argument never reaches the query.
            cursor = database.query("EbillElectronicBillNew", ORDER_COLUMNS, selection, null, null, null, "CreateTime Desc");
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ordersList.add(parseEbillSeaTransBillNew(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getStackTrace());
        } finally {
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }
        return ordersList;
    }

    /**
     * 根据DataType获取所有电子签名
     *
     * @param dataType 数据类型
     * @return 签名数据
     */
    public List<EbillElectronicBillNew> getAllSignature(String dataType) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        String selection = "DataType = ? ";
        String[] selectionArgs = {dataType};
        List<EbillElectronicBillNew> ordersList = new ArrayList<EbillElectronicBillNew>();
        try {
            database = signatureDBHelper.getReadableDatabase();
            cursor = database.query("EbillElectronicBillNew", ORDER_COLUMNS, selection, selectionArgs, null, null, "CreateTime Desc");
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Rows map to EbillElectronicBillNew, while getAllShipSignature maps the same
                    // table's rows to EbillSeaTransBillNew. The DataType filter picks which shape
                    // is expected.
                    ordersList.add(parseEbillElectronicBillNew(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getStackTrace());
        } finally {
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }
        return ordersList;
    }

    /**
     * 获取DataType为1、2的电子签名，参数不参与查询
     *
     * @return 签名数据
     */
    public List<EbillElectronicBillNew> getAllVehicle(String dataType) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        String selection = "DataType in ( '1','2') ";
        String[] selectionArgs = {dataType};
        List<EbillElectronicBillNew> ordersList = new ArrayList<EbillElectronicBillNew>();
        try {
            database = signatureDBHelper.getReadableDatabase();
            // As in getAllShip, the clause has no placeholder and the parameter is left out of the
            // query.
            cursor = database.query("EbillElectronicBillNew", ORDER_COLUMNS, selection, null, null, null, "CreateTime Desc");
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ordersList.add(parseEbillElectronicBillNew(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getStackTrace());
        } finally {
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }
        return ordersList;
    }

    /**
     * 获取DataType为5、6的电子签名
     *
     * @return 签名数据
     */
    public List<EbillElectronicBillNew> getAllFieldVehicle() {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        String selection = "DataType in ( '5','6') ";
        List<EbillElectronicBillNew> ordersList = new ArrayList<EbillElectronicBillNew>();
        try {
            database = signatureDBHelper.getReadableDatabase();
            // Only DataType '5' and '6' rows are read. Same ordering and partial-result behavior
            // as the other list readers.
            cursor = database.query("EbillElectronicBillNew", ORDER_COLUMNS, selection, null, null, null, "CreateTime Desc");
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ordersList.add(parseEbillElectronicBillNew(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getStackTrace());
        } finally {
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }
        return ordersList;
    }

    /**
     * 插入签名
     *
     * @param id          主键id
     * @param dataContent 签名数据
     * @param dataType    数据类型
     * @return true/false
     */
    public boolean insertSignature(String id, String dataContent, String dataType) {
        SQLiteDatabase database = null;
        // Same pattern as the Gson date format. The fields are zero-padded and run from year down
        // to second, which is what lets the CreateTime text sort by time.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            database = signatureDBHelper.getWritableDatabase();
            database.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put("Id", id);
            contentValues.put("DataContent", dataContent);
            // Stamped from the device clock at insert time, with one-second precision.
            contentValues.put("CreateTime", simpleDate.format(new Date()));
            contentValues.put("DataType", dataType);
            // insertOrThrow raises on a constraint violation such as a repeated Id, whereas insert
            // would only return -1. This is what lets the next catch tell duplicates apart from
            // other errors.
            database.insertOrThrow("EbillElectronicBillNew", null, contentValues);
            database.setTransactionSuccessful();
            // Returning here still runs the finally block, and endTransaction then commits because
            // success was already marked.
            return true;
        } catch (SQLiteConstraintException enx) {
            Toast.makeText(context, "主键重复", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e(TAG, e.getStackTrace());
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
        return false;
    }

    /**
     * 根据id删除签名
     *
     * @param id 主键id
     * @return true/false
     */
    public boolean deleteSignature(String id) {
        SQLiteDatabase database = null;
        try {
            database = signatureDBHelper.getWritableDatabase();
            database.beginTransaction();
            // The deleted-row count is ignored, so true is returned even when no row had this Id.
            database.delete("EbillElectronicBillNew", "Id = ?", new String[]{id});
            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getStackTrace());
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
        return false;
    }

    /**
     * 将Id为6的数据内容更新为固定值
     *
     * @return true/false
     */
    public boolean updateOrder() {
        SQLiteDatabase database = null;
        try {
            database = signatureDBHelper.getWritableDatabase();
            database.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("DataContent", "sdfsfsdfs");
            // Matches the row whose Id equals "6" and ignores how many rows changed. The result is
            // true whether or not such a row exists.
            database.update("EbillElectronicBillNew", values, "Id = ?", new String[]{String.valueOf(6)});
            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getStackTrace());
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
        return false;
    }

    /**
     * 根据ID获取单个数据
     *
     * @param id 主键id
     * @return 签名列表，无数据或出错时为null
     */
    public List<Signature> getEBillId(String id) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = signatureDBHelper.getReadableDatabase();
            // No ORDER BY is given, so if several rows share the Id their order follows SQLite's
            // scan.
            cursor = database.query("EbillElectronicBillNew", ORDER_COLUMNS, "Id = ?", new String[]{id}, null, null, null);

            if (cursor.getCount() > 0) {
                // Sized to the row count, which is already known from the cursor.
                List<Signature> listSignature = new ArrayList<Signature>(cursor.getCount());
                while (cursor.moveToNext()) {
                    listSignature.add(parseSignature(cursor));
                }
                return listSignature;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getStackTrace());
        } finally {
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }
        // Callers get null both when no row matches and when the query fails, never an empty list.
        return null;
    }

    /**
     * 装换Cursor成签名
     */
    private Signature parseSignature(Cursor cursor) {
        Signature signature = new Signature();
        // Only Id and DataContent are copied. CreateTime and DataType, though present in the
        // cursor, are left unset on the result.
        signature.setId(cursor.getString(cursor.getColumnIndex("Id")));
        signature.setDataContent(cursor.getString(cursor.getColumnIndex("DataContent")));
        return signature;
    }

    /**
     * 装换Cursor成签名
     */
    private EbillElectronicBillNew parseEbillElectronicBillNew(Cursor cursor) {
        EbillElectronicBillNew eBillElectronicBillNew = new EbillElectronicBillNew();
        String jsonData = cursor.getString(cursor.getColumnIndex("DataContent"));
        // DataContent is parsed as JSON, and any dates inside it use the gson field's "yyyy-MM-dd
        // HH:mm:ss" format. A null column gives null, so a list can hold null elements, and
        // malformed JSON throws to the calling loop.
        return gson.fromJson(jsonData, EbillElectronicBillNew.class);
    }

    /**
     * 装换Cursor成签名
     */
    private EbillSeaTransBillNew parseEbillSeaTransBillNew(Cursor cursor) {
        EbillSeaTransBillNew ebillSeaTransBillNew = new EbillSeaTransBillNew();
        String jsonData = cursor.getString(cursor.getColumnIndex("DataContent"));
        // Same parsing path as parseEbillElectronicBillNew, but it targets EbillSeaTransBillNew.
        return gson.fromJson(jsonData, EbillSeaTransBillNew.class);
    }


}
