/*
 * Reads the order table into a list and recomputes both totals each time the tab's view is created
 * or the tab is shown again. The totals and their views sit in static fields so other classes can
 * read and update them. Whether the totals panel shows depends on the "compte" preferences written
 * at login.
 */
package com.dto.lt.resrais;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * The orders tab: the order table's rows and, for a stored account, the two totals. prical is the
 * dishes' total and prictot the delivery charge, both as decimal strings.
 */
public class ThreeFragment extends Fragment {
    public static String prical = "0", prictot = "0";
    public static TextView pricnon, prictotal;
    public static LinearLayout linearLayout;
    private ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_three, container, false);
        list = rootView.findViewById(R.id.list);
        pricnon = rootView.findViewById(R.id.pricnon);
        prictotal = rootView.findViewById(R.id.prictotal);
        linearLayout = rootView.findViewById(R.id.linearLayout);
        // Read from an integer resource each time the view is created and kept as text to match
        // prical.
        prictot = "" + getResources().getInteger(R.integer.prictot);
        charger();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            charger();
        }
    }

    /** Lists the order table, each dish at quantity 1, and sets the totals to match. */
    private void charger() {
        List<Product> commandes = FourFragment.lire(new Databasemyorder(getActivity()).getAllData());
        int total = 0;
        for (Product p : commandes) {
            // Every rebuild restarts each row at quantity 1, so the total is just the sum of
            // prices, e.g. 900 + 150 = 1050.
            p.setFav("1");
            // Integer.valueOf throws NumberFormatException for a price that is not a whole number,
            // such as "9.5".
            total += Integer.valueOf(p.getPrice());
        }
        prical = "" + total;
        pricnon.setText(getString(R.string.totalnon) + " " + prical + getString(R.string.omla));
        // The delivery charge is added only for display, e.g. 1050 + 200 = 1250 when the resource
        // holds 200.
        prictotal.setText(getString(R.string.total) + " " + (total + Integer.valueOf(prictot)) + getString(R.string.omla));
        String numero = getActivity().getSharedPreferences("compte", Context.MODE_PRIVATE).getString("numero", "");
        // Shown only when an account number is stored and at least one dish is listed; an empty
        // stored number counts as no account.
        linearLayout.setVisibility(!numero.isEmpty() && !commandes.isEmpty() ? View.VISIBLE : View.GONE);
        list.setAdapter(new ProductmyListAdapter(getActivity(), commandes));
    }
}
