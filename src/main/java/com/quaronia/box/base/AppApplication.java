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
        if (db == null) {
            db = new DBDownManagerHelper(instance).getWritableDatabase();
        }
        return db;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        db = null;
        ToastUtils.init(this);
    }
}
