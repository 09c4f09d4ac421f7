/*
 * Lists the dishes read from the bundled menu.json and shows a button that jumps to tab 2 while
 * the order table holds at least one row. The list is redrawn and the button's visibility is
 * checked again each time the tab is shown. Changes made to the order table while another tab was
 * showing are picked up that way.
 */
package com.dto.lt.resrais;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The menu tab: the dishes of assets/menu.json, and the button that opens the orders tab while
 * the order table has rows.
 */
public class OneFragment extends Fragment {
    /**
     * Static, so it holds the button of the most recently created view, and suivreCommande keeps
     * its visibility current.
     */
    public static Button btnvalid;
    private ProductListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_one, container, false);
        adapter = new ProductListAdapter(getActivity(), lireMenu());
        ((ListView) rootView.findViewById(R.id.list)).setAdapter(adapter);
        btnvalid = rootView.findViewById(R.id.btnvalid);
        // Index 2 is the orders tab in the order the activity adds its fragments.
        btnvalid.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((IconTextTabsActivity) getActivity()).select(2);
            }
        });
        suivreCommande();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Redraws the rows from the same list; menu.json is not read again.
            adapter.notifyDataSetChanged();
            suivreCommande();
        }
    }

    private void suivreCommande() {
        // A new Databasemyorder is asked each time, and hasRows closes its cursor before
        // returning.
        btnvalid.setVisibility(new Databasemyorder(getActivity()).hasRows() ? View.VISIBLE : View.GONE);
    }

    private List<Product> lireMenu() {
        List<Product> menu = new ArrayList<>();
        try (InputStream is = getActivity().getAssets().open("menu.json")) {
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // file as one string.
            JSONArray plats = new JSONArray(new Scanner(is, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < plats.length(); i++) {
                JSONObject plat = plats.getJSONObject(i);
                String[] v = new String[Databasemyorder.COLUMNS.length];
                for (int c = 0; c < v.length; c++) {
                    // getString throws when a dish lacks any of the column names, so every entry
                    // needs all eleven keys.
                    v[c] = plat.getString(Databasemyorder.COLUMNS[c]);
                }
                menu.add(new Product(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10]));
            }
        } catch (IOException | JSONException e) {
            // On an IO or JSON error the dishes parsed before the failure are kept and the rest
            // are dropped; a file that cannot be opened gives an empty menu.
            e.printStackTrace();
        }
        return menu;
    }
}
