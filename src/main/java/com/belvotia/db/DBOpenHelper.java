/*
 * Opens the account database and hands every caller the same writable connection. onCreate builds
 * the table from UserAccountDao.createTableSql the first time the file is created.
 */
package com.belvotia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 账号数据库（t_user），全局共用一个连接
 */
public class DBOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "user_account.db";
    private static SQLiteDatabase database;
    private static Context appContext;

    private DBOpenHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized SQLiteDatabase getDatabase(Context context) {
        Context app = context.getApplicationContext();
        // A new connection is made when none exists, the old one was closed, or a different
        // application context is passed in.
        if (database == null || !database.isOpen() || app != appContext) {
            appContext = app;
            database = new DBOpenHelper(app).getWritableDatabase();
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(UserAccountDao.createTableSql());
    }

    /**
     * Runs only when the version passed to the constructor rises above the stored one; it is 1
     * now.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
