/*
 * Keeps one SQLite row per shortcut icon installed: insertInstallIcon adds a row stamped with
 * today's yyyyMMdd date, and isInstalled looks a site URL up. Each method opens the database and
 * closes the helper when it is done.
 */
package com.fennera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennera.manager.DateManager;

/**
 * The shortcut ("bacon") icons installed from ads: one row per install.
 */
public class BaconDB extends SQLiteOpenHelper {
    private static final String TABLE = "install_icon";

    public BaconDB(Context context) {
        super(context, "fennera_bacon.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Nothing makes site_url unique, so installing the same site twice adds two rows.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, site_url TEXT, install_date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertInstallIcon(String title, String siteUrl) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("site_url", siteUrl);
        values.put("install_date", DateManager.getDate());
        getWritableDatabase().insert(TABLE, null, values);
        close();
    }

    public boolean isInstalled(String siteUrl) {
        // Try-with-resources closes the cursor before the finally block closes the helper.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id"}, "site_url = ?", new String[]{siteUrl}, null, null, null)) {
            // True when at least one row has exactly this site_url.
            return cursor.moveToFirst();
        } finally {
            close();
        }
    }
}
