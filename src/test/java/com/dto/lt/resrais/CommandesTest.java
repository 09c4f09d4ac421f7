/*
 * Drives the orders tab through the Ecran helpers. Each test stores dishes in the order table,
 * launches the app, switches to tab 2 and checks the rows, their quantities and the totals. totaux
 * reads the static fields ThreeFragment keeps and expects a delivery charge of 200 on top of the
 * dishes.
 */
package com.dto.lt.resrais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CommandesTest extends Ecran {
    private void totaux(int plats) {
        // prical holds the dishes only, while prictotal adds 200, so 900 gives 1100.
        assertEquals("" + plats, ThreeFragment.prical);
        assertEquals("Total des plats : " + plats + " دج", ThreeFragment.pricnon.getText().toString());
        assertEquals("Total avec livraison : " + (plats + 200) + " دج", ThreeFragment.prictotal.getText().toString());
    }

    @Test
    public void ligneMontreLePlatEtPrefixeUneImageRelative() throws Exception {
        plat(commandes(), "Couscous", "900", "couscous.png", "3", "pl1");
        lancer();
        onglet(COMMANDES);
        View ligne = ligne(COMMANDES, 0);
        assertEquals("Couscous", texte(ligne, R.id.nom));
        assertEquals("Plat Couscous", texte(ligne, R.id.loc));
        assertEquals(" 900 دج", texte(ligne, R.id.price));
        // The adapter rewrites the relative image name into a full address on the Product itself.
        assertEquals("https://media.example/files/couscous.png", ((Product) liste(COMMANDES).getItemAtPosition(0)).getUrl());
        ImageView image = ligne.findViewById(R.id.imageView2);
        // Glide loads asynchronously, so this polls instead of checking once.
        attendre(() -> image.getDrawable() != null);
    }

    @Test
    public void plusEtMoinsRestentEntreMinEtMaxEtSuiventLesTotaux() {
        // A stored number is what makes the totals panel visible.
        compte().edit().putString("numero", "0550123456").commit();
        plat(commandes(), "Couscous", "900", "https://media.example/files/couscous.png", "3", "pl1");
        lancer();
        onglet(COMMANDES);
        assertEquals(View.VISIBLE, ThreeFragment.linearLayout.getVisibility());
        totaux(900);
        View ligne = ligne(COMMANDES, 0);
        // Starting at 1 with max 3, the third press is ignored, so the quantity stops at 3 and the
        // dishes total 3 × 900 = 2700.
        for (int i = 0; i < 3; i++) {
            clic(ligne.findViewById(R.id.imageButton7));
        }
        assertEquals("3", texte(ligne, R.id.textView4));
        totaux(2700);
        // Three presses down from 3 stop at min 1, which brings the total back to 900.
        for (int i = 0; i < 3; i++) {
            clic(ligne.findViewById(R.id.imageButton));
        }
        assertEquals("1", texte(ligne, R.id.textView4));
        totaux(900);
    }

    @Test
    public void supprimerEnleveLaLigneEtSaQuantiteDesTotaux() {
        plat(commandes(), "Couscous", "900", "https://media.example/files/couscous.png", "3", "pl1");
        plat(commandes(), "Bourek", "150", "https://media.example/files/bourek.png", "10", "bo1");
        lancer();
        onglet(COMMANDES);
        // 900 + 150 = 1050.
        totaux(1050);
        // Raising the second dish to quantity 2 adds 150, giving 1200.
        clic(ligne(COMMANDES, 1).findViewById(R.id.imageButton7));
        totaux(1200);

        // Tapping a row opens a dialog whose first item deletes that dish.
        clic(ligne(COMMANDES, 0));
        ShadowAlertDialog dialogue = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Supprimer", dialogue.getItems()[0].toString());
        dialogue.clickOnItem(0);
        idle();
        assertFalse(commandes().contains("pl1"));
        assertEquals(1, liste(COMMANDES).getCount());
        // The remaining row keeps its quantity when the list is rebuilt.
        assertEquals("2", texte(ligne(COMMANDES, 0), R.id.textView4));
        // Only the second dish is left, at quantity 2, so 2 × 150 = 300; the menu button stays
        // visible because one row remains.
        totaux(300);
        assertTrue(OneFragment.btnvalid.getVisibility() == View.VISIBLE);

        clic(ligne(COMMANDES, 0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals(0, liste(COMMANDES).getCount());
        totaux(0);
        // With the table empty, the menu tab hides its button.
        assertEquals(View.GONE, OneFragment.btnvalid.getVisibility());
    }
}
