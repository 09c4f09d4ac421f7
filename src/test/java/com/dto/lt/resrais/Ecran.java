/*
 * Base for the Robolectric screen tests. Before each test it resets Glide and starts an ApiServer,
 * and after each test it stops the server. Tests put data in the order or favourites tables or the
 * "compte" preferences, call lancer to bring up IconTextTabsActivity, then act and check with
 * onglet, liste, ligne, clic and the waiting helpers. lancer and clic idle the main looper after
 * acting, so posted work has run before any check.
 */
package com.dto.lt.resrais;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import api.ApiServer;

import com.bumptech.glide.GlideReset;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as its launcher does, with the API stand-in running, and reaches its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class Ecran {
    /**
     * These index both the tab views and the fragments, which the activity adds in this order.
     */
    static final int MENU = 0, COMPTE = 1, COMMANDES = 2, FAVORIS = 3;
    ApiServer api;
    IconTextTabsActivity activity;
    ActivityController<IconTextTabsActivity> controle;

    @Before
    public void demarrer() throws Exception {
        // Dropped before the server starts, so the Glide instance from the previous test's
        // application is not reused.
        GlideReset.reset();
        api = new ApiServer();
    }

    @After
    public void arreter() {
        // Runs after every test, whether it passed or failed.
        api.stop();
    }

    static SharedPreferences compte() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("compte", Context.MODE_PRIVATE);
    }

    static Databasemyorder commandes() {
        // Opens the same myorder.db file the app uses, through the application context.
        return new Databasemyorder(RuntimeEnvironment.getApplication());
    }

    static Databasefavori favoris() {
        return new Databasefavori(RuntimeEnvironment.getApplication());
    }

    /** Stores a dish of the menu's shape in a table. */
    static void plat(Databasemyorder table, String nom, String prix, String url, String max, String cle) {
        // Fixed fields are a description of "Plat " plus the name, min "1" and fav "0"; tests vary
        // only the name, price, image, max and key.
        table.insertData(nom, prix, url, "Plat " + nom, "1", "Plats principaux", "1", max, "1", cle, "0");
    }

    IconTextTabsActivity lancer() {
        // setup takes the activity through create, start and resume to visible, so the tab views
        // and all four fragments exist on return.
        controle = Robolectric.buildActivity(IconTextTabsActivity.class).setup();
        activity = controle.get();
        idle();
        return activity;
    }

    void onglet(int tab) {
        clic(((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(tab));
    }

    ListView liste(int tab) {
        // Relies on the fragment manager listing fragments in the order they were added.
        return (ListView) activity.getFragmentManager().getFragments().get(tab).getView().findViewById(R.id.list);
    }

    View ligne(int tab, int position) {
        // getChildAt counts only rows currently laid out, which covers the few rows these tests
        // store.
        return liste(tab).getChildAt(position);
    }

    static void idle() {
        // Runs the main-looper tasks due within the next 50 ms, including work posted by clicks
        // and the onPostExecute of finished AsyncTasks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void clic(View v) {
        v.performClick();
        idle();
    }

    static void attendre(BooleanSupplier fait) throws InterruptedException {
        // Up to 100 polls 50 ms apart, about 5 seconds, idling each time so background results
        // reach the main thread, then fails if the condition is still false.
        for (int i = 0; i < 100 && !fait.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(fait.getAsBoolean());
    }

    /** Waits for the toast that an AsyncTask's onPostExecute shows. */
    static void message(String attendu) throws InterruptedException {
        // Only the latest toast is compared, so an earlier toast with the same text also satisfies
        // it.
        attendre(() -> attendu.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void saisir(Activity a, int id, String texte) {
        ((TextView) a.findViewById(id)).setText(texte);
    }

    static String texte(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int image(View v, int id) {
        // Returns the resource id that the view's current drawable was created from.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
