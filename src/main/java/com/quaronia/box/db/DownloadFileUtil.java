/*
 * Stores and reads DownloadEntity records in the download table through the database object
 * returned by AppApplication.getDbHelper(), mapping each entity field to the column of the same
 * name. A record is found by the pair of user ID and download URL: query looks it up by that pair,
 * and delete, update and saveData each call query first and do nothing when it finds no row.
 * saveData chooses update or insert from that result, so it inserts only when no row exists for
 * the pair, while insert on its own makes no check. The three list queries read every row and
 * build a fresh entity for each row they keep.
 */
package com.quaronia.box.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.quaronia.box.base.AppApplication;
import com.quaronia.box.download.aria.core.download.DownloadEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用： 下载管理
 */
public class DownloadFileUtil {


    //插入操作
    public static void insert(DownloadEntity entity){
        //插入键值对
        ContentValues values = new ContentValues();
        // Keys must match the column names created in DBDownManagerHelper.onCreate; id is left out
        // so SQLite assigns the next autoincrement value.
        values.put("userID", entity.getUserID());
        values.put("speed", entity.getSpeed());
        values.put("convertSpeed", entity.getConvertSpeed());
        values.put("failNum", entity.getFailNum());
        values.put("downloadUrl", entity.getDownloadUrl());
        values.put("downloadPath", entity.getDownloadPath());
        values.put("fileName", entity.getFileName());
        values.put("fileSize", entity.getFileSize());
        values.put("state", entity.getState());
        // Booleans are stored as 1 or 0 because the columns are ints; the readers below turn them
        // back with == 1.
        values.put("isDownloadComplete", entity.isDownloadComplete()?1:0);
        values.put("currentProgress", entity.getCurrentProgress());
        values.put("completeTime", entity.getCompleteTime());
        values.put("isRedirect", entity.isRedirect()?1:0);
        values.put("redirectUrl", entity.getRedirectUrl());
        values.put("apkImg", entity.getApkImg());
        values.put("apkPackage", entity.getApkPackage());

        //插入表中
        AppApplication.getDbHelper().insert(DBDownManagerHelper.TABLE_NAME, null, values);
    }

    //查询所有记录
    public static List<DownloadEntity> queryAll(){
        // The list is created before the query, so a null cursor still yields an empty list rather
        // than null.
        List<DownloadEntity> list = new ArrayList<>();
        // Null columns, selection and ordering ask for every column of every row with no ORDER BY,
        // so the row order is whatever SQLite returns.
        Cursor cursor = AppApplication.getDbHelper()
                .query(DBDownManagerHelper.TABLE_NAME, null, null, null, null, null, null);
        //判空
        if (cursor== null){
            return list;
        }

        // A fresh cursor sits before the first row, so moveToNext both advances and reports
        // whether a row exists; an empty table skips the loop and returns an empty list.
        while (cursor.moveToNext()){
            // Columns are found by name, so the readers do not depend on the column order in the
            // CREATE TABLE statement.
            long id = cursor.getLong(cursor.getColumnIndex("id"));
            String userID = cursor.getString(cursor.getColumnIndex("userID"));
            long speed = cursor.getLong(cursor.getColumnIndex("speed"));
            String convertSpeed = cursor.getString(cursor.getColumnIndex("convertSpeed"));
            int failNum = cursor.getInt(cursor.getColumnIndex("failNum"));
            String downloadUrl = cursor.getString(cursor.getColumnIndex("downloadUrl"));
            String downloadPath = cursor.getString(cursor.getColumnIndex("downloadPath"));
            String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
            long fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
            int state  = cursor.getInt(cursor.getColumnIndex("state"));
            // Only a stored 1 reads as true; 0 or any other number reads as false.
            boolean isDownloadComplete = cursor.getInt(cursor.getColumnIndex("isDownloadComplete")) == 1;
            long currentProgress = cursor.getLong(cursor.getColumnIndex("currentProgress"));
            long completeTime = cursor.getLong(cursor.getColumnIndex("completeTime"));
            boolean isRedirect = cursor.getInt(cursor.getColumnIndex("isRedirect")) == 1;
            String redirectUrl = cursor.getString(cursor.getColumnIndex("redirectUrl"));
            String apkImg = cursor.getString(cursor.getColumnIndex("apkImg"));
            String apkPackage = cursor.getString(cursor.getColumnIndex("apkPackage"));

            // Each row gets its own entity, which carries the table's id even though insert never
            // sets it.
            DownloadEntity donloadFileEntity = new DownloadEntity();
            donloadFileEntity.setId(id);
            donloadFileEntity.setUserID(userID);
            donloadFileEntity.setSpeed(speed);
            donloadFileEntity.setConvertSpeed(convertSpeed);
            donloadFileEntity.setFailNum(failNum);
            donloadFileEntity.setDownloadUrl(downloadUrl);
            donloadFileEntity.setDownloadPath(downloadPath);
            donloadFileEntity.setFileName(fileName);
            donloadFileEntity.setFileSize(fileSize);
            donloadFileEntity.setState(state);
            donloadFileEntity.setIsDownloadComplete(isDownloadComplete);
            donloadFileEntity.setCurrentProgress(currentProgress);
            donloadFileEntity.setCompleteTime(completeTime);
            donloadFileEntity.setIsRedirect(isRedirect);
            donloadFileEntity.setRedirectUrl(redirectUrl);
            donloadFileEntity.setApkImg(apkImg);
            donloadFileEntity.setApkPackage(apkPackage);


            list.add(donloadFileEntity);
        }
        cursor.close();
        return list;

    }


