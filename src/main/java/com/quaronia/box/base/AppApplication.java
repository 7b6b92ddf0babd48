/*
 * Application that keeps a static handle to itself and lazily opens one shared writable download
 * database.
 */
package com.quaronia.box.base;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.hjq.toast.ToastUtils;
import com.quaronia.box.db.DBDownManagerHelper;

/**
 * 作用： 应用入口
 */
public class AppApplication extends Application {

    private static AppApplication instance;
    private static SQLiteDatabase db;

    public static AppApplication getInstance() {
        return instance;
    }

    /**
     * 下载数据库，只打开一次
     */
    public static synchronized SQLiteDatabase getDbHelper() {
        // The helper is built from instance, so this needs onCreate to have run; synchronized
        // keeps two threads from opening two helpers.
        if (db == null) {
            db = new DBDownManagerHelper(instance).getWritableDatabase();
        }
        return db;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance and getDbHelper work from here on.
        instance = this;
        // 数据库随 Application 打开（Robolectric 每个测试新建一个 Application）
        db = null;
        ToastUtils.init(this);
    }
}
