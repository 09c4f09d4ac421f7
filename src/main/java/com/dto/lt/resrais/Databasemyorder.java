/*
 * Keeps dishes in one SQLite table whose eleven text columns follow COLUMNS, and insertData,
 * onCreate and FourFragment.lire all depend on that order. Callers add rows with insertData,
 * remove them by key with deleteData, test for them with contains or hasRows, and read every row
 * through getAllData, whose cursor the caller must close.
 */
package com.dto.lt.resrais;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The order table: one row a dish, found by its key cle.
 */
public class Databasemyorder extends SQLiteOpenHelper {
    static final String TABLE = "produit";
    static final String[] COLUMNS = {"name", "price", "url", "des", "idres", "type", "state", "max", "min", "cle", "fav"};

    public Databasemyorder(Context context) {
        this(context, "myorder.db");
    }

    /**
     * Lets a subclass reuse the same table in a different database file; every file is opened at
     * version 1.
     */
    Databasemyorder(Context context, String fichier) {
        super(context, fichier, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Makes one TEXT column per entry, e.g. "name TEXT, price TEXT, ..., fav TEXT", with no
        // key or uniqueness rule, so the same cle can be inserted more than once.
        db.execSQL("CREATE TABLE " + TABLE + " (" + String.join(" TEXT, ", COLUMNS) + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every stored row before the table is recreated empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public boolean insertData(String name, String price, String url, String des, String idres, String type,
                              String state, String max, String min, String cle, String fav) {
        String[] values = {name, price, url, des, idres, type, state, max, min, cle, fav};
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            // values[i] lands in COLUMNS[i], so the parameter order must match the column order.
            contentValues.put(COLUMNS[i], values[i]);
        }
        // insert returns -1 when the row cannot be written, and that becomes false.
        return getWritableDatabase().insert(TABLE, null, contentValues) != -1;
    }

    public int deleteData(String cle) {
        // Removes every row with this key, duplicates included, and returns how many went, which
        // is 0 when none matched.
        return getWritableDatabase().delete(TABLE, "cle = ?", new String[]{cle});
    }

    /** Whether the dish with this key is stored. */
    public boolean contains(String cle) {
        Cursor cursor = getReadableDatabase().query(TABLE, null, "cle = ?", new String[]{cle}, null, null, null);
        boolean stored = cursor.moveToFirst();
        cursor.close();
        return stored;
    }

    /** Whether the table has a row. */
    public boolean hasRows() {
        Cursor cursor = getAllData();
        boolean rows = cursor.moveToFirst();
        cursor.close();
        return rows;
    }

    public Cursor getAllData() {
        // The cursor is left open for the caller to close, as FourFragment.lire does.
        return getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, null);
    }
}