    //查询该用户已下载完成的记录
    public static List<DownloadEntity> queryUserSuccessAll(String userId){
        List<DownloadEntity> list = new ArrayList<>();
        // Reads the whole table like queryAll, then filters in Java rather than in the SQL
        // selection.
        Cursor cursor = AppApplication.getDbHelper()
                .query(DBDownManagerHelper.TABLE_NAME, null, null, null, null, null, null);
        //判空
        if (cursor== null){
            return list;
        }

        while (cursor.moveToNext()){
            String userID = cursor.getString(cursor.getColumnIndex("userID"));
            boolean isDownloadComplete = cursor.getInt(cursor.getColumnIndex("isDownloadComplete")) == 1;
            // A row is kept only if its userID equals userId exactly, case included, and its
            // completion flag is 1. Example: rows (u1, 1), (u1, 0) and (u2, 1) with userId u1 keep
            // only the first. The remaining columns are read only for kept rows.
            if (userID.equals(userId) && isDownloadComplete){
                long id = cursor.getLong(cursor.getColumnIndex("id"));
                long speed = cursor.getLong(cursor.getColumnIndex("speed"));
                String convertSpeed = cursor.getString(cursor.getColumnIndex("convertSpeed"));
                int failNum = cursor.getInt(cursor.getColumnIndex("failNum"));
                String downloadUrl = cursor.getString(cursor.getColumnIndex("downloadUrl"));
                String downloadPath = cursor.getString(cursor.getColumnIndex("downloadPath"));
                String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
                long fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
                int state  = cursor.getInt(cursor.getColumnIndex("state"));
                long currentProgress = cursor.getLong(cursor.getColumnIndex("currentProgress"));
                long completeTime = cursor.getLong(cursor.getColumnIndex("completeTime"));
                boolean isRedirect = cursor.getInt(cursor.getColumnIndex("isRedirect")) == 1;
                String redirectUrl = cursor.getString(cursor.getColumnIndex("redirectUrl"));
                String apkImg = cursor.getString(cursor.getColumnIndex("apkImg"));
                String apkPackage = cursor.getString(cursor.getColumnIndex("apkPackage"));

                DownloadEntity donloadFileEntity = new DownloadEntity();
                donloadFileEntity.setId(id);
                donloadFileEntity.setUserID(userID);
                donloadFileEntity.setSpeed(speed);
                donloadFileEntity.setConvertSpeed(convertSpeed);
                donloadFileEntity.setFailNum(failNum);
                donloadFileEntity.setDownloadUrl(downloadUrl);
                donloadFileEntity.setDownloadPath(downloadPath);
                donloadFileEntity.setFileName(fileName);
                donloadFileEntity.setFileSize(fileSize);
                donloadFileEntity.setState(state);
                // The flag is set to true directly because the filter above lets only completed
                // rows through.
                donloadFileEntity.setIsDownloadComplete(true);
                donloadFileEntity.setCurrentProgress(currentProgress);
                donloadFileEntity.setCompleteTime(completeTime);
                donloadFileEntity.setIsRedirect(isRedirect);
                donloadFileEntity.setRedirectUrl(redirectUrl);
                donloadFileEntity.setApkImg(apkImg);
                donloadFileEntity.setApkPackage(apkPackage);

                list.add(donloadFileEntity);
            }
        }
        cursor.close();
        return list;
    }

