/*
 * Checks that both fields are filled, then posts the number and password in the background and
 * acts on the JSON reply on the main thread. btnLoginClick starts an AsyncLogin. Its
 * doInBackground returns either the response body or one of two marker strings. onPostExecute
 * turns that result into a toast or, on success, into stored account fields and a switch to
 * IconTextTabsActivity. A progress dialog shown in onPreExecute and dismissed in onPostExecute
 * covers the screen while the request runs.
 */
package com.dto.lt.resrais;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with number and password, stores the account under the "compte" preferences and
 * returns to the tabs.
 */
public class LoginActivity extends Activity {
    EditText editNum, editMdp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        editNum = findViewById(R.id.editNum);
        editMdp = findViewById(R.id.editMdp);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btnLoginClick();
            }
        });
    }

    public void btnLoginClick() {
        // Both fields are checked before deciding, so an empty number and an empty password show
        // their errors together.
        boolean isOK = true;
        String num = editNum.getText().toString();
        String mdp = editMdp.getText().toString();
        if (num.equals("")) {
            editNum.setError(getString(R.string.entrerNum));
            isOK = false;
        }
        if (mdp.equals("")) {
            editMdp.setError(getString(R.string.entrerMdp));
            isOK = false;
        }
        if (isOK) {
            // execute hands num to doInBackground as strings[0] and mdp as strings[1].
            new AsyncLogin().execute(num, mdp);
        }
    }

    private class AsyncLogin extends AsyncTask<String, String, String> {
        /**
         * Created with each task, so every login attempt gets its own dialog tied to this
         * activity.
         */
        ProgressDialog pdLoading = new ProgressDialog(LoginActivity.this);
        HttpURLConnection conn;
        URL url = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\tLoading...");
            // It cannot be cancelled, so it stays up until onPostExecute dismisses it.
            pdLoading.setCancelable(false);
            pdLoading.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                url = new URL("https://api.example/rais/loginclient.php");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // "exception" and "unsuccessful" are markers that onPostExecute checks before it
                // tries to parse JSON.
                return "exception";
            }
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Form-encodes the two values with special characters escaped, e.g. number 12 and
                // password a&b become numero=12&pass=a%26b, which is written as the POST body.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("numero", strings[0])
                        .appendQueryParameter("pass", strings[1]);
                String query = builder.build().getEncodedQuery();

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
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
                // Only a 200 reply is read; any other status becomes "unsuccessful".
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so a reply spread over several lines is joined
                    // into one string, and the JSON parser does not need the breaks.
                    while ((line = reader.readLine()) != null)
                        result.append(line);
                    return result.toString();
                } else {
                    return "unsuccessful";
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // Runs after the body is read, after a non-200 status, and after a read error
                // alike.
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            pdLoading.dismiss();
            // The comparison ignores case, so a body that is literally either marker is also
            // reported as no connection.
            if (result.equalsIgnoreCase("exception") || result.equalsIgnoreCase("unsuccessful")) {
                Toast.makeText(LoginActivity.this, getString(R.string.pasDeConnexion), Toast.LENGTH_LONG).show();
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                int success = json.getInt("success");
                if (success == 1) {
                    SharedPreferences.Editor editor = getSharedPreferences("compte", Context.MODE_PRIVATE).edit();
                    // A missing key throws JSONException before apply is reached, so nothing from
                    // a partial reply is stored.
                    for (String cle : new String[]{"nom", "prenom", "url", "email", "numero", "id"}) {
                        editor.putString(cle, json.getString(cle));
                    }
                    editor.apply();
                    startActivity(new Intent(LoginActivity.this, IconTextTabsActivity.class));
                    // Finishing drops the login screen, so Back from the tabs does not return to
                    // it.
                    finish();
                } else if (success == 2) {
                    Toast.makeText(LoginActivity.this, getString(R.string.errlogin), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(LoginActivity.this, getString(R.string.err), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Toast.makeText(LoginActivity.this, getString(R.string.err), Toast.LENGTH_LONG).show();
            }
        }
    }
}
