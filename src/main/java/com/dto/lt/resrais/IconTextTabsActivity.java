package com.dto.lt.resrais;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: a tab bar over the menu, account, orders and favourites tabs. All four fragments
 * are added at once, the hidden ones kept, so the views the adapters reach through static fields
 * exist from the start.
 */
public class IconTextTabsActivity extends Activity {
    public static boolean ischeck;
    private final Fragment[] fragments = {new OneFragment(), new TwoFragment(), new ThreeFragment(), new FourFragment()};
    private LinearLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icon_text_tabs);
        tabs = findViewById(R.id.tabs);
        List<Product> aucun = new ArrayList<>();
        View[] vues = {
                new ProductListAdapter(this, aucun).getTabView(getString(R.string.menu)),
                new ProductListAdapter(this, aucun).getTabView(getString(R.string.compte)),
                new ProductmyListAdapter(this, aucun).getTabView(getString(R.string.commandes)),
                new ProductfavListAdapter(this, aucun).getTabView(getString(R.string.favoris))};
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        for (int i = 0; i < vues.length; i++) {
            final int tab = i;
            tabs.addView(vues[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            vues[i].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    select(tab);
                }
            });
            ft.add(R.id.pager, fragments[i]);
        }
        ft.commit();
        select(0);
    }

    /** Shows the tab at this index and hides the others. */
    public void select(int tab) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            tabs.getChildAt(i).setSelected(i == tab);
            if (i == tab) {
                ft.show(fragments[i]);
            } else {
                ft.hide(fragments[i]);
            }
        }
        ft.commit();
    }
}