    //查询该用户的所有记录
    public static List<DownloadEntity> queryUserAll(String userId){
        List<DownloadEntity> list = new ArrayList<>();
        Cursor cursor = AppApplication.getDbHelper()
                .query(DBDownManagerHelper.TABLE_NAME, null, null, null, null, null, null);
        //判空
        if (cursor== null){
            return list;
        }

        while (cursor.moveToNext()){
            String userID = cursor.getString(cursor.getColumnIndex("userID"));

            // Same exact-match filter as queryUserSuccessAll but without the completion check, so
            // both finished and unfinished records of this user are returned.
            if (userID.equals(userId)){
                long id = cursor.getLong(cursor.getColumnIndex("id"));
                long speed = cursor.getLong(cursor.getColumnIndex("speed"));
                String convertSpeed = cursor.getString(cursor.getColumnIndex("convertSpeed"));
                int failNum = cursor.getInt(cursor.getColumnIndex("failNum"));
                String downloadUrl = cursor.getString(cursor.getColumnIndex("downloadUrl"));
                String downloadPath = cursor.getString(cursor.getColumnIndex("downloadPath"));
                String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
                long fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
                int state  = cursor.getInt(cursor.getColumnIndex("state"));
                boolean isDownloadComplete = cursor.getInt(cursor.getColumnIndex("isDownloadComplete")) == 1;
                long currentProgress = cursor.getLong(cursor.getColumnIndex("currentProgress"));
                long completeTime = cursor.getLong(cursor.getColumnIndex("completeTime"));
                boolean isRedirect = cursor.getInt(cursor.getColumnIndex("isRedirect")) == 1;
                String redirectUrl = cursor.getString(cursor.getColumnIndex("redirectUrl"));
                String apkImg = cursor.getString(cursor.getColumnIndex("apkImg"));
                String apkPackage = cursor.getString(cursor.getColumnIndex("apkPackage"));

                DownloadEntity donloadFileEntity = new DownloadEntity();
                donloadFileEntity.setId(id);
                donloadFileEntity.setUserID(userID);
                donloadFileEntity.setSpeed(speed);
                donloadFileEntity.setConvertSpeed(convertSpeed);
                donloadFileEntity.setFailNum(failNum);
                donloadFileEntity.setDownloadUrl(downloadUrl);
                donloadFileEntity.setDownloadPath(downloadPath);
                donloadFileEntity.setFileName(fileName);
                donloadFileEntity.setFileSize(fileSize);
                donloadFileEntity.setState(state);
                donloadFileEntity.setIsDownloadComplete(isDownloadComplete);
                donloadFileEntity.setCurrentProgress(currentProgress);
                donloadFileEntity.setCompleteTime(completeTime);
                donloadFileEntity.setIsRedirect(isRedirect);
                donloadFileEntity.setRedirectUrl(redirectUrl);
                donloadFileEntity.setApkImg(apkImg);
                donloadFileEntity.setApkPackage(apkPackage);

                list.add(donloadFileEntity);
            }
        }
        cursor.close();
        return list;

    }


    /**
     * 根据 UserID 和 DownloadUrl 去查询数据库里的对应数据
     * @param userId
     * @param downloadUrl
     * @return
     */
    public static DownloadEntity query(String userId, String downloadUrl){
        DownloadEntity downDonloadFileEntity = null;
        // SQLite compares column names case-insensitively, so userId here matches the userID
        // column. The two values are bound through the ? placeholders in args order, so they need
        // no quoting.
        String sql = "userId =? and downloadUrl =?";
        String[] args ={ userId, downloadUrl};
        Cursor cursor = AppApplication.getDbHelper()
                .query(DBDownManagerHelper.TABLE_NAME, null, sql, args, null, null, null);
        if (cursor== null){
            // A null cursor gives the same result as no matching row.
            return null;
        }
        // Each matching row replaces the previous entity, so when several rows share the user ID
        // and URL, the last one the cursor returns is handed back. Example: two rows for (u1, url)
        // with ids 3 and 7, read in that order, give the entity with id 7.
        while (cursor.moveToNext()){
            long id = cursor.getLong(cursor.getColumnIndex("id"));
            String userID = cursor.getString(cursor.getColumnIndex("userID"));
            long speed = cursor.getLong(cursor.getColumnIndex("speed"));
            String convertSpeed = cursor.getString(cursor.getColumnIndex("convertSpeed"));
            int failNum = cursor.getInt(cursor.getColumnIndex("failNum"));
            String urlString = cursor.getString(cursor.getColumnIndex("downloadUrl"));
            String downloadPath = cursor.getString(cursor.getColumnIndex("downloadPath"));
            String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
            long fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
            int state  = cursor.getInt(cursor.getColumnIndex("state"));
            boolean isDownloadComplete = cursor.getInt(cursor.getColumnIndex("isDownloadComplete")) == 1;
            long currentProgress = cursor.getLong(cursor.getColumnIndex("currentProgress"));
            long completeTime = cursor.getLong(cursor.getColumnIndex("completeTime"));
            boolean isRedirect = cursor.getInt(cursor.getColumnIndex("isRedirect")) == 1;
            String redirectUrl = cursor.getString(cursor.getColumnIndex("redirectUrl"));
            String apkImg = cursor.getString(cursor.getColumnIndex("apkImg"));
            String apkPackage = cursor.getString(cursor.getColumnIndex("apkPackage"));

            downDonloadFileEntity = new DownloadEntity();
            downDonloadFileEntity.setId(id);
            downDonloadFileEntity.setUserID(userID);
            downDonloadFileEntity.setSpeed(speed);
            downDonloadFileEntity.setConvertSpeed(convertSpeed);
            downDonloadFileEntity.setFailNum(failNum);
            downDonloadFileEntity.setDownloadUrl(urlString);
            downDonloadFileEntity.setDownloadPath(downloadPath);
            downDonloadFileEntity.setFileName(fileName);
            downDonloadFileEntity.setFileSize(fileSize);
            downDonloadFileEntity.setState(state);
            downDonloadFileEntity.setIsDownloadComplete(isDownloadComplete);
            downDonloadFileEntity.setCurrentProgress(currentProgress);
            downDonloadFileEntity.setCompleteTime(completeTime);
            downDonloadFileEntity.setIsRedirect(isRedirect);
            downDonloadFileEntity.setRedirectUrl(redirectUrl);
            downDonloadFileEntity.setApkImg(apkImg);
            downDonloadFileEntity.setApkPackage(apkPackage);
        }
        cursor.close();
        // Stays null when no row matched, which delete, update and saveData take as the record
        // being absent.
        return downDonloadFileEntity;
    }


