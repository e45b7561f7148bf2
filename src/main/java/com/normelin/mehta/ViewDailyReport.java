/*
 * Fetches and lists daily work reports for the signed-in user. onCreate reads the user id and role
 * from the "Kreon" preferences and picks the report URL: role 3 builds a client_service case=7 URL
 * from the user id, and every other role takes the "apilink" intent extra. When checkNet reports a
 * link, OkHttpHandler downloads the body off the main thread; its onPostExecute turns each element
 * of the "data" array into a map and binds the maps to grid_daily_report rows through a
 * SimpleAdapter. loadHeroList and FillList parse and bind in the same way, and all three paths
 * share role, ViewReport_URL, pbbar, lstpro and adapter.
 */
package com.normelin.mehta;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewDailyReport extends AppCompatActivity {
    ListView lstpro;
    ProgressBar pbbar;
    /**
     * Set in onCreate before any request starts; OkHttpHandler receives it as its argument, while
     * loadHeroList and FillList read this field directly.
     */
    String ViewReport_URL = "";
    String query;
    /**
     * login defaults to -1 and role to 0 when the preferences hold no value; role 3 decides both
     * the URL and whether a row's first column reads "ename" or "name".
     */
    int login,role;
    String Mainurl = appConfig.mainUrl;

    public static final String User_Id = "User_id";
    /**
     * Replaced with a new adapter each time a response is parsed, so the list always shows only
     * the latest fetch.
     */
    SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_daily_report);

        // With no stored id, login is -1, and a role 3 user then requests user_id=-1.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("Kreon", Context.MODE_PRIVATE);
        login = pref.getInt("user_id", -1);
        role = pref.getInt("user_role", 0);
        Log.d("User id==",String.valueOf(login));
        Log.d("role id==",String.valueOf(role));
        Intent intent = this.getIntent();
        // The URL read here is only logged; the if/else below assigns ViewReport_URL again
        // whichever branch runs.
        if (getIntent().getExtras() != null) {
            Bundle bundle = intent.getExtras();
            ViewReport_URL = Objects.requireNonNull(bundle).getString("apilink");
            Log.w("url ", ViewReport_URL.toString());
        }
        // Example: role 3 with login 42 gives Mainurl +
        // "api/client_service.php?case=7&user_id=42"; any other role keeps whatever the caller
        // passed as "apilink".
        if(role==3)
        {
            ViewReport_URL = Mainurl+"api/client_service.php?case=7&user_id="+login;
        }
        else
            ViewReport_URL = getIntent().getStringExtra("apilink");
        lstpro = findViewById(R.id.outlist);
        pbbar = findViewById(R.id.pbbar);
        // The bar stays hidden until a request actually starts, so an offline start shows only
        // checkNet's dialog.
        pbbar.setVisibility(View.GONE);
        // checkNet returns 1 for a usable link and 0 otherwise; on 0 no request is made.
        if (checkNet() != 0) {
            pbbar.setVisibility(View.VISIBLE);
            // The URL goes in as params[0], which doInBackground hands to OkHttp.
            new OkHttpHandler().execute(ViewReport_URL);
        }
    }

    // Volley request
    private void loadHeroList() {
        // Shown from the moment the request is queued until onResponse hides it.
        pbbar.setVisibility(View.VISIBLE);
        // Volley's Request is written out in full because the bare name Request refers to
        // okhttp3.Request in this file.
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, ViewReport_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pbbar.setVisibility(View.INVISIBLE);
                        List<Map<String, String>> prolist = new ArrayList<>();
                        Map<String, String> datanum1;
                        JSONObject jsonObject;
                        // count tracks array elements reached, not rows added; it alone decides
                        // whether the no-data dialog appears.
                        int count = 0;
                        try {
                            // Parsing the fetched Json String to JSON Object
                            jsonObject = new JSONObject(response);
                            // Getting the data array from JSON Object
                            JSONArray array = jsonObject.getJSONArray("data");

                            // Now looping through all the elements of the
                            // json array
                            for (int i = 0; i < array.length(); i++) {
                                // Getting the object of each index
                                JSONObject heroObject = array.getJSONObject(i);
                                // count rises before the fields are read, so an element missing a
                                // key still counts. Example: two elements where the second lacks
                                // "remarks" gives count 2 but one row.
                                count = count + 1;

                                // Creating hashmap and setting the data
                                // from JSON object to it

                                datanum1 = new HashMap<String, String>();
                                // Role 3 sees the "ename" field in the first column; other roles
                                // see "name".
                                if (role ==3){
                                    datanum1.put("A", heroObject.getString("ename"));
                                }else
                                    datanum1.put("A", heroObject.getString("name"));

                                // Three fields joined by ", ", for example comp "c", morq "m",
                                // year "y" gives "c, m, y", shown as column E.
                                String loc = heroObject.getString("comp") + ", " + heroObject.getString("morq") + ", " + heroObject.getString("year");
                                // Keys are matched to views by position in the from array below: A
                                // to J go to or1 through or8 and L to or9; K is not in that array.
                                datanum1.put("B", heroObject.getString("rep_date"));
                                datanum1.put("C", heroObject.getString("from_time"));
                                datanum1.put("D", heroObject.getString("to_time"));
                                datanum1.put("E", loc);
                                datanum1.put("H", heroObject.getString("remarks"));
                                datanum1.put("I", heroObject.getString("gst_amt_paid"));
                                datanum1.put("J", heroObject.getString("status"));
                                datanum1.put("K", heroObject.getString("special_remarks"));
                                datanum1.put("L", heroObject.getString("WorkLocation"));

                                // adding the hashmap to the list
                                prolist.add(datanum1);
                            }

                        } catch (JSONException e) {
                            // A JSON error ends the loop early; rows added before it are kept and
                            // still shown.
                            e.printStackTrace();
                        }
                        pbbar.setVisibility(View.GONE);
                        // With nothing counted, a dialog that cannot be dismissed by back or an
                        // outside touch appears, and its OK closes the activity; the empty adapter
                        // is still set below.
                        if (count == 0) {
                            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ViewDailyReport.this);
                            alertDialogBuilder.setTitle("No Data!!!");
                            alertDialogBuilder.setMessage("Sorry No Data Found");
                            alertDialogBuilder.setCancelable(false);
                            alertDialogBuilder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    finish();
                                }
                            });

                            // create() then show() runs on the main thread, since Volley delivers
                            // onResponse there.
                            final AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }

                        // creating a String Array for binding the key
                        // values
                        String[] from = {"A", "B", "C", "D", "E", "H", "I", "J", "L"};

                        // creating a int Array for binding the view values
                        int[] to = {R.id.or1, R.id.or2, R.id.or3, R.id.or4, R.id.or5, R.id.or6, R.id.or7, R.id.or8, R.id.or9};

                        // Now creating an adapter for the listview
                        adapter = new SimpleAdapter(ViewDailyReport.this, prolist, R.layout.grid_daily_report, from, to);

                        // Adding the adapter to listview
                        lstpro.setAdapter(adapter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Shows Volley's error message in a toast; no list or dialog is produced
                        // on this path.
                        Toast.makeText(getApplicationContext(), volleyError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

        //Adding the string request to the queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Each call builds a fresh queue for its single request.
        requestQueue.add(stringRequest);
    }

    /**
     * Returns 1 when either Wi-Fi or mobile is CONNECTED or CONNECTING, otherwise shows an error
     * dialog and returns 0.
     */
    public int checkNet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // A device without a mobile radio, such as a Wi-Fi-only tablet, has no mobile info.
        NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A null mobile state matches none of the checks below, leaving the decision to Wi-Fi
        // alone.
        NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
        int x = 0;
        // Example: Wi-Fi DISCONNECTED and mobile CONNECTING gives 1, because CONNECTING already
        // counts as online.
        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING ||
                wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            x = 1;
            return x;
        } else {
            String message = "Please check your Internet Connection and try again";
            // Uses the platform AlertDialog with no buttons, so the user closes it with back or an
            // outside touch; the activity stays open.
            android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(ViewDailyReport.this).create();
            alertDialog.setTitle("ERROR!");
            alertDialog.setMessage(message);
            alertDialog.show();
            return x;
        }
    }


    // AsyncTask variant using HttpURLConnection
    public class FillList extends AsyncTask<String, String, String> {

        /**
         * Holds the text doInBackground returns when its outer catch runs; otherwise it stays
         * empty.
         */
        String z = "";
        /**
         * Per-task state; count and prolist start fresh for each FillList instance.
         */
        List<Map<String, String>> prolist = new ArrayList<>();
        Map<String, String> datanum1;
        JSONObject jsonObject;
        int count = 0;

        //before the parallel thread begins
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the bar shows while the download
            // runs.
            pbbar.setVisibility(View.VISIBLE);
        }

        //after the parallel thread ends
        @Override
        protected void onPostExecute(String r) {

            // An empty or non-JSON result throws here, leaving count at 0, so the no-data dialog
            // follows.
            try {
                // Parsing the fetched Json String to JSON Object
                jsonObject = new JSONObject(r);
                // Getting the data array from JSON Object
                JSONArray array = jsonObject.getJSONArray("data");


                // Now looping through all the elements of the
                // json array
                for (int i = 0; i < array.length(); i++) {
                    // Getting the object of each index
                    JSONObject heroObject = array.getJSONObject(i);
                    // As in loadHeroList, count grows before the keys are read, so a bad element
                    // counts without adding a row.
                    count = count + 1;

                    // Creating hashmap and setting the data
                    // from JSON object to it

                    datanum1 = new HashMap<String, String>();
                    // Same role rule as the other paths: role 3 reads "ename", others "name".
                    if (role ==3){
                        datanum1.put("A", heroObject.getString("ename"));
                    }else
                   datanum1.put("A", heroObject.getString("name"));

                    // Joins comp, morq and year with ", " exactly as in loadHeroList.
                    String loc = heroObject.getString("comp") + ", " + heroObject.getString("morq") + ", " + heroObject.getString("year");
                    datanum1.put("B", heroObject.getString("rep_date"));
                    datanum1.put("C", heroObject.getString("from_time"));
                    datanum1.put("D", heroObject.getString("to_time"));
                    datanum1.put("E", loc);
                    datanum1.put("H", heroObject.getString("remarks"));
                    datanum1.put("I", heroObject.getString("comp"));
                    datanum1.put("J", heroObject.getString("gst_amt_paid"));
                    datanum1.put("K", heroObject.getString("status"));
                    datanum1.put("L", heroObject.getString("WorkLocation"));

                    // adding the hashmap to the list
                    prolist.add(datanum1);
                }

            } catch (JSONException e) {
                // Rows parsed before the error stay in prolist and are still bound below.
                e.printStackTrace();
            }
            // Hidden before either the dialog or the list appears.
            pbbar.setVisibility(View.GONE);

            // No counted elements: an OK-only dialog that closes the activity when pressed.
            if (count == 0) {
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ViewDailyReport.this);
                alertDialogBuilder.setTitle("No Data!!!");
                alertDialogBuilder.setMessage("Sorry No Data Found");
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                });

                // Built on the main thread, as onPostExecute runs there.
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }

            // creating a String Array for binding the key
            // values
            String[] from = {"A", "B", "C", "D", "E", "H", "I", "J", "L"};

            // creating a int Array for binding the view values
            int[] to = {R.id.or1, R.id.or2, R.id.or3, R.id.or4, R.id.or5, R.id.or6, R.id.or7, R.id.or8, R.id.or9};

            // Now creating an adapter for the listview
            adapter = new SimpleAdapter(ViewDailyReport.this, prolist, R.layout.grid_daily_report, from, to);

            // Adding the adapter to listview
            lstpro.setAdapter(adapter);
        }

        //The parallel thread
        @Override
        protected String doInBackground(String... strings) {
            // The strings argument is not read; the URL comes from the ViewReport_URL field.
            try {
                String result = "";
                HttpURLConnection con = null;
                try {
                    // openConnection plus getInputStream sends a GET and throws for HTTP error
                    // statuses, which the inner catch takes.
                    con = (HttpURLConnection) new URL(ViewReport_URL).openConnection();
                    InputStream in = con.getInputStream();
                    InputStreamReader reader = new InputStreamReader(in);
                    // Reads one char at a time and appends it to result, printing the whole text
                    // so far after each char.
                    int data = reader.read();
                    while (data != -1) {
                        char current = (char) data;
                        result = result + current;
                        data = reader.read();
                        System.out.print(result);
                    }
                    // The full body is returned here; the finally block still disconnects first.
                    return result;
                } catch (Exception e) {
                    // After this catch, control reaches return z, which is normally empty; the
                    // empty string then fails to parse in onPostExecute and brings up the no-data
                    // dialog.
                    e.printStackTrace();
                } finally {
                    // Releases the connection on every path, including the successful return.
                    if (con != null) {
                        con.disconnect();
                    }
                }
            } catch (Exception ex) {
                // Only reached if an exception escapes the inner try, since that catch takes every
                // Exception.
                z = "Error retrieving data from table " + ex;
            }
            return z;
        }
    }

    // OkHttp variant
    public class OkHttpHandler extends AsyncTask<String, Void, String> {
        /**
         * A new client per task; each OkHttpHandler runs once.
         */
        OkHttpClient client = new OkHttpClient();
        @Override
        protected String doInBackground(String... params) {
            Request.Builder builder = new Request.Builder();
            // params[0] is the URL chosen in onCreate.
            builder.url(params[0]);
            Request request = builder.build();

            try {
                // execute() blocks, which is allowed here because doInBackground runs off the main
                // thread.
                okhttp3.Response response = client.newCall(request).execute();

                // OkHttp returns non-2xx responses without throwing, so an error page body is
                // parsed like any other and usually ends in the no-data dialog.
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // null means the call failed. onPostExecute then shows a network error.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Hidden before the null check so an error toast never leaves the bar on screen.
            pbbar.setVisibility(View.INVISIBLE);
            if (s == null) {
                Toast.makeText(getApplicationContext(), "Please check your Internet Connection and try again", Toast.LENGTH_SHORT).show();
                return;
            }
            // Rebuilt on every call, so an earlier list never carries over.
            List<Map<String, String>> prolist = new ArrayList<>();
            Map<String, String> datanum1;
            JSONObject jsonObject;
            int count = 0;
            // An empty body, a missing "data" key or a bad row all leave count at 0 unless some rows
            // were already added.
            try {
                // Parsing the fetched Json String to JSON Object
                jsonObject = new JSONObject(s);
                // Getting the data array from JSON Object
                JSONArray array = jsonObject.getJSONArray("data");

                // Now looping through all the elements of the
                // json array
                for (int i = 0; i < array.length(); i++) {
                    // Getting the object of each index
                    JSONObject heroObject = array.getJSONObject(i);
                    // Counted before the fields are read; a bad element counts but adds no row.
                    count = count + 1;

                    // Creating hashmap and setting the data
                    // from JSON object to it

                    datanum1 = new HashMap<String, String>();
                    // Role 3 reads "ename", other roles read "name".
                    if (role ==3){
                    datanum1.put("A", heroObject.getString("ename"));
                    }else
                datanum1.put("A", heroObject.getString("name"));

                    // Column E joins comp, morq and year as "c, m, y".
                    String loc = heroObject.getString("comp") + ", " + heroObject.getString("morq") + ", " + heroObject.getString("year");
                    datanum1.put("B", heroObject.getString("rep_date"));
                    datanum1.put("C", heroObject.getString("from_time"));
                    datanum1.put("D", heroObject.getString("to_time"));
                    datanum1.put("E", loc);
                    datanum1.put("H", heroObject.getString("remarks"));
                    datanum1.put("I", heroObject.getString("gst_amt_paid"));
                    datanum1.put("J", heroObject.getString("status"));
                    datanum1.put("K", heroObject.getString("special_remarks"));
                    datanum1.put("L", heroObject.getString("WorkLocation"));

                    // adding the hashmap to the list
                    prolist.add(datanum1);
                }

            } catch (JSONException e) {
                // Rows added before the error are kept and bound below.
                e.printStackTrace();
            }
            pbbar.setVisibility(View.GONE);
            // Zero counted elements brings up an OK-only dialog whose button closes the activity.
            if (count == 0) {
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ViewDailyReport.this);
                alertDialogBuilder.setTitle("No Data!!!");
                alertDialogBuilder.setMessage("Sorry No Data Found");
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                });

                final AlertDialog alertDialog = alertDialogBuilder.create();
                // Shown above the list, which is still set with the empty adapter.
                alertDialog.show();
            }

            // creating a String Array for binding the key
            // values
            String[] from = {"A", "B", "C", "D", "E", "H", "I", "J", "L"};

            // creating a int Array for binding the view values
            int[] to = {R.id.or1, R.id.or2, R.id.or3, R.id.or4, R.id.or5, R.id.or6, R.id.or7, R.id.or8, R.id.or9};

            // Now creating an adapter for the listview
            adapter = new SimpleAdapter(ViewDailyReport.this, prolist, R.layout.grid_daily_report, from, to);

            // Adding the adapter to listview
            lstpro.setAdapter(adapter);
        }
    }
}
