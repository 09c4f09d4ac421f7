/*
 * Robolectric tests of the menu tab and the tab strip. They check a menu row's text and image
 * loading, and the row's order button switching between ic_addd and ic_add. That button also
 * updates the orders store and shows the validate button once a dish is ordered. The totals panel
 * on ThreeFragment follows the orders only when an account number is stored. Further tests cover
 * the dish dialog's favourite and order toggles, and the tab views built by
 * ProductmyListAdapter.getTabView.
 */
package com.dto.lt.resrais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MenuTest extends Ecran {
    @Test
    public void ligneMontreLePlatEtChargeSonImage() throws Exception {
        lancer();
        View ligne = ligne(MENU, 0);
        assertEquals("Chorba", texte(ligne, R.id.nom));
        assertEquals("Soupe à l'agneau et au frik", texte(ligne, R.id.des));
        assertEquals(" 250 دج", texte(ligne, R.id.price));
        ImageView image = ligne.findViewById(R.id.imageView2);
        // The image loads in the background, so the test waits until the view has a drawable.
        attendre(() -> image.getDrawable() != null);
    }

    @Test
    public void boutonCommandeAjouteRetireEtSuitValider() {
        lancer();
        View bouton = ligne(MENU, 0).findViewById(R.id.imageButton);
        assertEquals(R.drawable.ic_addd, image(ligne(MENU, 0), R.id.imageButton));
        // With nothing ordered, the validate button starts hidden.
        assertEquals(View.GONE, OneFragment.btnvalid.getVisibility());

        clic(bouton);
        assertTrue(commandes().contains("s01"));
        assertEquals(R.drawable.ic_add, image(ligne(MENU, 0), R.id.imageButton));
        assertEquals(View.VISIBLE, OneFragment.btnvalid.getVisibility());
        // Without an account number the totals panel is left as it was.
        assertEquals(View.GONE, ThreeFragment.linearLayout.getVisibility());

        clic(bouton);
        assertFalse(commandes().contains("s01"));
        assertEquals(R.drawable.ic_addd, image(ligne(MENU, 0), R.id.imageButton));
        assertEquals(View.GONE, OneFragment.btnvalid.getVisibility());
    }

    @Test
    public void avecUnCompteLePanneauSuitLaTableEtValiderOuvreLesCommandes() {
        // Storing a number before launch makes the totals panel follow the orders, unlike the
        // previous test.
        compte().edit().putString("numero", "0550123456").commit();
        lancer();
        // Row 1 is the Salade variée dish (id sa1), as the dialog test shows.
        View bouton = ligne(MENU, 1).findViewById(R.id.imageButton);
        clic(bouton);
        assertEquals(View.VISIBLE, ThreeFragment.linearLayout.getVisibility());

        clic(OneFragment.btnvalid);
        // Validate switches to the orders tab; the fragment at index COMMANDES must now be shown,
        // with the ordered dish as its first row.
        assertFalse(activity.getFragmentManager().getFragments().get(COMMANDES).isHidden());
        assertEquals("Salade variée", texte(ligne(COMMANDES, 0), R.id.nom));

        onglet(MENU);
        clic(ligne(MENU, 1).findViewById(R.id.imageButton));
        // Cancelling the only order hides the panel again.
        assertEquals(View.GONE, ThreeFragment.linearLayout.getVisibility());
    }

    @Test
    public void dialogueDuPlatBasculeFavoriEtCommande() {
        // Stored as a favourite before launch, so its dialog opens with ic_favori; sa1 is the id
        // that contains checks.
        favoris().insertData("Salade variée", "200", "u", "d", "1", "Les salades", "1", "4", "1", "sa1", "0");
        lancer();
        clic(ligne(MENU, 1).findViewById(R.id.imageView2));
        Dialog dialogue = ShadowDialog.getLatestDialog();
        View vue = dialogue.getWindow().getDecorView();
        assertEquals("Salade variée", texte(vue, R.id.nom));
        assertEquals("Tomates, concombre, olives", texte(vue, R.id.textView10));
        // The dialog's price has no leading space, unlike the list row's.
        assertEquals("200 دج", texte(vue, R.id.textView9));
        assertEquals(R.drawable.ic_favori, image(vue, R.id.imageButton9));
        assertEquals(R.drawable.ic_addd, image(vue, R.id.imageButton8));

        // ic_favori marks a favourite and ic_fav a dish that is not one, so two clicks return to
        // the starting state.
        clic(vue.findViewById(R.id.imageButton9));
        assertFalse(favoris().contains("sa1"));
        assertEquals(R.drawable.ic_fav, image(vue, R.id.imageButton9));
        clic(vue.findViewById(R.id.imageButton9));
        assertTrue(favoris().contains("sa1"));
        assertEquals(R.drawable.ic_favori, image(vue, R.id.imageButton9));

        clic(vue.findViewById(R.id.imageButton8));
        assertTrue(commandes().contains("sa1"));
        assertEquals(R.drawable.ic_add, image(vue, R.id.imageButton8));
        assertEquals(View.VISIBLE, OneFragment.btnvalid.getVisibility());
    }

    @Test
    public void ongletsMontrentLibelleEtIcone() {
        lancer();
        ViewGroup onglets = activity.findViewById(R.id.tabs);
        // The strip holds four tabs, with the favourites tab at index FAVORIS.
        assertEquals(4, onglets.getChildCount());
        assertEquals("Favoris", texte(onglets.getChildAt(FAVORIS), R.id.textView2));
        assertEquals(R.drawable.ic_chek, image(onglets.getChildAt(FAVORIS), R.id.imageView5));

        // With an empty title, the tab view hides its label but still shows the ic_chek icon.
        View seule = new ProductmyListAdapter(activity, new ArrayList<Product>()).getTabView("");
        assertEquals(View.GONE, seule.findViewById(R.id.textView2).getVisibility());
        assertEquals(R.drawable.ic_chek, image(seule, R.id.imageView5));
    }
}
