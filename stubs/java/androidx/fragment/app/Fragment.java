/*
 * Stand-in for androidx.fragment.app.Fragment, which no registry reachable here serves.
 * It is the framework's own android.app.Fragment under the androidx name, so the app's
 * fragments are added with the activity's getFragmentManager().
 */
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
