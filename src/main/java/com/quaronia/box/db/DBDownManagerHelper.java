/*
 * Opens download.db through SQLiteOpenHelper at version 1. When the file is first created,
 * onCreate builds the single download table, which holds one row per download record, with columns
 * that match the keys DownloadFileUtil writes and reads.
 */
package com.quaronia.box.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 作用： 下载数据库
 */
public class DBDownManagerHelper extends SQLiteOpenHelper {
    //表名
    public static final String TABLE_NAME = "download";
    //库名
    public static final String DATABASE_NAME = "download.db";
    //数据库版本
    private static final int DATABASE_VERSION = 1;



    /**
     * Passes a null CursorFactory, so default cursors are used; SQLiteOpenHelper opens or creates
     * the file only on the first getReadableDatabase or getWritableDatabase call.
     */
    public DBDownManagerHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * 创建表
     * SQLiteDatabase  执行SQL语句
     * @param sqLiteDatabase
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //建表语句
        StringBuffer sb = new StringBuffer();
        // SQLite derives column affinity from these type names: int gives INTEGER, long gives
        // NUMERIC, and VARCHAR and TEXT give TEXT; whole numbers stored in a NUMERIC column are
        // still kept as integers. Booleans live in the int columns as 0 or 1. id autoincrements
        // and is never supplied by inserts.
        sb.append("CREATE TABLE IF NOT EXISTS ")
                .append(TABLE_NAME).append("(")
                .append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(", ")
                .append("userID").append(" VARCHAR").append(",")
                .append("speed").append(" long").append(",")
                .append("convertSpeed").append(" TEXT").append(",")
                .append("failNum").append(" int").append(",")
                .append("downloadUrl").append(" TEXT").append(",")
                .append("downloadPath").append(" TEXT").append(",")
                .append("fileName").append(" TEXT").append(",")
                .append("fileSize").append(" long").append(",")
                .append("state").append(" int").append(",")
                .append("isDownloadComplete").append(" int").append(",")
                .append("currentProgress").append(" long").append(",")
                .append("completeTime").append(" long").append(",")
                .append("isRedirect").append(" int").append(",")
                .append("redirectUrl").append(" TEXT").append(",")
                .append("apkImg").append(" TEXT").append(",")
                .append("apkPackage").append(" TEXT")



                        .append(")");

        //执行
        sqLiteDatabase.execSQL(sb.toString());

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
