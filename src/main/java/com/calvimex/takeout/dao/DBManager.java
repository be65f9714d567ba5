package com.calvimex.takeout.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the app database helper. The code defines no table yet, so the database is created empty
 * on first open.
 */
public class DBManager {

    private static SQLiteOpenHelper helper;

    public static void initDataBase(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "takeout.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }
}
