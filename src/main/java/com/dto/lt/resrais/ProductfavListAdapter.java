/*
 * Backs a list of products with one row view per product. Each row, and the detail dialog its
 * image opens, lets the user toggle the product in the order table (Databasemyorder) and in the
 * favorites table (Databasefavori). After each order toggle the button icon is rewritten, and the
 * visibility of static views in OneFragment and ThreeFragment is recomputed from the order table,
 * so those fragments must have built their views before any click. The adapter keeps the caller's
 * list object, and unfavoriting in the dialog removes the product from it and refreshes. A nested
 * date picker limits the choice to the next three days, and a background task posts an order form
 * to a server and reports the JSON reply with toasts.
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

public class ProductfavListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Same list object the caller passed in, not a copy, so a removal made by the dialog's
     * favorite button is seen by the caller too.
     */
    private List<Product> mProductList;
    /**
     * Timeouts in milliseconds used by AsyncReservation's connection: 10 seconds to connect and 15
     * seconds to read.
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;
    int posi=-1;
    AlertDialog alertDialog;    Spinner spinner;int index,secondIndex;
    EditText editText;
    Dialog dialog;    TextView titleText,subtitleText;

    View mview;
    public ProductfavListAdapter(Context context, List<Product> allproducts) {
        mContext = context;
        mProductList = allproducts;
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
        // The position doubles as the id, so ids shift once a product is removed from the list.
        return i;
    }
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
       //inflate item xml
        final View itemView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_food, viewGroup,false);
        // the last inflated item view is the parent lookup for the info dialog
        mview = itemView;
        // get views
        TextView nom = itemView.findViewById(R.id.nom);
        TextView price = itemView.findViewById(R.id.price);
        TextView des=itemView.findViewById(R.id.des);
        final ImageView imageView = itemView.findViewById(R.id.imageView2);
        final ImageButton imgb =itemView.findViewById(R.id.imageButton);


        // Glide loads the image asynchronously into the row, using the URL stored on the product.
        Glide.with(mContext).load(mProductList.get(i).getUrl()).into(imageView);

        nom.setText(mProductList.get(i).getName());
        des.setText(mProductList.get(i).getDes());
        // Produces a leading space, then the price, then the currency string resource; for
        // example, price "12" gives " 12" followed by that resource.
        price.setText(" "+mProductList.get(i).getPrice()+mContext.getString(R.string.omla));

        Databasemyorder mybase=new Databasemyorder(mContext);

        // The row icon reflects whether the product's key is already in the order table: ic_add
        // marks an ordered product, and otherwise the layout's default icon stays.
        if(mybase.contains(mProductList.get(i).getCle())){

            imgb.setImageResource(R.drawable.ic_add);
        }



        // Toggles the product in the order table. A present key is deleted and the icon becomes
        // ic_addd; an absent key is inserted with all eleven product fields and the icon becomes
        // ic_add.
        imgb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Databasemyorder mydata=new Databasemyorder(mContext);
                if (mydata.contains(mProductList.get(i).getCle())) {
                    mydata.deleteData(mProductList.get(i).getCle());
                    imgb.setImageResource(R.drawable.ic_addd);
                }else {
                    mydata.insertData(mProductList.get(i).getName(),mProductList.get(i).getPrice(),mProductList.get(i).getUrl(),mProductList.get(i).getDes(),mProductList.get(i).getIdres(),mProductList.get(i).getType(),
                            mProductList.get(i).getState(),mProductList.get(i).getMax(),mProductList.get(i).getMin(),mProductList.get(i).getCle(),mProductList.get(i).getFav());

                    imgb.setImageResource(R.drawable.ic_add);
                }
                // getnum returns an empty string when the order table has no rows, so
                // OneFragment's validate button is hidden exactly when the order is empty.
                String  res =getnum();

                if(res.isEmpty()){
                    OneFragment.btnvalid.setVisibility(View.GONE);
                }else {
                    OneFragment.btnvalid.setVisibility(View.VISIBLE);
                }

                SharedPreferences prefer = mContext.getSharedPreferences("compte", Context.MODE_PRIVATE);
                String number = prefer.getString("numero", "");

                // ThreeFragment's panel is only touched when a stored account number exists; with
                // an empty "numero" it keeps whatever visibility it had.
                if(!number.isEmpty()) {
                    if (mydata.hasRows()) {
                        ThreeFragment.linearLayout.setVisibility(View.VISIBLE);
                    } else {
                        ThreeFragment.linearLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name, description, price and image are passed as values, while the position is
                // passed so the dialog can look up the product's key.
                showCustomDialog(mProductList.get(i).getName(),mProductList.get(i).getDes(),mProductList.get(i).getPrice(),mProductList.get(i).getUrl(),i);

            }
        });

        //set onclick on the item view
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



            }
        });
        return itemView;
    }

    /**
     * Counts the order rows by loading them all through a cursor: with 3 rows it returns "3", and
     * with none moveToFirst fails and it returns "". The cursor and the helper are both closed
     * before returning.
     */
    String getnum() {
        Databasemyorder mydat = new Databasemyorder(mContext);
        Cursor rs = mydat.getAllData();
        String res = "";
        if (rs.moveToFirst()) {
            res += rs.getCount();
        }
        rs.close();
        mydat.close();
        return res;
    }
    /**
     * Builds a tab view showing the title and a check icon; an empty title hides the text so only
     * the icon shows. It is inflated with no parent, so the caller must attach it.
     */
    public View getTabView(String title) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.custom_tab, null);

        TextView tv = v.findViewById(R.id.textView2);
        tv.setText(title);
        if (title.isEmpty()) {
            tv.setVisibility(View.GONE);
        }

        ImageView img = v.findViewById(R.id.imageView5);
        img.setImageResource(R.drawable.ic_chek);

        return v;
    }

    /**
     * Shows the detail dialog for one product and keeps it in alertDialog, which
     * AsyncReservation's success path later dismisses. It needs getView to have run first, because
     * it reads mview.
     */
    private void showCustomDialog(final String nom, final String des, final String prix, final String image, final int position) {
        ViewGroup viewGroup = mview.findViewById(android.R.id.content);
        final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.infofood, viewGroup, false);

        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(dialogView);
        alertDialog = builder.create();
        // The views are looked up only after show(), because an AlertDialog installs its content
        // view when it is first created for showing, and lookups made before that find nothing.
        alertDialog.show();


        final ImageView img = alertDialog.findViewById(R.id.imageView3);
        final ImageButton add = alertDialog.findViewById(R.id.imageButton8);
        final ImageButton fav = alertDialog.findViewById(R.id.imageButton9);


        Glide.with(mContext).load(image).into(img);

        final TextView textViewName = alertDialog.findViewById(R.id.nom);
        final TextView textViewDes = alertDialog.findViewById(R.id.textView9);
        final TextView textViewPrice = alertDialog.findViewById(R.id.textView10);

        textViewName.setText(nom);
        textViewDes.setText(des);
        // The dialog's price shows the currency resource with no leading space, unlike the row's
        // price.
        textViewPrice.setText(prix+mContext.getString(R.string.omla));


        // Both icons start from the current table state: ic_favori when the product is favorited
        // and ic_add when it is in the order; otherwise the layout defaults stay.
        Databasefavori myDBHelper=new Databasefavori(mContext);
        if(myDBHelper.contains(mProductList.get(position).getCle())){
            fav.setImageResource(R.drawable.ic_favori);
        }

        Databasemyorder mybase=new Databasemyorder(mContext);
        if(mybase.contains(mProductList.get(position).getCle())){
            add.setImageResource(R.drawable.ic_add);
        }

        // The listeners hold the product itself, since removing it from the list shifts position.
        final Product produit = mProductList.get(position);

        // Unfavoriting deletes the row, removes the product from the shared list and calls
        // notifyDataSetChanged, so the row disappears while the dialog stays open. Favoriting
        // again only reinserts the product into the table, not into the list.
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Databasefavori myDBHelper=new Databasefavori(mContext);



                if (myDBHelper.contains(produit.getCle())) {
                    myDBHelper.deleteData(produit.getCle());
                    fav.setImageResource(R.drawable.ic_fav);

                    mProductList.remove(produit);
                    notifyDataSetChanged();


                }else {
                    myDBHelper.insertData(produit.getName(),produit.getPrice(),produit.getUrl(),produit.getDes(),produit.getIdres(),produit.getType(),
                            produit.getState(),produit.getMax(),produit.getMin(),produit.getCle(),produit.getFav());

                    fav.setImageResource(R.drawable.ic_favori);
                }
            }
        });

        // Same order toggle as the row button, keyed by the held product, followed by the same
        // panel and validate-button updates in the reverse order.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Databasemyorder mydata=new Databasemyorder(mContext);
                if (mydata.contains(produit.getCle())) {
                    mydata.deleteData(produit.getCle());
                    add.setImageResource(R.drawable.ic_addd);
                }else {
                    mydata.insertData(produit.getName(),produit.getPrice(),produit.getUrl(),produit.getDes(),produit.getIdres(),produit.getType(),
                            produit.getState(),produit.getMax(),produit.getMin(),produit.getCle(),produit.getFav());

                    add.setImageResource(R.drawable.ic_add);
                }
                SharedPreferences prefer = mContext.getSharedPreferences("compte", Context.MODE_PRIVATE);
                String number = prefer.getString("numero", "");

                if(!number.isEmpty()) {
                    if (mydata.hasRows()) {
                        ThreeFragment.linearLayout.setVisibility(View.VISIBLE);
                    } else {
                        ThreeFragment.linearLayout.setVisibility(View.GONE);
                    }
                }

                String  res =getnum();

                if(res.isEmpty()){
                    OneFragment.btnvalid.setVisibility(View.GONE);
                }else {
                    OneFragment.btnvalid.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Opens an asset file by name and decodes it into a bitmap; an IOException while opening is
     * only printed before decoding goes ahead.
     */
    private Bitmap getBitmapFromAssets(String nom) {
        AssetManager assetManager = mContext.getAssets();
        InputStream istr = null;
        try {
            istr = assetManager.open(nom);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        return bitmap;
    }


    /**
     * Builds an asset name from a category prefix and the one-based position. The position is
     * pre-incremented, so position 0 with "Les salades" gives "sa1", and any type not listed falls
     * back to the "cu" prefix.
     */
    private String getAssetName(int position,String type) {
        String res = null;
        if(type.equals("Les soupes")) {
            res= "s0"+ ++position;
        }else if(type.equals("Les salades")){
            res= "sa"+ ++position;

        }else if(type.equals("Plats principaux")){
            res= "pl"+ ++position;

        }else if(type.equals("Borac et bric")){
            res= "bo"+ ++position;

        }
        else if(type.equals("Les gratins")){
            res= "gr"+ ++position;

        }
        else if(type.equals("Salé")){
            res= "sl"+ ++position;

        }
        else if(type.equals("Dessalement")){
            res= "de"+ ++position;

        }
        else if(type.equals("Entrées")){
            res= "en"+ ++position;

        }
        else if(type.equals("gateaux")){
            res= "gt"+ ++position;

        }
        else {
            res= "cu"+ ++position;

        }
        return res;
    }

    @SuppressLint("ValidFragment")
    public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The current date supplies the initially selected year, month and day.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

            // The minimum is read from c before c is moved forward, so it is the current moment.
            datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date mayBeDate = sdf.parse("2017-05-21 02:26:45");
                System.out.println(mayBeDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The maximum date is three days after now.
            c.add(Calendar.DATE, 3);
            datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());

            datePickerDialog.show();

            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // DatePicker months are zero-based, so one is added. Month and day are then
            // zero-padded to two digits; for example, 4 and 7 become "04" and "07".
            month = month + 1;
            String mon = "" + month;
            String dayText = "" + day;
            if (month < 10) {
                mon = "0" + month;
            }

            if (day < 10) {
                dayText = "0" + day;
            }


        }
    }

    /**
     * Posts an order to the server off the UI thread. execute must receive at least five strings:
     * [0] num, [1] tim, [2] dat, [3] price and [4] the product name. The customer's name, contact,
     * city and coordinates come from the "compte" preferences.
     */
    private class AsyncReservation extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(mContext);
        HttpURLConnection conn;
        URL url = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\tLoading...");
            // Made non-cancelable so the user waits until onPostExecute dismisses it.
            pdLoading.setCancelable(false);
            pdLoading.show();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                url = new URL("https://restaurant.example/app/menu/buy.php");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.addRequestProperty("Cache-Control", "no-cache");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                SharedPreferences prefer = mContext.getSharedPreferences("compte", Context.MODE_PRIVATE);
                String nom = prefer.getString("nom", "") + " " + prefer.getString("prenom", "");
                String numero = prefer.getString("email", "");
                String adresse = prefer.getString("city", "");
                String lng = prefer.getString("lng", "");
                String lat = prefer.getString("lat", "");
                // Uri.Builder form-encodes the parameters, and the encoded query is written as the
                // POST body in UTF-8.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("nom", params[4])
                        .appendQueryParameter("price", params[3])
                        .appendQueryParameter("adress", adresse)
                        .appendQueryParameter("nomc", nom)
                        .appendQueryParameter("numero", numero)
                        .appendQueryParameter("lng", lng)
                        .appendQueryParameter("lat", lat)
                        .appendQueryParameter("num", params[0])
                        .appendQueryParameter("tim", params[1])
                        .appendQueryParameter("dat", params[2]);
                String query = builder.build().getEncodedQuery();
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
                // Returns the response body, with its lines joined without separators, on HTTP
                // 200; otherwise it returns "unsuccessful", or "exception" on an I/O failure.
                // onPostExecute tells these three outcomes apart.
                int response_code = conn.getResponseCode();
                if (response_code == HttpURLConnection.HTTP_OK) {
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    return (result.toString());
                } else {
                    return ("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();

                return "exception";
            } finally {
                // Runs on both return paths and on the exception path, so the connection is always
                // released.
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            pdLoading.dismiss();
            // Starts as an empty object, so a reply that is not JSON has no "success" key and
            // falls through to the else branch.
            JSONObject jsonObject = new JSONObject();
            Log.d("My App", result);
            try {
                jsonObject = new JSONObject(result);
                Log.d("My App", jsonObject.toString());
            } catch (Throwable tx) {
                Log.e("My App", "Could not parse malformed JSON: \"" + jsonObject + "\"");
            }
            // A non-null "success" decides the outcome. A value of 1 closes the detail dialog and
            // shows the first toast; any other value, or an unreadable one (which leaves success
            // at 0), shows the second toast.
            if (!jsonObject.isNull("success")) {
                if (jsonObject.has("success")) {

                    int success = 0;
                    try {

                        success = jsonObject.getInt("success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (success == 1) {

                        alertDialog.dismiss();
                        alertDialog.cancel();

                        Toast.makeText(mContext, "لقد تم حجز طبق", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, "نتعذر حول مرة اخرى", Toast.LENGTH_LONG).show();

                    }

                }
            } else {
                // Without a "success" value, only the two sentinel strings from doInBackground
                // produce the no-connection toast; any other reply is only logged.
                if (result.equalsIgnoreCase("exception") || result.equalsIgnoreCase("unsuccessful")) {
                    Toast.makeText(mContext, mContext.getString(R.string.pasDeConnexion), Toast.LENGTH_LONG).show();

                }
            }
        }

    }
}
