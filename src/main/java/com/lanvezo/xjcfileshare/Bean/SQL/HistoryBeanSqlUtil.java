/*
 * Stores history records in one SQLite table in history.db, through a lazily created helper shared
 * by the whole process and bound to the application context. add writes a bean without its id so
 * that SQLite assigns one, searchAll reads every row back ordered by id, and the two deletes
 * remove either all rows or the rows of one path. The helper opens the database on demand on the
 * calling thread.
 */
package com.lanvezo.xjcfileshare.Bean.SQL;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvezo.xjcfileshare.FileSDK.MyApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The history records, kept in SQLite.
 */
public class HistoryBeanSqlUtil extends SQLiteOpenHelper {
    private static final String TABLE = "history";
    private static HistoryBeanSqlUtil sInstance;

    /**
     * synchronized so that two threads cannot each build a helper. MyApp.getContext must already
     * be set, which MyApp.onCreate does.
     */
    public static synchronized HistoryBeanSqlUtil getInstance() {
        if (sInstance == null) {
            sInstance = new HistoryBeanSqlUtil(MyApp.getContext());
        }
        return sInstance;
    }

    private HistoryBeanSqlUtil(Context context) {
        // Schema version 1, with no cursor factory.
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids only grow, so ordering by id gives insertion order even after deletes.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, name TEXT,"
                + " fileType TEXT, time TEXT, zxingUrl TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void add(HistoryBean bean) {
        ContentValues values = new ContentValues();
        values.put("path", bean.getPath());
        values.put("name", bean.getName());
        values.put("fileType", bean.getFileType());
        values.put("time", bean.getTime());
        values.put("zxingUrl", bean.getZxingUrl());
        // id is left out of the values, so any id on the bean is ignored and SQLite assigns the
        // next one.
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Every record, in the order they were added.
     */
    public List<HistoryBean> searchAll() {
        List<HistoryBean> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE,
                new String[]{"id", "path", "name", "fileType", "time", "zxingUrl"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            // Columns are read by index in the order of the projection above, so changing one
            // means changing the other.
            list.add(new HistoryBean(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5)));
        }
        cursor.close();
        return list;
    }

    public void delAll() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    /**
     * Deletes every record of this path.
     */
    public void delByID(String path) {
        // The path is bound as an argument and matched exactly, so duplicate records of the same
        // file are all removed.
        getWritableDatabase().delete(TABLE, "path = ?", new String[]{path});
    }
}