    /**
     * Removes every row for the given user ID and URL and returns how many were removed; it
     * returns 0 without touching the table when query finds none.
     */
    public static int delete(String userID,String downloadUrl){
        DownloadEntity downDonloadFileEntity  = query(userID, downloadUrl);
        if (downDonloadFileEntity == null)return 0;

        String sql = "userId =? and downloadUrl =?";
        String[] args ={ userID, downloadUrl};

        // Uses the same selection as query, so all rows for the pair are removed together. The log
        // below reports success only when exactly one row was deleted, so two rows for the pair
        // return 2 and take the other branch.
        int deletedRows = AppApplication.getDbHelper()
                .delete(DBDownManagerHelper.TABLE_NAME, sql, args);
        //执行删除
        if (deletedRows == 1){
            Log.e("TAG", "删除成功");
        }else {
            Log.e("TAG", "删除失败");
        }
        return deletedRows;
    }



    /**
     * Overwrites the stored row for the entity's user ID and URL with every field of the entity.
     * If query finds no such row, nothing is written and nothing is inserted. Nothing is returned,
     * so the outcome shows only in the log.
     */
    public static void update(DownloadEntity entity){
        DownloadEntity downDonloadFileEntity  = query(entity.getUserID(), entity.getDownloadUrl());
        if (downDonloadFileEntity == null)return;

        //更新数据
        ContentValues values = new ContentValues();
        // id is not in the values, so the row keeps its id; userID and downloadUrl are rewritten
        // with the same values the selection matched on.
        values.put("userID", entity.getUserID());
        values.put("speed", entity.getSpeed());
        values.put("convertSpeed", entity.getConvertSpeed());
        values.put("failNum", entity.getFailNum());
        values.put("downloadUrl", entity.getDownloadUrl());
        values.put("downloadPath", entity.getDownloadPath());
        values.put("fileName", entity.getFileName());
        values.put("fileSize", entity.getFileSize());
        values.put("state", entity.getState());
        values.put("isDownloadComplete", entity.isDownloadComplete()?1:0);
        values.put("currentProgress", entity.getCurrentProgress());
        values.put("completeTime", entity.getCompleteTime());
        values.put("isRedirect", entity.isRedirect()?1:0);
        values.put("redirectUrl", entity.getRedirectUrl());
        values.put("apkImg", entity.getApkImg());
        values.put("apkPackage", entity.getApkPackage());

        String sql = "userId =? and downloadUrl =?";
        String[] args ={ entity.getUserID(), entity.getDownloadUrl()};

        int updatedRows = AppApplication.getDbHelper()
                .update(DBDownManagerHelper.TABLE_NAME,values,sql, args);
        // Success is logged only for exactly one updated row; if several rows share the pair, all
        // get the new values but the failure message is logged.
        if (updatedRows == 1){
            Log.e("TAG", "更新成功");
        }else {
            Log.e("TAG", "更新失败");
        }

    }


    /**
     * Upserts by user ID and URL: an existing row is updated, otherwise a new one is inserted.
     * Because update calls query again, an existing record is looked up twice per save. Example:
     * saving (u1, url) the first time inserts a row, and saving it again with a new
     * currentProgress updates that row instead of adding a second.
     */
    public static void saveData(DownloadEntity donloadFileEntity){
        //更新(有) 插入(new)
        DownloadEntity downDonloadFileEntity  = query(donloadFileEntity.getUserID(), donloadFileEntity.getDownloadUrl());
        if (downDonloadFileEntity != null){
            update(donloadFileEntity);
            Log.e("TAG", "更新数据");
        }else {
            insert(donloadFileEntity);
            Log.e("TAG", "添加数据");
        }
    }


}
