/*
 * Tests of LoginActivity against the api server. Each test adds one account, fills the number and
 * password fields and presses the login button. A correct pair stores the account's fields, but
 * not its password, in the account preferences, finishes the activity and starts
 * IconTextTabsActivity. A wrong password shows an error message and stores nothing, and empty
 * fields get errors on the fields themselves with no dialog shown.
 */
package com.dto.lt.resrais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends Ecran {
    private LoginActivity login;

    /**
     * The account added here has number 0550123456 and password secret; each test passes its own
     * pair to check against it.
     */
    private void connexion(String numero, String pass) {
        api.addAccount("7", "Haddad", "Amine", "photo.png", "amine@mail.dz", "0550123456", "secret");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        saisir(login, R.id.editNum, numero);
        saisir(login, R.id.editMdp, pass);
        clic(login.findViewById(R.id.btnLogin));
    }

    @Test
    public void connexionEnregistreLeCompteEtRevientAuxOnglets() throws Exception {
        connexion("0550123456", "secret");
        // The test waits for the activity to finish instead of checking right after the click.
        attendre(() -> login.isFinishing());
        String[][] attendu = {{"nom", "Haddad"}, {"prenom", "Amine"}, {"url", "photo.png"}, {"email", "amine@mail.dz"},
                {"numero", "0550123456"}, {"id", "7"}};
        for (String[] a : attendu) {
            assertEquals(a[1], compte().getString(a[0], ""));
        }
        // The password is never kept on the device.
        assertFalse(compte().contains("pass"));
        assertEquals(IconTextTabsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mauvaisMotDePasseNeConnectePas() throws Exception {
        connexion("0550123456", "faux");
        // The server answers a wrong password with success 2, which the app turns into this
        // message.
        message("Numéro ou mot de passe incorrect");
        assertEquals("", compte().getString("numero", ""));
        assertFalse(login.isFinishing());
    }

    @Test
    public void champVideRetientLEnvoi() {
        connexion("", "");
        assertEquals("Entrez un numéro valide", "" + ((TextView) login.findViewById(R.id.editNum)).getError());
        assertEquals("Entrez le mot de passe", "" + ((TextView) login.findViewById(R.id.editMdp)).getError());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
