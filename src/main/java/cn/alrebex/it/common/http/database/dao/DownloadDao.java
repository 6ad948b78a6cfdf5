/*
 * Persists DownloadInfo records in a single SQLite table keyed by the download key, so a
 * download's position can be read back later. A database is opened lazily through a static helper
 * built from ContextHolder's context on first use. save writes a whole record, replacing any row
 * with the same key. queryInfo rebuilds a record from that row, and queryPosition reduces it to
 * the stored position or -1.
 */
package cn.alrebex.it.common.http.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.alrebex.it.common.http.database.bean.DownloadInfo;
import cn.alrebex.it.hdtoolkits.app.ContextHolder;

public class DownloadDao {

    private static final String TABLE = "download_info";
    /**
     * Created on the first database() call that finds a context, then shared by every later call.
     */
    private static DbHelper helper;


    /**
     * Returns the stored position of the record with info's key, or -1 when there is none.
     */
    public static long queryPosition(DownloadInfo downloadInfo) {
        // A null argument is treated like a missing row and also yields -1.
        DownloadInfo stored = downloadInfo == null ? null : queryInfo(downloadInfo.getKey());
        return stored != null ? stored.getCurrentPosition() : -1L;
    }

    /**
     * Returns the record stored under key, or null when there is none.
     */
    public static DownloadInfo queryInfo(int key) {
        SQLiteDatabase db = database();
        if (db == null) {
            return null;
        }
        // download_key is the primary key, so at most one row matches; try-with-resources closes
        // the cursor on every return path.
        try (Cursor cursor = db.query(TABLE, null, "download_key = ?", new String[]{String.valueOf(key)},
                null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            DownloadInfo info = new DownloadInfo(key,
                    cursor.getString(cursor.getColumnIndexOrThrow("url")),
                    cursor.getString(cursor.getColumnIndexOrThrow("save_path")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("total_size")));
            // process is not a column, so the rebuilt record always has process 0.
            info.setDownloadPosition(cursor.getLong(cursor.getColumnIndexOrThrow("position")));
            info.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("file_name")));
            return info;
        }
    }

    /**
     * Stores the record under its key, replacing an earlier one.
     */
    public static void save(DownloadInfo info) {
        SQLiteDatabase db = database();
        if (db == null || info == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("download_key", info.getKey());
        values.put("url", info.getUrl());
        values.put("save_path", info.getSavePath());
        values.put("position", info.getCurrentPosition());
        values.put("total_size", info.getTotalSize());
        values.put("file_name", info.getFileName());
        // CONFLICT_REPLACE deletes any row with the same download_key before inserting, so all six
        // columns are overwritten, not merged.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Synchronized so concurrent first calls build only one helper; while ContextHolder has no
     * context it returns null and tries again on the next call.
     */
    private static synchronized SQLiteDatabase database() {
        if (helper == null) {
            Context context = ContextHolder.getContext();
            if (context == null) {
                return null;
            }
            helper = new DbHelper(context);
        }
        return helper.getWritableDatabase();
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            // Schema version 1 with an empty onUpgrade, so changing the table needs both a version
            // bump and upgrade code.
            super(context, "http_download.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (download_key INTEGER PRIMARY KEY, url TEXT, save_path TEXT,"
                    + " position INTEGER, total_size INTEGER, file_name TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
