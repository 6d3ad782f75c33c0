/*
 * SQLite store for the navigation menu in navigation.db, schema version 1, with one table "menu"
 * holding an autoincrement id, a name and a url. To replace the menu, callers empty the table and
 * then insert a fresh list.
 */
package com.bradetor.app.databases.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradetor.app.models.Navigation;

import java.util.List;

public class DbNavigation extends SQLiteOpenHelper {

    public DbNavigation(Context context) {
        super(context, "navigation.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE menu (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Deleting with no where clause removes every row but keeps the table.
     */
    public void truncateTableMenu(String table) {
        getWritableDatabase().delete(table, null, null);
    }

    /**
     * Each entry is a separate insert with no surrounding transaction; a null name or url is
     * stored as SQL NULL.
     */
    public void addListCategory(List<Navigation> navigations, String table) {
        SQLiteDatabase db = getWritableDatabase();
        for (Navigation navigation : navigations) {
            ContentValues values = new ContentValues();
            values.put("name", navigation.name);
            values.put("url", navigation.url);
            db.insert(table, null, values);
        }
    }
}
