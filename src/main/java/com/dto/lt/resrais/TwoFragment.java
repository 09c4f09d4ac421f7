/*
 * Shows an account-editing form filled from the "compte" shared preferences, checks the entries
 * and posts the changes to a remote script. btnValiderClick validates every field and then starts
 * UpdateInfo. UpdateInfo sends the form in the background and, on a success code, writes the
 * profile returned by the server back into "compte". Anciennumero is the stored number at load
 * time and is sent as the "id" of the record to change. Separate helpers keep a language choice in
 * "CommonPrefs" and apply it to the app's resources, and a logout button blanks the stored account
 * and opens LoginActivity.
 */
package com.dto.lt.resrais;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class TwoFragment extends Fragment {


    public static int APP_REQUEST_CODE = 1;
    public static String Server_IP = "app-server.example";

    private ProgressDialog pDialog;
    View rootView;
    String s;
    /**
     * Built once per instance from whatever Server_IP holds when the fragment is constructed, so
     * later changes to Server_IP do not reach it.
     */
    String url_modifier = "http://" + Server_IP + "/android_connect/modifier.php";
    EditText editNum;

    /**
     * Phone number held in preferences when the view was built. UpdateInfo sends it as "id" and
     * replaces it after a successful update.
     */
    String Anciennumero;
    Spinner spinner;
    /**
     * Latin-script names filled by iniCategories in onCreate. iniSpinner looks up positions in
     * this list, so it must be filled before the spinner is set up.
     */
    List<String> categories = new ArrayList<>();
    static TextView tvPosition;
    public  static String lat,lng;
    /**
     * Example traces: "0661234567" has length 10 and second digit 6, so it passes. "0312345678"
     * has length 10 and second digit 3, so it fails. "031234567" has length 9, so the second-digit
     * rule is skipped and it passes. Numbers longer than 10 digits are not limited either.
     */
    public boolean isNumberValid(String phoneNumber) {
        // check pattern

        if (phoneNumber == null) {
            return false;
        }
        // Runs before the length check, so the argument must be non-empty. The caller rejects ""
        // before calling this.
        if(phoneNumber.charAt(0)!='0'){
            return false;
        }
        if(phoneNumber.length()<9){
            return false;
        }
        if(phoneNumber.length()==10&&(phoneNumber.charAt(1)!='7'&&phoneNumber.charAt(1)!='6'&&phoneNumber.charAt(1)!='5')){
            return false;
        }
        // The digits-only check comes last, so non-digit input that already failed an earlier rule
        // never reaches it.
        if(!phoneNumber.matches("[0-9]+")){
            return false;
        }


        return true;
    }
    public void  iniSpinner(String wilaya){
        // Display names in Arabic script, in the same order as the Latin names in categories, so
        // one index refers to the same entry in both lists.
        List<String> wilayas=new ArrayList<>();

        try {

            JSONObject json = new JSONObject("{\"Algeria\":[ \"أدرار \",\"  الشلف \",\"  الأغواط \",\"  أم البواقي \",\"  باتنة \",\"  بجاية \",\"  بسكرة \",\"  بشار \",\"  البليدة \",\"  البويرة \",\"  تمنراست \",\"  تبسة \",\"  تلمسان \",\"  تيارت \",\"  تيزي وزو \",\"  الجزائر \",\"  الجلفة \",\"  جيجل \",\" سطيف \",\"  سعيدة \",\"  سكيكدة \",\" سيدي بلعباس \",\"  عنابة \",\"  قالمة \",\"  قسنطينة \",\"  المدية \",\"  مستغانم \",\"  المسيلة \",\"  معسكر \",\" ورقلة \",\" وهران \",\" البيض \",\"اليزي \",\"برج بوعريريج \",\"بومرداس\",\" الطارف \",\"تندوف \",\" تسمسيلت \",\" الوادي \",\" خنشلة \",\"سوق أهراس \",\" تيبازة \",\" ميلة \",\" عين الدفلى \",\"النعامة \",\"عين تموشنت\" ,\"غرداية\" ,\"غليزان\"]}");
            JSONArray jsArray = json.getJSONArray("Algeria");

            for(int i = 0 ; i < jsArray.length() ; i++){
                wilayas.add(jsArray.getString(i));

            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        ArrayAdapter dataAdapter= new ArrayAdapter(getContext(), R.layout.spinner_item, wilayas);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

         // indexOf returns -1 when wilaya is not an exact match in categories, including any
         // spacing.
         spinner.setSelection(categories.indexOf(wilaya));


    }
    private void iniCategories(){
        try {
            // If parsing fails, the exception is only printed and categories keeps whatever
            // entries were added before the failure.
            JSONObject json = new JSONObject("{\"Algeria\":[\"Adrar\",\"Chlef\",\"Laghouat\",\"Oum Elbouaghi\",\"Batna\",\"Béjaia\",\"Biskra\",\"Béchar\",\"Blida\",\"Bouira\",\"Tamanrasset\",\"Tébessa\",\"Tlemcen\",\"Tiaret\",\"TiziOuzou\",\"Alger\",\"Djelfa\",\"Jijel\",\"Sétif\",\"Saida\",\"Skikda\",\"Sidi belAbbes\",\"Annaba\",\"Guelma\",\"Constantine\",\"Médéa\",\"Mostaganem\",\"MSila\",\"Mascara\",\"ouargla\",\"Oran\",\"Elbayadh\",\"Illizi\",\"Bordj Bou Arreridj\",\"Boumerdes\",\"ElTaref\",\"Tindouf\",\"Tissemsilt\",\"ElOued\",\"Khenchela\",\"SoukAhras\",\"Tipaza\",\"Mila\",\"AinDefla\",\"Naama\",\"AinTimouchent\",\"Ghardaia\",\"Relizane\"]}");
            JSONArray jsArray = json.getJSONArray("Algeria");

            for(int i = 0 ; i < jsArray.length() ; i++){
                categories.add(jsArray.getString(i));

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iniCategories();

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_two, container, false);
        // Every field is refilled from the saved account each time the view is created, so unsaved
        // edits are not carried over.
        SharedPreferences prefs = getContext().getSharedPreferences("compte", Context.MODE_PRIVATE);
        ((EditText) rootView.findViewById(R.id.editNom2)).setText(prefs.getString("nom", ""));
        ((EditText) rootView.findViewById(R.id.editPrenom2)).setText(prefs.getString("prenom", ""));
        ((EditText) rootView.findViewById(R.id.editEmail2)).setText(prefs.getString("email", ""));
        Anciennumero = prefs.getString("numero", "");
       // With no stored number, the form in scrollView is hidden and the ll panel is shown in its
       // place.
       if(Anciennumero.isEmpty()){
            rootView.findViewById(R.id.scrollView).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll).setVisibility(View.VISIBLE);
        }else{
            rootView.findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll).setVisibility(View.GONE);
        }

        editNum=rootView.findViewById(R.id.editNum2);
        ((TextView) rootView.findViewById(R.id.editNum2)).setText(prefs.getString("numero", ""));

        spinner=rootView.findViewById(R.id.spinner);

        ((CheckBox)rootView.findViewById(R.id.cbMdp)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            // Only shows or hides the new-password fields. btnValiderClick reads them only while
            // the box is checked, so text typed and then hidden is ignored.
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    rootView.findViewById(R.id.editNMdp).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.editCnfrmNMdp).setVisibility(View.VISIBLE);

                } else {
                    rootView.findViewById(R.id.editNMdp).setVisibility(View.GONE);
                    rootView.findViewById(R.id.editCnfrmNMdp).setVisibility(View.GONE);

                }

            }

        });

        rootView.findViewById(R.id.btnValider).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btnValiderClick();
            }
        });

        rootView.findViewById(R.id.button7).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Opens LoginActivity and finishes the host activity, so Back does not return to
                // this screen.
                Intent intent = new Intent(getContext(),LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        rootView.findViewById(R.id.btnloginout).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Blanks the listed account keys with apply(), which writes asynchronously. A
                // later onCreateView then finds an empty "numero" and shows the ll panel.
                SharedPreferences prefs = getContext().getSharedPreferences("compte",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("nom", "" );
                editor.putString("url", "");
                editor.putString("email", "");
                editor.putString("numero", "");
                editor.putString("pass", "");
                editor.putString("id", "");

                editor.apply();

                Intent intent = new Intent(getContext(),LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
                // Static flag on another activity, set after finish() has been requested.
                IconTextTabsActivity.ischeck=true;
            }
        });




        return rootView;
    }


    /**
     * Works on a copy of the current configuration and also changes the JVM default locale, which
     * affects formatting everywhere in the process.
     */
    private static void updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();

        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = locale;

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
    // Reapplies the chosen locale after a configuration change
    @Override
    public void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);
        if (myLocale != null) {
            conf.locale = myLocale;
            Locale.setDefault(myLocale);

            getContext().getResources()
                    .updateConfiguration(conf, getContext().getResources().getDisplayMetrics());
        }
    }
    private Locale myLocale;

    /**
     * Reads the saved code and runs it through changeLang, which saves the same value back again.
     */
    public void loadLocale() {
        SharedPreferences prefs = getContext().getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        String language = prefs.getString("Language", "");
        changeLang(language);

    }

    public void saveLocale(String lang) {
        SharedPreferences mPreferences =getContext().getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPreferences.edit();

        prefsEditor.putString("Language", lang);
        // commit() writes synchronously, so the choice is on disk before changeLang applies the
        // locale.
        prefsEditor.commit();

    }

    public  void changeLang(String lang) {

        // An empty code means nothing has been chosen yet, so the current locale is kept.
        if (lang.equalsIgnoreCase(""))
            return;


        // Only "en", "fr" and "ar" are mapped. Any other non-empty code leaves myLocale as it was
        // before this call.
        if (lang.equals("en"))
            myLocale= Locale.UK;
        if (lang.equals("fr"))
            myLocale = Locale.FRANCE;

        if (lang.equals("ar"))
            myLocale = new Locale(lang);

        saveLocale(lang);
        Locale.setDefault(myLocale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = myLocale;
        // Updates the resources of the activity's base context. Views that are already on screen
        // keep their old strings until they are recreated.
        getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());
    }

    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Every check runs even after one fails, so all invalid fields show their errors together. The
     * prenom field is never checked.
     */
    public void btnValiderClick() {
        String nouvmdp = "";
        boolean isOK = true;

        String mdp = ((EditText) rootView.findViewById(R.id.editMdp2)).getText().toString();
        String nom = ((EditText) rootView.findViewById(R.id.editNom2)).getText().toString();
        String prenom = ((EditText) rootView.findViewById(R.id.editPrenom2)).getText().toString();
        String email = ((EditText) rootView.findViewById(R.id.editEmail2)).getText().toString();
        String num = ((TextView) rootView.findViewById(R.id.editNum2)).getText().toString();
        if(((CheckBox)rootView.findViewById(R.id.cbMdp)).isChecked())
            nouvmdp = ((EditText) rootView.findViewById(R.id.editNMdp)).getText().toString();

        if (mdp.equals("")) {
            ((EditText) rootView.findViewById(R.id.editMdp2)).setError(getString(R.string.entrerMdp));
            isOK = false;
        }
        if (nom.equals("")) {
            ((EditText) rootView.findViewById(R.id.editNom2)).setError(getString(R.string.entrernom));
            isOK = false;
        }
        // Email is optional: an empty value is accepted, and only a non-empty value has to match
        // isEmailValid.
        if (!email.equals("") && !isEmailValid(email)) {
            ((EditText) rootView.findViewById(R.id.editEmail2)).setError(getString(R.string.entrerEmailtrue));
            isOK = false;
        }


        // The empty test must come first, because isNumberValid reads charAt(0) and would fail on
        // "".
        if (num.equals("") || !isNumberValid(num)) {
            ((TextView) rootView.findViewById(R.id.editNum2)).setError(getString(R.string.entrerNum));
            isOK = false;
        }

        if(((CheckBox)rootView.findViewById(R.id.cbMdp)).isChecked()){

            if (nouvmdp.equals("")) {
                ((EditText) rootView.findViewById(R.id.editNMdp)).setError(getString(R.string.entrerNouvMdp));
                isOK = false;
            }
            String cnfrmnouvmdp = ((EditText) rootView.findViewById(R.id.editCnfrmNMdp)).getText().toString();
            if(cnfrmnouvmdp.equals("")) {
                ((EditText) rootView.findViewById(R.id.editCnfrmNMdp)).setError(getString(R.string.entrerMdpDeNouveau));
                isOK = false;
            }
            if (!nouvmdp.equals(cnfrmnouvmdp)) {
                ((EditText) rootView.findViewById(R.id.editCnfrmNMdp)).setError(getString(R.string.mdpNonIdentique));
                isOK = false;
            }
        }

        if (isOK) {

            try {
                // The argument order must match the indexes read in doInBackground: password, new
                // password, email, number, last name, first name.
                new UpdateInfo().execute(mdp, nouvmdp, email, num, nom, prenom);
            } catch (Exception e) {
                // Catches only failures while creating or starting the task. Network failures
                // happen later on the background thread and are reported through onPostExecute.
                Toast.makeText(getContext(), getString(R.string.pasDeConnexion), Toast.LENGTH_LONG).show();
            }
        }


    }

    /**
     * Puts an error marker with empty text on the selected item's view. It does nothing when no
     * item is selected or the view is not a TextView.
     */
    public void setError(Spinner spinner){
        View view = spinner.getSelectedView();
        if(view!=null&&view instanceof TextView){
            TextView selectedView = (TextView) view;
            selectedView.setError("");
        }
    }

    /**
     * Field initializers run when the task is constructed in btnValiderClick on the UI thread, so
     * the fragment must be attached to a context at that moment.
     */
    private class UpdateInfo
            extends AsyncTask<String, String, String> {
        // Kept for onPostExecute, which can run after the fragment has left its activity.
        Context mContext = getContext();
        /**
         * Made not cancelable in onPreExecute, so it stays on screen until the first line of
         * onPostExecute dismisses it.
         */
        ProgressDialog pdLoading = new ProgressDialog(mContext);
        HttpURLConnection conn;
        URL url = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                url = new URL("https://api.example/rais/updateinfoclient.php");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }
            try {
                // Set up the connection to send and receive data
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");

                conn.setDoInput(true);
                conn.setDoOutput(true);


                // Builds an application/x-www-form-urlencoded body, with the parameters
                // percent-encoded by getEncodedQuery.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("pass", strings[0])
                        .appendQueryParameter("newpass", strings[1])
                        .appendQueryParameter("email", strings[2])
                        .appendQueryParameter("numero", strings[3])
                        .appendQueryParameter("nom", strings[4])
                        .appendQueryParameter("prenom", strings[5])
                        .appendQueryParameter("id", Anciennumero);

                String query = builder.build().getEncodedQuery();

                // getOutputStream already opens the connection, so the connect() call after
                // writing has no further effect.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                conn.connect();

            } catch (IOException e1) {
                e1.printStackTrace();
                return "exception";
            }

            try {

                // Reading the response code sends the request if it has not been sent yet, and it
                // can throw IOException, which the catch below handles.
                int response_code = conn.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {
                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    // Decodes with the platform default charset and drops line breaks, so a
                    // multi-line body arrives as one line.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line = "";

                    while ((line = reader.readLine()) != null)
                        result.append(line);


                    // Pass data to onPostExecute method
                    return (result.toString());

                } else {
                    return ("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // Runs for all three returns of this try, but not for the earlier failure paths
                // that return before conn has been used.
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            pdLoading.dismiss();

            // Stays an empty object if parsing fails, so isNull("success") is true and control
            // falls to the sentinel-string check.
            JSONObject json = new JSONObject();
            // The response carries the account password, so only its size is logged
            Log.d("My App", "Response length: " + result.length());
            try {
                json = new JSONObject(result);
                Log.d("My App", "Response parsed");
            } catch (Throwable t) {
                Log.e("My App", "Could not parse malformed JSON: \"" + json + "\"");
            }
            // isNull is true both when the key is missing and when it holds JSON null, so this
            // branch runs only when the server sent a non-null success value.
            if (!json.isNull("success")) {
                if (json.has("success")) {
                    int success = 0;
                    try {
                        // If the value is not an integer, success stays 0 and the generic error
                        // message is shown.
                        success = json.getInt("success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    if (success == 1) {

                        SharedPreferences prefs = mContext.getSharedPreferences("compte",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        try {
                            editor.putString("nom", json.getString("nom"));
                            editor.putString("prenom", json.getString("prenom"));
                            editor.putString("url", json.getString("url"));
                            editor.putString("email", json.getString("email"));
                            editor.putString("numero", json.getString("numero"));
                            editor.remove("pass");
                            editor.putString("id", json.getString("id"));
                            // Later submissions from this fragment send the updated number as
                            // "id".
                            Anciennumero=json.getString("numero");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(mContext, mContext.getString(R.string.sucssesupdateinfoclient), Toast.LENGTH_LONG).show();

                        editor.apply();
                    } else if (success == 2) {

                        Toast.makeText(mContext, mContext.getString(R.string.errlogin), Toast.LENGTH_LONG).show();

                    } else if (success == 3) {

                        Toast.makeText(mContext, mContext.getString(R.string.deja), Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.err), Toast.LENGTH_LONG).show();
                    }
                }
            } else if ((result.equalsIgnoreCase("exception")) || (result.equalsIgnoreCase("unsuccessful"))) {
                Toast.makeText(mContext, mContext.getString(R.string.pasDeConnexion), Toast.LENGTH_LONG).show();
            }
        }
    }
}
