/*
 * Robolectric tests of the favourites tab. In the first test, a dish marked as favourite from the
 * menu's dish dialog appears in that tab with its name and price, and can be ordered from its row.
 * In the second, removing a favourite from the favourites dialog drops its row, while the open
 * dialog keeps acting on the dish it was opened for.
 */
package com.dto.lt.resrais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FavorisTest extends Ecran {
    @Test
    public void favoriDuMenuApparaitEtSeCommande() {
        lancer();
        // Clicking a row's image opens the dish dialog, where imageButton9 toggles the favourite.
        clic(ligne(MENU, 0).findViewById(R.id.imageView2));
        View dialogue = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clic(dialogue.findViewById(R.id.imageButton9));
        ShadowDialog.getLatestDialog().dismiss();

        onglet(FAVORIS);
        assertEquals(1, liste(FAVORIS).getCount());
        View ligne = ligne(FAVORIS, 0);
        assertEquals("Chorba", texte(ligne, R.id.nom));
        // In list rows the price carries a leading space before the dinar sign, unlike the
        // dialog's "200 دج" checked in MenuTest.
        assertEquals(" 250 دج", texte(ligne, R.id.price));
        clic(ligne.findViewById(R.id.imageButton));
        assertTrue(commandes().contains("s01"));
        // ic_add marks an ordered dish and ic_addd one not ordered, as MenuTest also checks.
        assertEquals(R.drawable.ic_add, image(ligne, R.id.imageButton));
        assertEquals(View.VISIBLE, OneFragment.btnvalid.getVisibility());
    }

    @Test
    public void retirerLeFavoriDuDialogueEnleveLaLigne() {
        // Both favourites are stored before launch, and the tab lists them in that order: Couscous
        // at row 0, Bourek at row 1.
        plat(favoris(), "Couscous", "900", "https://media.example/files/couscous.png", "3", "pl1");
        plat(favoris(), "Bourek", "150", "https://media.example/files/bourek.png", "10", "bo1");
        lancer();
        onglet(FAVORIS);
        clic(ligne(FAVORIS, 0).findViewById(R.id.imageView2));
        View dialogue = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Couscous", texte(dialogue, R.id.nom));
        assertEquals(R.drawable.ic_favori, image(dialogue, R.id.imageButton9));

        clic(dialogue.findViewById(R.id.imageButton9));
        assertFalse(favoris().contains("pl1"));
        assertEquals(R.drawable.ic_fav, image(dialogue, R.id.imageButton9));
        // Removing pl1 shrinks the list from two rows to one, so Bourek moves up to row 0.
        assertEquals(1, liste(FAVORIS).getCount());
        assertEquals("Bourek", texte(ligne(FAVORIS, 0), R.id.nom));

        // The dialog's buttons still act on its own dish once the list has shifted.
        clic(dialogue.findViewById(R.id.imageButton9));
        // imageButton8 is the dialog's order toggle; the click before it re-adds pl1 as a
        // favourite.
        clic(dialogue.findViewById(R.id.imageButton8));
        assertTrue(favoris().contains("pl1"));
        assertTrue(favoris().contains("bo1"));
        assertTrue(commandes().contains("pl1"));
        // Bourek now sits at row 0, so this confirms the order went to pl1 and not to whatever
        // dish took the dialog's old row.
        assertFalse(commandes().contains("bo1"));
    }
}
