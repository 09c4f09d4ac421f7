/*
 * Binds each Product in a list to an order row and keeps running order totals up to date, and also
 * handles posting a dish reservation. Each row shows the product's image, name, description and
 * price, plus a quantity stored in the product's fav string. The plus and minus buttons change
 * that quantity and add or subtract one unit price from ThreeFragment's static prical string.
 * Clicking a row offers a delete that subtracts the row subtotal, removes the Databasemyorder
 * record and the list entry, then shows or hides OneFragment.btnvalid depending on whether the
 * database still has rows. A reservation dialog prices a dish count with a minimum of 5 and sends
 * it through AsyncReservation, whose JSON reply decides which toast appears and whether the dialog
 * closes.
 */
package com.dto.lt.resrais;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below the list and context are shared state: v is set by getView and read by
 * showCustomDialog, while unitPrice, editText, reserverPrix and alertDialog are set by
 * showCustomDialog and read by its listeners and by AsyncReservation.onPostExecute.
 */
public class ProductmyListAdapter extends BaseAdapter {
    /**
     * Timeouts in milliseconds for AsyncReservation's connection: 10 s to connect and 15 s to
     * read.
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;
    private List<Product> mProductList;
    private Context mContext;
    Spinner spinnerType;
    int posi = -1;
    /**
     * Holds the most recently inflated row; showCustomDialog looks up its parent view through it,
     * so getView must have run at least once before that dialog is opened.
     */
    View v;
    int unitPrice,basePrice;
    EditText editText;
    TextView reserverPrix,minText;
    Dialog dialog;
    AlertDialog alertDialog ;
    /**
     * The adapter keeps the caller's list reference and removes rows from it directly, so the
     * caller sees deletions in the same list.
     */
    public ProductmyListAdapter(Context context, List<Product> productList) {
        mContext = context;
        mProductList = productList;
    }

    @Override
    public int getCount() {
        // Reads the live list size, so after a delete followed by notifyDataSetChanged the row
        // count drops straight away.
        return mProductList.size();
    }

