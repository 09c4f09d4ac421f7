package com.dto.lt.resrais;

import android.content.Context;

/**
 * The favourites table: the same columns as the order table, in a database of its own.
 */
public class Databasefavori extends Databasemyorder {
    public Databasefavori(Context context) {
        super(context, "favori.db");
    }
}
