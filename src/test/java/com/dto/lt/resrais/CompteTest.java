/*
 * Exercises the account tab, TwoFragment, against ApiServer. It covers filling the form from
 * stored preferences, switching to login without an account, the new-password checkbox, updates
 * and their error messages, logout, and the region and language helpers. Most tests call connecte
 * first so that the server and the "compte" preferences agree on one account. Updates finish in
 * the background, so outcomes are awaited through the toast with message or through attendre.
 */
package com.dto.lt.resrais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CompteTest extends Ecran {
    static final String NUM = "0550123456";

    /** An account that the stand-in holds and the app has stored, on the account tab. */
    private void connecte() {
        // The server has to know the account for updates to succeed, and the stored preferences
        // make the tab show the form instead of the login prompt.
        api.addAccount("7", "Haddad", "Amine", "photo.png", "amine@mail.dz", NUM, "secret");
        compte().edit().putString("nom", "Haddad").putString("prenom", "Amine").putString("email", "amine@mail.dz")
                .putString("numero", NUM).putString("pass", "secret").putString("id", "7").commit();
        lancer();
        onglet(COMPTE);
    }

    private int visible(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private TwoFragment fragment() {
        // getFragments lists fragments in the order IconTextTabsActivity added them, so index
        // COMPTE is the account tab.
        return (TwoFragment) activity.getFragmentManager().getFragments().get(COMPTE);
    }

    @Test
    public void avecUnCompteLeFormulaireEstRempli() {
        connecte();
        // scrollView holds the form and ll holds the login prompt, and only one of them is
        // visible.
        assertEquals(View.VISIBLE, visible(R.id.scrollView));
        assertEquals(View.GONE, visible(R.id.ll));
        assertEquals("Haddad", texte(activity.getWindow().getDecorView(), R.id.editNom2));
        assertEquals("Amine", texte(activity.getWindow().getDecorView(), R.id.editPrenom2));
        assertEquals("amine@mail.dz", texte(activity.getWindow().getDecorView(), R.id.editEmail2));
        assertEquals(NUM, texte(activity.getWindow().getDecorView(), R.id.editNum2));
    }

    @Test
    public void sansCompteLeBoutonOuvreLaConnexion() {
        lancer();
        onglet(COMPTE);
        assertEquals(View.GONE, visible(R.id.scrollView));
        assertEquals(View.VISIBLE, visible(R.id.ll));
        // Without a stored account the button opens LoginActivity and finishes the tabs.
        clic(activity.findViewById(R.id.button7));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laCaseMontreEtCacheLesNouveauxMotsDePasse() {
        connecte();
        // The new-password fields start hidden, and the checkbox shows and hides both of them
        // together.
        assertEquals(View.GONE, visible(R.id.editNMdp));
        clic(activity.findViewById(R.id.cbMdp));
        assertEquals(View.VISIBLE, visible(R.id.editNMdp));
        assertEquals(View.VISIBLE, visible(R.id.editCnfrmNMdp));
        clic(activity.findViewById(R.id.cbMdp));
        assertEquals(View.GONE, visible(R.id.editNMdp));
        assertEquals(View.GONE, visible(R.id.editCnfrmNMdp));
    }

    @Test
    public void validerEnregistreLeCompteRenvoye() throws Exception {
        connecte();
        saisir(activity, R.id.editNom2, "Benali");
        saisir(activity, R.id.editPrenom2, "Karim");
        saisir(activity, R.id.editNum2, "0661234567");
        saisir(activity, R.id.editMdp2, "secret");
        // Ticking the box shows the new-password pair so it can be filled.
        clic(activity.findViewById(R.id.cbMdp));
        saisir(activity, R.id.editNMdp, "neuf");
        saisir(activity, R.id.editCnfrmNMdp, "neuf");
        clic(activity.findViewById(R.id.btnValider));
        // Waits for the update's toast before reading the preferences.
        message("Vos informations ont été mises à jour");
        assertEquals("Benali", compte().getString("nom", ""));
        assertEquals("Karim", compte().getString("prenom", ""));
        assertEquals("0661234567", compte().getString("numero", ""));
        // After an update the password is not kept in the preferences, and the id stays as it was.
        assertFalse(compte().contains("pass"));
        assertEquals("7", compte().getString("id", ""));

        // The next update names the account by its new number.
        clic(activity.findViewById(R.id.cbMdp));
        saisir(activity, R.id.editNom2, "Benali Haddad");
        saisir(activity, R.id.editMdp2, "neuf");
        clic(activity.findViewById(R.id.btnValider));
        // The latest toast already has the update text from the first round, so this waits on the
        // stored name instead.
        attendre(() -> "Benali Haddad".equals(compte().getString("nom", "")));
    }

    @Test
    public void laReponseEstEnregistreeApresLaFermetureDeLEcran() throws Exception {
        connecte();
        saisir(activity, R.id.editNom2, "Benali");
        saisir(activity, R.id.editMdp2, "secret");
        // performClick without idle leaves the request pending while the activity is destroyed.
        activity.findViewById(R.id.btnValider).performClick();
        controle.pause().stop().destroy();
        // The reply is still stored and announced after the screen has gone.
        message("Vos informations ont été mises à jour");
        assertEquals("Benali", compte().getString("nom", ""));
    }

    @Test
    public void chaqueControleDuFormulaireRetientLEnvoi() {
        api.addAccount("7", "Haddad", "Amine", "photo.png", "amine@mail.dz", NUM, "secret");
        // Only a name and a number are stored, which is enough for the tab to show the form.
        compte().edit().putString("nom", "Haddad").putString("numero", NUM).commit();
        // Each case spoils one field of an otherwise valid form and gives the error text expected
        // on that field.
        Object[][] cas = {
                {R.id.editMdp2, "", "Entrez le mot de passe"},
                {R.id.editNom2, "", "Entrez le nom"},
                {R.id.editEmail2, "amine@mail", "Entrez un email valide"},
                {R.id.editNum2, "0912345678", "Entrez un numéro valide"},
                {R.id.editCnfrmNMdp, "autre", "Les mots de passe ne sont pas identiques"}};
        for (Object[] c : cas) {
            lancer();
            onglet(COMPTE);
            // Valid baseline of current password, ticked box and matching new passwords, after
            // which the case's field overrides one value.
            saisir(activity, R.id.editMdp2, "secret");
            clic(activity.findViewById(R.id.cbMdp));
            saisir(activity, R.id.editNMdp, "neuf");
            saisir(activity, R.id.editCnfrmNMdp, "neuf");
            saisir(activity, (Integer) c[0], (String) c[1]);
            clic(activity.findViewById(R.id.btnValider));
            assertEquals(c[2], "" + ((TextView) activity.findViewById((Integer) c[0])).getError());
            // Checked after every case, so a dialog shown in any case so far fails the test.
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void mauvaisMotDePasseEtNumeroPrisOntChacunLeurMessage() throws Exception {
        connecte();
        // A second account owns another number, so taking that number must be refused.
        api.addAccount("8", "Saidi", "Nour", "", "", "0771234567", "x");
        saisir(activity, R.id.editMdp2, "faux");
        clic(activity.findViewById(R.id.btnValider));
        message("Numéro ou mot de passe incorrect");
        saisir(activity, R.id.editMdp2, "secret");
        saisir(activity, R.id.editNum2, "0771234567");
        clic(activity.findViewById(R.id.btnValider));
        // The taken number is refused and the stored number keeps its old value.
        message("Ce numéro est déjà utilisé");
        assertEquals(NUM, compte().getString("numero", ""));
    }

    @Test
    public void sansServeurPasDeConnexion() throws Exception {
        connecte();
        // With the server stopped the request fails and the tab reports no connection.
        api.stop();
        saisir(activity, R.id.editMdp2, "secret");
        clic(activity.findViewById(R.id.btnValider));
        message("Pas de connexion");
    }

    @Test
    public void deconnexionEffaceLeCompteEtOuvreLaConnexion() {
        connecte();
        // Cleared first so the last assertion shows that logout sets it.
        IconTextTabsActivity.ischeck = false;
        clic(activity.findViewById(R.id.btnloginout));
        // The keys are rewritten as empty strings rather than removed, since a removed key would
        // return the "?" default.
        for (String cle : new String[]{"nom", "url", "email", "numero", "pass", "id"}) {
            assertEquals("", compte().getString(cle, "?"));
        }
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(IconTextTabsActivity.ischeck);
    }

    @Test
    public void iniSpinnerSelectionneLaWilayaNommee() {
        connecte();
        Spinner spinner = activity.findViewById(R.id.spinner);
        fragment().iniSpinner("Oran");
        // The selection is checked by the entry's displayed text, trimmed.
        assertEquals("وهران", spinner.getSelectedItem().toString().trim());
        fragment().iniSpinner("Tindouf");
        assertEquals("تندوف", spinner.getSelectedItem().toString().trim());
    }

    @Test
    public void changeLangEnregistreEtAppliqueLaLangue() {
        lancer();
        // changeLang saves the code under Language in CommonPrefs and applies its locale, France
        // for "fr".
        fragment().changeLang("fr");
        assertEquals("fr", activity.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).getString("Language", ""));
        assertEquals(Locale.FRANCE, activity.getResources().getConfiguration().getLocales().get(0));

        activity.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).edit().putString("Language", "en").commit();
        // loadLocale reads the preference back, and "en" is expected to become Locale.UK both as
        // the default and in the resources.
        fragment().loadLocale();
        assertEquals(Locale.UK, Locale.getDefault());
        assertEquals(Locale.UK, activity.getResources().getConfiguration().getLocales().get(0));
    }
}
