/*
 * Binds a list of Product items to list rows, and lets the user add or remove each product in
 * Databasemyorder through contains, insertData and deleteData, either from the row's button or
 * from a detail dialog opened by tapping the row image. That dialog also adds or removes the
 * product in Databasefavori. After each order change, the stored rows are recounted through
 * getnum, and the static OneFragment.btnvalid and ThreeFragment.linearLayout views are shown or
 * hidden to match. getView stores the last inflated row in v, and showCustomDialog inflates
 * against it. The dialog that showCustomDialog keeps in alertDialog is the one AsyncReservation
 * dismisses when the server reports success.
 */
package com.dto.lt.resrais;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductListAdapter extends BaseAdapter {
    /**
     * Both timeouts are in milliseconds, as HttpURLConnection's setConnectTimeout and
     * setReadTimeout expect: 10 seconds to connect and 15 seconds between reads.
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;
    int pendingIndex;
    Spinner spinner;
    /**
     * Holds the row most recently inflated by getView. showCustomDialog looks up
     * android.R.id.content from it, so a row must have been built before the dialog opens. The
     * only caller is a row's click listener, so this always holds.
     */
    View v;
    EditText editText;
    /**
     * Set each time showCustomDialog runs. AsyncReservation.onPostExecute closes whichever dialog
     * is stored here, which is the latest one opened.
     */
    AlertDialog alertDialog;
    int index;
    int posi=-1;
    Dialog dialog;

    TextView textViewHour;
    TextView textView;
    private Context mContext;
    private List<Product> mProductList;

    public ProductListAdapter(Context mContext, List<Product> mProductList) {
        this.mContext = mContext;
        this.mProductList = mProductList;

    }

    @Override
    public int getCount() {
        return mProductList.size();
    }

    @Override
    public Object getItem(int i) {
        return mProductList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position itself is the id, so ids only stay stable while mProductList is not
        // reordered.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Each call inflates a new row from item_food, ignoring the passed-in view, and overwrites
        // the shared field v.
        v = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_food, viewGroup, false);
       final TextView textView = v.findViewById(R.id.nom);
        TextView price = v.findViewById(R.id.price);
        TextView des = v.findViewById(R.id.des);
       final ImageView imageView= v.findViewById(R.id.imageView2);
        final ImageButton imageButton= v.findViewById(R.id.imageButton);


        Glide.with(mContext).load(mProductList.get(i).getUrl()).into(imageView);
        textView.setText(mProductList.get(i).getName());
        des.setText(mProductList.get(i).getDes());
        price.setText(" " +mProductList.get(i).getPrice() + mContext.getString(R.string.omla));
        Databasemyorder databasemyorder=new Databasemyorder(mContext);
        // The button starts as ic_add only when Databasemyorder already holds this product's
        // getCle value. Otherwise it keeps the image set in the layout.
        if(databasemyorder.contains(mProductList.get(i).getCle())){
            imageButton.setImageResource(R.drawable.ic_add);
        }
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Databasemyorder databasemyorder=new Databasemyorder(mContext);
                // This is checked again at click time rather than captured when the row was built,
                // so a change made from the detail dialog is respected. If the product is stored,
                // it is removed and the icon becomes ic_addd. If not, all eleven fields are
                // inserted and the icon becomes ic_add.
                if(databasemyorder.contains(mProductList.get(i).getCle())){
                    databasemyorder.deleteData(mProductList.get(i).getCle());
                    imageButton.setImageResource(R.drawable.ic_addd);
                }else {
                    databasemyorder.insertData(mProductList.get(i).getName(),
                            mProductList.get(i).getPrice(),
                            mProductList.get(i).getUrl(),
                            mProductList.get(i).getDes(),mProductList.get(i).getIdres(),
                            mProductList.get(i).getType(),
                            mProductList.get(i).getState(),
                            mProductList.get(i).getMax(),
                            mProductList.get(i).getMin(),
                            mProductList.get(i).getCle(),mProductList.get(i).getFav());
                    imageButton.setImageResource(R.drawable.ic_add);
                }
                // getnum returns an empty string only when Databasemyorder has no rows, so the
                // btnvalid button disappears once the last product is removed.
                if(getnum().isEmpty()){
                    OneFragment.btnvalid.setVisibility(View.GONE);}else {
                    OneFragment.btnvalid.setVisibility(View.VISIBLE);
                }
                SharedPreferences pref = mContext.getSharedPreferences("compte", Context.MODE_PRIVATE);
                String data = pref.getString("numero",  "");
                // ThreeFragment.linearLayout is touched only when a non-empty "numero" is stored
                // in the "compte" preferences. With no stored number, it keeps whatever visibility
                // it had.
                if(!data.isEmpty()){
                if(databasemyorder.hasRows() ){
                    ThreeFragment.linearLayout.setVisibility(View.VISIBLE);
                }else {
                    ThreeFragment.linearLayout.setVisibility(View.GONE);
                }}
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Display the Alert Dialog on Screen

              showCustomDialog(mProductList.get(i).getName(), mProductList.get(i).getDes(),mProductList.get(i).getPrice(),mProductList.get(i).getUrl(),i);

            }
        });
        return v;
    }
    /**
     * Returns the row count of getAllData as text, for example "3" for three rows, or "" when the
     * cursor has no first row. Callers test for emptiness rather than parsing a number. The cursor
     * and database are closed on both paths.
     */
    String getnum(){
        String count="";
        Databasemyorder db1 =  new Databasemyorder(mContext);
        Cursor data = db1.getAllData();
        if (data.moveToFirst()) {
            int i = data.getCount();
            count = count + i;
            data.close();
            db1.close();
            return count;
        }else {    data.close(); db1.close(); return count;}
    }
    public View getTabView(String string) {
        // Inflated with a null parent, so layout parameters come from the tab container that
        // receives it. The text view is hidden for an empty string, and the ic_chek image is set
        // in every case.
        View v = LayoutInflater.from(mContext).inflate(R.layout.custom_tab, null);
        TextView tv = v.findViewById(R.id.textView2);
        tv.setText(string);
        if(string.isEmpty()){
            tv.setVisibility(View.GONE);}
        ImageView img=v.findViewById(R.id.imageView5);
        img.setImageResource(R.drawable.ic_chek);
        return v;
    }
    /**
     * The posi parameter shadows the posi field. Every listener below reads mProductList.get(posi)
     * at click time, so the index must still point at the same product when a button is pressed.
     */
    private void showCustomDialog(final String nom, String des, String price,String url ,final int posi) {
        ViewGroup viewGroup = v.findViewById(android.R.id.content);
        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.infofood,viewGroup,false );

        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it

        alertDialog = builder.create();
        // The lookups that follow go through alertDialog.findViewById, which finds the custom view
        // only once the dialog's content has been installed, so show must come first.
        alertDialog.show();

        final ImageView imageView = alertDialog.findViewById(R.id.imageView3);
        final ImageButton favori = alertDialog.findViewById(R.id.imageButton9);
        final ImageButton comande = alertDialog.findViewById(R.id.imageButton8);
        Glide.with(mContext).load(url).into(imageView);
        final TextView n = alertDialog.findViewById(R.id.nom);
        TextView p = alertDialog.findViewById(R.id.textView9);
        TextView d = alertDialog.findViewById(R.id.textView10);
        n.setText(nom);
        d.setText(des);
        p.setText(price+mContext.getString(R.string.omla));
        Databasefavori databasefavori=new Databasefavori(mContext);
        // The favourite and order icons start from the current state of each store: ic_favori when
        // Databasefavori contains the product, and ic_add when Databasemyorder does.
        if(databasefavori.contains(mProductList.get(posi).getCle())){
            favori.setImageResource(R.drawable.ic_favori);}
        Databasemyorder databasemyorder=new Databasemyorder(mContext);
        if(databasemyorder.contains(mProductList.get(posi).getCle())){
            comande.setImageResource(R.drawable.ic_add);

        }
        favori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Databasefavori databasefavori=new Databasefavori(mContext);
                // If the product is stored as a favourite, it is removed and the icon becomes
                // ic_fav. If not, it is inserted with the same eleven fields as an order and the
                // icon becomes ic_favori.
                if(databasefavori.contains(mProductList.get(posi).getCle())){
                    databasefavori.deleteData(mProductList.get(posi).getCle());
                    favori.setImageResource(R.drawable.ic_fav);
                }else {
                    databasefavori.insertData(mProductList.get(posi).getName(),
                            mProductList.get(posi).getPrice(),
                            mProductList.get(posi).getUrl(),
                            mProductList.get(posi).getDes(),mProductList.get(posi).getIdres(),
                            mProductList.get(posi).getType(),
                            mProductList.get(posi).getState(),
                            mProductList.get(posi).getMax(),
                            mProductList.get(posi).getMin(),
                            mProductList.get(posi).getCle(),mProductList.get(posi).getFav());
                    favori.setImageResource(R.drawable.ic_favori);
                }
            }
        });

        comande.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Databasemyorder databasemyorder=new Databasemyorder(mContext);
                // Works like the row button's listener in getView, but only this dialog's icon
                // changes. The row's own button picks up the new state the next time getView
                // builds that row.
                if(databasemyorder.contains(mProductList.get(posi).getCle())){
                    databasemyorder.deleteData(mProductList.get(posi).getCle());
                    comande.setImageResource(R.drawable.ic_addd);
                }else {
                    databasemyorder.insertData(mProductList.get(posi).getName(),
                            mProductList.get(posi).getPrice(),
                            mProductList.get(posi).getUrl(),
                            mProductList.get(posi).getDes(),mProductList.get(posi).getIdres(),
                            mProductList.get(posi).getType(),
                            mProductList.get(posi).getState(),
                            mProductList.get(posi).getMax(),
                            mProductList.get(posi).getMin(),
                            mProductList.get(posi).getCle(),mProductList.get(posi).getFav());
                    comande.setImageResource(R.drawable.ic_add);
                }
                SharedPreferences pref= mContext.getSharedPreferences("compte", Context.MODE_PRIVATE);
                String number = pref.getString("numero",  "");
                // Refreshes btnvalid and ThreeFragment.linearLayout under the same rules as the
                // row button, so both entry points leave those views consistent.
                if(getnum().isEmpty()){
                    OneFragment.btnvalid.setVisibility(View.GONE);}else {
                    OneFragment.btnvalid.setVisibility(View.VISIBLE);
                }
                if(!number.isEmpty()){
                    if(databasemyorder.hasRows()){
                        ThreeFragment.linearLayout.setVisibility(View.VISIBLE);
                    }else {
                        ThreeFragment.linearLayout.setVisibility(View.GONE);
                    }}
            }
        });
    }

    /**
     * Returns null when the asset cannot be opened, because the IOException is caught and logged.
     * It also returns null when BitmapFactory cannot decode the stream.
     */
    private Bitmap getBitmapFromAssets(String filename) {
        AssetManager assetManager = mContext.getAssets();

        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = assetManager.open(filename);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    /**
     * Builds a name from a category prefix and the one-based position. For example, i = 0 with
     * "Les salades" gives "sa1", and i = 4 with "Plats principaux" gives "pl5". Any category not
     * listed falls to the "cu" prefix. ty must be non-null, since equals is called on it.
     */
    private String getAssetName(int i,String ty){
        i=i+1;
        String bt;
        if (ty.equals("Les soupes")){
            bt="s0"+i;}
            else if (ty.equals("Les salades")){
                bt="sa"+i;}
        else if (ty.equals("Plats principaux")){
            bt="pl"+i;}
        else if (ty.equals("Borac et bric")){
            bt="bo"+i;}
        else if (ty.equals("Les gratins")){
            bt="gr"+i;}
        else if (ty.equals("Salé")){
            bt="sl"+i;}
        else if (ty.equals("Dessalement")){
            bt="de"+i;}
        else if (ty.equals("Entrées")){
            bt="en"+i;}
        else if (ty.equals("gateaux")){
            bt="gt"+i;}
        else {
            bt="cu"+i;
        }
       return bt;
    }
    @SuppressLint("ValidFragment")
    public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // The fragment itself is the OnDateSetListener, so onDateSet runs when the user
            // confirms a date.
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

            // The minimum date is taken from c before the three-day shift below.
            datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );

            try {

                Date mDate = sdf.parse("2017-05-21 02:26:45");
                System.out.println(mDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Moves c three days past the current time; that instant becomes the picker's maximum
            // date.
            c.add(Calendar.DATE, 3);
            datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            datePickerDialog.show();
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months are zero-based, so one is added first. Month and day are then
            // left-padded to two digits: March 5 arrives as monthOfYear 2 and dayOfMonth 5, and
            // becomes "03" and "05".
            int month_=monthOfYear+ 1;
           String day,mon;
            day= ""+dayOfMonth;
            mon=""+month_ ;
            if(month_<10){
                mon="0"+month_;
            }
            if (dayOfMonth<10){
                day="0"+day;
            }

        }
    }
    /**
     * Expects at least five strings, in this order: num, tim, dat, price, nom, matching params[0]
     * to params[4] below. Fewer arguments make doInBackground throw. The result is the server's
     * response text, or one of the markers "unsuccessful" and "exception".
     */
    private class AsyncReservation extends AsyncTask<String, String, String> {
        HttpURLConnection conn;
        /**
         * Created when the task object is built, so the task must be constructed with a usable
         * mContext. It is not cancelable, so it stays up until onPostExecute dismisses it.
         */
        ProgressDialog pdLoading = new ProgressDialog(mContext);
        URL url = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //this method will be running on UI thread

            pdLoading.setMessage("	Loading...");
            pdLoading.setCancelable(false);
            pdLoading.show();

        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // Enter URL address where your php file resides
                url = new URL("https://restaurant-app.example/app/shop/buy.php");

            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Each failure path returns the "exception" marker instead of throwing, so
                // onPostExecute always gets a string and can show the no-connection message.
                return "exception";
            }
            try {
                // Setup HttpURLConnection class to send and receive data from php and mysql
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.addRequestProperty("Cache-Control", "no-cache");
                // setDoInput and setDoOutput to true as we send and recieve data
                conn.setDoInput(true);
                conn.setDoOutput(true);
                SharedPreferences prefs =mContext.getSharedPreferences("compte", Context.MODE_PRIVATE);
                // nomc is the "nom" and "prenom" preferences joined by a space. If both are
                // missing, it is a single space. The "numero" parameter is filled from the "email"
                // preference.
                String cle = prefs.getString("nom", "")+" "+prefs.getString("prenom", "");
                String num= prefs.getString("email", "");
                String adress=prefs.getString("city", "");
                String lng= prefs.getString("lng", "");
                String lat= prefs.getString("lat", "");
                // Append parameters to URL
                        Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("nom", params[4])
                        .appendQueryParameter("price", params[3])
                        .appendQueryParameter("adress", adress)
                        .appendQueryParameter("nomc", cle)
                        .appendQueryParameter("numero",num)
                        .appendQueryParameter("lng", lng)
                        .appendQueryParameter("lat", lat)
                        .appendQueryParameter("num", params[0])
                        .appendQueryParameter("tim", params[1])
                        .appendQueryParameter("dat", params[2]);


                // Produces a form-encoded string such as nom=...&price=..., which is written as
                // the POST body in UTF-8 rather than appended to the URL.
                String query = builder.build().getEncodedQuery();

                // Open connection for sending data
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

                int response_code = conn.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    // readLine strips line breaks, so a multi-line response is concatenated into
                    // one line before it reaches the JSON parser.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                    // Pass data to onPostExecute method
                    return (result.toString());

                } else {
                    // Any non-200 status becomes "unsuccessful", and the response body is not
                    // read. The finally block disconnects on this path as well as on success and
                    // failure.
                    return ("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                conn.disconnect();
            }


        }

        @Override
        protected void onPostExecute(String result) {

            //this method will be running on UI thread

            pdLoading.dismiss();
            JSONObject jsono = new JSONObject();
            Log.d("My App", result);
            try {
                // If parsing fails, jsono stays the empty object created above. isNull("success")
                // is then true, and control goes to the branch that checks for the two markers.
                jsono = new JSONObject(result);
                Log.d("My App", jsono.toString());

            } catch (Throwable t) {
                Log.e("My App", "Could not parse malformed JSON: \"" + jsono + "\"");
            }
            if (!jsono.isNull("success"))
            {
                int suc = 0;
                if (jsono.has("success")) {
                    try {
                        // If "success" holds something that is not an int, suc stays 0 and the
                        // failure toast is shown.
                        suc = jsono.getInt("success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (suc == 1) {

                        // This closes the product dialog stored in the alertDialog field,
                        // whichever one was opened last.
                        alertDialog.dismiss();
                        alertDialog.cancel();
                        Toast.makeText(mContext,"لقد تم حجز طبق",Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(mContext,"نتعذر حول مرة اخرى",Toast.LENGTH_LONG).show();
                    }

                }
            }else {
                // A response that is neither valid JSON with "success" nor one of the two markers
                // produces no toast at all.
                if (result.equalsIgnoreCase("exception") || result.equalsIgnoreCase("unsuccessful")) {
                    Toast.makeText(mContext, mContext.getString(R.string.pasDeConnexion), Toast.LENGTH_LONG).show();
                }
            }
        }

    }

}
