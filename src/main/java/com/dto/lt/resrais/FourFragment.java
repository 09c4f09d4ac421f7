/*
 * Shows the favourites database as a list and rebuilds the adapter from a fresh read each time the
 * tab becomes visible again. Its static lire helper turns a table cursor into Products, and
 * ThreeFragment uses it for the order table too.
 */
package com.dto.lt.resrais;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites tab: the favourites table's rows.
 */
public class FourFragment extends Fragment {
    private ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = (ListView) inflater.inflate(R.layout.fragment_four, container, false);
        charger();
        return list;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            charger();
        }
    }

    private void charger() {
        // A new Databasefavori is opened on each call, and the cursor it returns is closed inside
        // lire.
        list.setAdapter(new ProductfavListAdapter(getActivity(), lire(new Databasefavori(getActivity()).getAllData())));
    }

    /** Reads the rows of a table's cursor, columns in Databasemyorder.COLUMNS order, and closes it. */
    static List<Product> lire(Cursor c) {
        List<Product> produits = new ArrayList<>();
        // moveToNext starts before the first row and visits every row, so an empty table gives an
        // empty list.
        while (c.moveToNext()) {
            // Position i is COLUMNS[i], so column 10, fav, becomes the Product's fav.
            produits.add(new Product(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                    c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10)));
        }
        c.close();
        return produits;
    }
}