    @Override
    public Object getItem(int position) {
        return mProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so every row after a deleted one gets a new id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflate a new view hierarchy from the specified xml resource.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call because convertView is ignored, and the field v is
        // overwritten each time.
        v = inflater.inflate(R.layout.item_order, parent, false);

        // Get the Product object data using the current position
        // then set that data to the text view
        TextView textViewName = v.findViewById(R.id.nom);
        final  TextView textViewPrice = v.findViewById(R.id.price);
        final TextView textViewnum = v.findViewById(R.id.textView4);
        final TextView desct = v.findViewById(R.id.loc);
        ImageView imageView = v.findViewById(R.id.imageView2);
        final ImageButton minus = v.findViewById(R.id.imageButton);
        final ImageButton plus = v.findViewById(R.id.imageButton7);


        // A value that is not a valid URL is treated as a file name, prefixed with the media base
        // address and saved back into the product, so later bindings see a valid URL and do not
        // prefix it again; for example "a.jpg" becomes the base address followed by "a.jpg".
        if (!URLUtil.isValidUrl(mProductList.get(position).getUrl())) {
            mProductList.get(position).setUrl("https://media.example/files/" + mProductList.get(position).getUrl());
        }
        Glide.with(mContext)
                .load(mProductList.get(position).getUrl())
                .into(imageView);


        textViewName.setText(mProductList.get(position).getName());
        desct.setText(mProductList.get(position).getDes());
        // The price is shown with a leading space and the currency suffix from R.string.omla.
        textViewPrice.setText(" "+mProductList.get(position).getPrice()+mContext.getString(R.string.omla));

        // The quantity is kept in fav as a decimal string. ThreeFragment starts it at "1", binding
        // shows it, and the two buttons below step it between getMin() and getMax().
        textViewnum.setText(mProductList.get(position).getFav());
        // Every Integer.valueOf call in these handlers requires fav, max, min, price, prical and
        // prictot to be decimal integer strings, otherwise a NumberFormatException is thrown.
        // Example: price "200", prical "600", fav "3", max "5" gives quantity 4 and prical "800".
        plus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Increase the quantity up to the product maximum
                int quantity =  Integer.valueOf(mProductList.get(position).getFav());

                if(quantity<Integer.valueOf( mProductList.get(position).getMax())){
                    quantity+=1;
                    String quantityText=""+quantity;
                    textViewnum.setText(quantityText);
                    int ajoutprix=Integer.valueOf( mProductList.get(position).getPrice());
                    int total=Integer.valueOf(ThreeFragment.prical);
                    total+=ajoutprix;
                    ThreeFragment.prical=""+total;
                    mProductList.get(position).setFav(quantityText);
                    ThreeFragment.pricnon.setText(mContext.getString(R.string.totalnon)+" "+ThreeFragment.prical+mContext.getString(R.string.omla));
                    // The grand total is prical plus prictot, both parsed to int; with prical
                    // "800" and prictot "150" the label shows 950.
                    ThreeFragment.prictotal.setText(mContext.getString(R.string.total)+" "+(Integer.valueOf(ThreeFragment.prical)+Integer.valueOf(ThreeFragment.prictot))+mContext.getString(R.string.omla));
                }
            }
        });

        // Mirror of plus: nothing changes once the quantity equals getMin(), otherwise one unit
        // price is subtracted; with price "200", prical "800" and fav "4" above min "1", fav
        // becomes "3" and prical "600".
        minus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Decrease the quantity down to the product minimum

                int quantity =  Integer.valueOf(mProductList.get(position).getFav());

                if(quantity>Integer.valueOf(mProductList.get(position).getMin())){
                    quantity-=1;
                    String quantityText=""+quantity;
                    textViewnum.setText(quantityText);
                    int ajoutprix=Integer.valueOf(mProductList.get(position).getPrice());
                    int total=Integer.valueOf(ThreeFragment.prical);
                    total-=ajoutprix;
                    ThreeFragment.prical=""+total;
                    mProductList.get(position).setFav(quantityText);
                    ThreeFragment.pricnon.setText(mContext.getString(R.string.totalnon)+" "+ThreeFragment.prical+mContext.getString(R.string.omla));
                    ThreeFragment.prictotal.setText(mContext.getString(R.string.total)+" "+(Integer.valueOf(ThreeFragment.prical)+Integer.valueOf(ThreeFragment.prictot))+mContext.getString(R.string.omla));
                }
            }
        });


        // A row click opens a list dialog with a single item, and index 0 is the delete action.
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final CharSequence[] items = {  mContext.getString(R.string.profDelete)
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(mContext.getString(R.string.make));
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which ==0){
                            Databasemyorder db = new Databasemyorder(mContext);
                            int total=Integer.valueOf(ThreeFragment.prical);
                            // The whole row subtotal is removed from prical: fav "3" at price
                            // "200" with prical "1000" leaves "400".
                            int ajoutprix=Integer.valueOf(mProductList.get(position).getFav())*Integer.valueOf(mProductList.get(position).getPrice());
                            total-=ajoutprix;
                            ThreeFragment.prical=""+total;
                            ThreeFragment.pricnon.setText(mContext.getString(R.string.totalnon)+" "+ThreeFragment.prical+mContext.getString(R.string.omla));
                            ThreeFragment.prictotal.setText(mContext.getString(R.string.total)+" "+(Integer.valueOf(ThreeFragment.prical)+Integer.valueOf(ThreeFragment.prictot))+mContext.getString(R.string.omla));

                            // The database row is deleted by the product's cle before the list
                            // entry is removed. position was captured when this row was bound, and
                            // notifyDataSetChanged rebinds every row so that later clicks capture
                            // the shifted indices.
                            db.deleteData(mProductList.get(position).getCle());
                            mProductList.remove(position);
                            notifyDataSetChanged();
                            // getnum returns an empty string when the order table has no rows, so
                            // the validate button is hidden once the last order is deleted.
                            if (getnum().isEmpty()) {
                                OneFragment.btnvalid.setVisibility(View.GONE);

                            }else {
                                OneFragment.btnvalid.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        return v;
    }
    /**
     * Returns the order table's row count as a string, or an empty string when the cursor has no
     * first row; the cursor and database are closed before returning.
     */
    String getnum(){
        String count="";
        Databasemyorder db = new Databasemyorder(mContext);
        Cursor cursor= db.getAllData();
        if (cursor.moveToFirst()) {
            count+=cursor.getCount()+"";
        }
        cursor.close();
        db.close();
        return count;
    }




    /**
     * Inflates the custom tab layout with the given title and a check icon, and hides the title
     * view when the title is empty.
     */
    public View getTabView(final String title) {
        // Given you have a custom layout in `res/layout/custom_tab.xml` with a TextView and ImageView
        View v = LayoutInflater.from(mContext).inflate(R.layout.custom_tab, null);
        TextView tv = v.findViewById(R.id.textView2);
        tv.setText(title);
        if (title.isEmpty()){
            tv.setVisibility(View.GONE);
        }
        ImageView img = v.findViewById(R.id.imageView5);
        img.setImageResource(R.drawable.ic_chek);
        return v;
    }



        /**
         * Shows the reservation dialog for one dish identified by cle, using price as the unit
         * price. It stores the dialog and its views in fields, so opening another dialog replaces
         * the ones AsyncReservation later dismisses.
         */
        private void showCustomDialog(final String cle,String nombre,String price) {
            // The content view found through the last bound row only supplies layout parameters,
            // because the dialog layout is inflated with attachToRoot false.
            ViewGroup viewGroup = v.findViewById(android.R.id.content);

            // Inflate the custom alert dialog layout
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.hjz, viewGroup, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setView(dialogView);
                alertDialog = builder.create();

                // The dialog is shown before its views are looked up, since the AlertDialog
                // installs its content view during show and the findViewById calls would find
                // nothing earlier.
                alertDialog.show();
            Button buttonOk = alertDialog.findViewById(R.id.buttonOk);
            spinnerType = alertDialog.findViewById(R.id.spinner);
            // Spinner Drop down elements
            List<String> cat = new ArrayList<String>();
            cat.add("الغداء");
            cat.add("العشاء");

            reserverPrix = alertDialog.findViewById(R.id.textView8);
            minText  = alertDialog.findViewById(R.id.textView6);
            // price must be a decimal integer string, since it becomes the unit price for every
            // amount in this dialog.
            unitPrice= Integer.valueOf(price);
            // The amount is shown once at open time from the edit text's initial content, so the
            // layout must supply a numeric default there or Integer.valueOf throws.
            basePrice= Integer.valueOf(price);

            editText = alertDialog.findViewById(R.id.editText);

            // The fixed minimum message matches the minimum of 5 enforced in afterTextChanged and
            // in the OK handler.
            minText.setText(" الحد الأدنى لعدد الأطباق 5");
            int res = unitPrice * Integer.valueOf(editText.getText().toString());
            reserverPrix.setText("مبلغ :" + res + "دج");
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    s.equals("");
                }

                @Override
                public void afterTextChanged(Editable s) {


                    // Counts below 5, and empty input, are priced as 5 dishes. With unitPrice 300,
                    // the text "7" shows 2100, while "3" or an empty field shows 1500.
                    if (!TextUtils.isEmpty(editText.getText().toString()) && Integer.valueOf(editText.getText().toString()) >= 5) {


                        int res = unitPrice * Integer.valueOf(editText.getText().toString());
                        reserverPrix.setText("مبلغ :" + res + "دج");

                    } else {
                        int res = unitPrice * 5;
                        reserverPrix.setText("مبلغ :" + res + "دج");


                    }

                }
            });
            // Creating adapter for spinnerType


            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, cat);

            // Drop down layout style - list view with radio button
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            spinnerType.setAdapter(dataAdapter);

            // OK builds today's date as yyyy-MM-dd; Calendar.MONTH is 0-based, hence the +1, and
            // single digits are zero-padded, so month index 0 and day 7 give "01" and "07".
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    final Calendar c = Calendar.getInstance();
                    int mYear = c.get(Calendar.YEAR);
                    int mMonth = c.get(Calendar.MONTH) + 1;
                    int mDay = c.get(Calendar.DAY_OF_MONTH);

                    String mon = mMonth + "";
                    if (mMonth < 10) {
                        mon = "0" + mMonth;
                    }
                    String day = mDay + "";
                    if (mDay < 10) {
                        day = "0" + mDay;
                    }

                    String date = mYear + "-" + mon + "-" + day;

                    final int quantity;
                    // Applies the same minimum of 5 as the text watcher, so the posted amount
                    // matches the amount shown.
                    if (!TextUtils.isEmpty(editText.getText().toString()) && Integer.valueOf(editText.getText().toString()) >= 5) {
                        quantity = Integer.valueOf(editText.getText().toString());
                    } else {
                        quantity = 5;

                    }

                    int res = unitPrice * quantity;
                    // AsyncReservation reads its arguments by index, so this order is fixed: [0]
                    // quantity, [1] spinner label, [2] date, [3] amount, [4] cle.
                    new AsyncReservation().execute(quantity + "", cat.get(spinnerType.getSelectedItemPosition()), date, res + "", cle);
                }
            });

    }
    /**
     * Opens the named asset and decodes it; when opening fails the IOException is printed and the
     * stream passed to the decoder is null.
     */
    private Bitmap getBitmapFromAssets(String fileName) {
        AssetManager assetManager = mContext.getAssets();
        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            istr = null;
        }

        bitmap = BitmapFactory.decodeStream(istr);


        return bitmap;
    }

    // Builds an asset name from the category prefix and the 1-based position
    private String getAssetName(int position, String category) {
        // Positions are 0-based, so the name index is one higher: position 0 in "Les salades"
        // gives "sa1". The soup prefix already ends in 0, so position 9 there gives "s010", and
        // any unlisted category falls back to the "cu" prefix.
        int index = position + 1;
        if (category.equals("Les soupes")) {
            return "s0" + index;
        }
        if (category.equals("Les salades")) {
            return "sa" + index;
        }
        if (category.equals("Plats principaux")) {
            return "pl" + index;
        }
        if (category.equals("Borac et bric")) {
            return "bo" + index;
        }
        if (category.equals("Les gratins")) {
            return "gr" + index;
        }
        if (category.equals("Salé")) {
            return "sl" + index;
        }
        if (category.equals("Dessalement")) {
            return "de" + index;
        }
        if (category.equals("Entrées")) {
            return "en" + index;
        }
        if (category.equals("gateaux")) {
            return "gt" + index;
        }
        return "cu" + index;
    }

    /**
     * AsyncReservation posts the reservation. It returns the server body on HTTP 200; otherwise it
     * returns the sentinels "unsuccessful" or "exception", which onPostExecute checks.
     */
    private class AsyncReservation extends AsyncTask<String, String, String>
    {
        /**
         * Created along with the task; it is shown in onPreExecute and dismissed in onPostExecute,
         * and it cannot be cancelled by the user.
         */
        ProgressDialog pdLoading = new ProgressDialog(mContext);
        HttpURLConnection conn;
        URL url = null;
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            //this method will be running on UI thread

            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();

        }
        @Override
        protected String doInBackground(String... params) {
            // A malformed address returns the "exception" sentinel without opening any connection.
            try {
                // Enter URL address where your php file resides
                url = new URL("https://orders.example/app/shop/buy.php");

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }
            try {
                // Setup HttpURLConnection class to send and receive data
                conn = (HttpURLConnection)url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");

                // setDoInput and setDoOutput method depict handling of both send and receive
                conn.addRequestProperty("Cache-Control", "no-cache");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Account details come from the "compte" preferences, and missing keys become
                // empty strings; the name joins nom and prenom with a space, so when both are
                // missing it is a single space.
                SharedPreferences pref = mContext.getSharedPreferences("compte", Context.MODE_PRIVATE);
                 String nom=pref.getString("nom", "")+" "+pref.getString("prenom", "");
                 String num=pref.getString("email", "");
                 String adress=pref.getString("city", "");
                 String lng=pref.getString("lng", "");
                 String lat=pref.getString("lat", "");

                // Build the POST body parameters
                Uri.Builder builder = new Uri.Builder()
                       .appendQueryParameter("nom", params[4])
                        .appendQueryParameter("price", params[3])
                        .appendQueryParameter("adress",adress)
                       .appendQueryParameter("nomc", nom)
                        .appendQueryParameter("numero", num)
                        .appendQueryParameter("lng", lng)
                        .appendQueryParameter("lat", lat)


                        .appendQueryParameter("num", params[0])
                        .appendQueryParameter("tim", params[1])
                        .appendQueryParameter("dat", params[2]);




                // getEncodedQuery produces a form-encoded key=value&key=value string, which is
                // written as the UTF-8 request body.
                String query = builder.build().getEncodedQuery();

                // Open connection for sending data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                // getOutputStream has already connected the connection, so this connect call has
                // no further effect.
                conn.connect();

            } catch (IOException e1) {
                e1.printStackTrace();
                return "exception";
            }

            try {

                // Only HTTP 200 has its body read; any other code returns "unsuccessful". Lines
                // are appended without separators, so a multi-line JSON body still parses.
                int response_code = conn.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                    // Pass data to onPostExecute method

                    return (result.toString());

                } else {

                    return("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // Runs after the body has been read, including when the try block returns, so the
                // connection is released on every path past this point.
                conn.disconnect();
            }


        }

        @Override
        protected void onPostExecute(String result) {

            //this method will be running on UI thread

            pdLoading.dismiss();
            // jo starts as an empty object, so if the result cannot be parsed it has no "success"
            // key and the first branch below is taken.
            JSONObject jo = new JSONObject();
            Log.d("My App", result);
            try {
                jo = new JSONObject(result);
                Log.d("My App", jo.toString());
            } catch (Throwable t) {
                Log.e("My App", "Could not parse malformed JSON: \"" + jo + "\"");
            }

            // When there is no usable "success" field, a no-connection toast appears only for the
            // two sentinels, and any other body shows nothing.
            if (jo.isNull("success")) {
                if (result.equalsIgnoreCase("exception") || result.equalsIgnoreCase("unsuccessful")) {
                    Toast.makeText(mContext, mContext.getString(R.string.pasDeConnexion), Toast.LENGTH_LONG).show();
                }
            } else {
                if (jo.has("success")) {
                    int success = 0;
                    try {
                        // If getInt fails, success stays 0 and the failure toast is shown.
                        success = jo.getInt("success");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Only a success of 1 closes the reservation dialog held in the alertDialog
                    // field; any other value, or a failed getInt, leaves it open and shows the
                    // retry toast.
                    if (success == 1) {
                        alertDialog.dismiss();
                        alertDialog.cancel();
                        Toast.makeText(mContext, "لقد تم حجز طبق", Toast.LENGTH_LONG).show();


                    } else {


                        Toast.makeText(mContext, "نتعذر حول مرة اخرى", Toast.LENGTH_LONG).show();
                    }


                }
            }


        }
    }



    /**
     * A date picker limited to the range from now until three days ahead. onDateSet converts the
     * picker's 0-based month to 1-based and zero-pads the month and day.
     */
    @SuppressLint("ValidFragment")
    public class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DATE);
            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
            // The min date is taken from c before the add below, so it is the current time.
            dpd.getDatePicker().setMinDate(c.getTimeInMillis());


            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = sdf.parse("2017-05-21 02:26:45");
                System.out.println(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            int numberOfDays=3;
            // c is moved three days ahead, and setMaxDate uses that later instant.
            c.add(Calendar.DATE, numberOfDays);

            // setMaxDate reads c after the three-day add, so the picker allows today plus the next
            // three days.
            dpd.getDatePicker().setMaxDate(c.getTimeInMillis());
            dpd.show();
            return dpd;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are 0-based, so 0 becomes 1 and is padded to "01".
            month = month + 1;
            String mon = month + "";
            if (month < 10) {
                mon = "0" + month;
            }
            String day1 = day + "";
            if (day < 10) {
                day1 = "0" + day;
            }


        }
    }
}
