package com.normelin.mehta;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listing one user's tickets. It GETs TICKET_URL and shows each entry of the response's
 * "data" array as one row with four fields.
 */
public class TicketHistory extends AppCompatActivity {
    ListView lstpro;
    ProgressBar pbbar;
    String Mainurl = appConfig.mainUrl;
    /**
     * Must end in "user_id=" because onCreate appends the numeric id, e.g. id 12 gives
     * "...case=5&user_id=12".
     */
    String TICKET_URL = Mainurl + "api/client_service.php?case=5&user_id=";
    public static final String User_Id = "User_id";
    SimpleAdapter adapter;
    int login, role;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_history);
        SharedPreferences pref = getApplicationContext().getSharedPreferences("Kreon", Context.MODE_PRIVATE);
        // These come from the "Kreon" file: -1 when no user id is stored, 0 when no role is
        // stored.
        login = pref.getInt("user_id", -1);
        role = pref.getInt("user_role", 0);
                /* Reading data from shared preferences */
        SharedPreferences sharedpreferences = getSharedPreferences(User_Id, Context.MODE_PRIVATE);
        // The id sent in the URL is read from the separate "User_id" preference file, not taken
        // from login, and is 0 when absent.
        int userid = sharedpreferences.getInt(User_Id, 0);

        // Appended once per onCreate. A recreated activity starts again from the field
        // initializer, so the id is not doubled.
        TICKET_URL = TICKET_URL + userid;
        Log.d("ticket data== ", TICKET_URL);
        lstpro = findViewById(R.id.outlist);
        pbbar = findViewById(R.id.pbbar);
        // Kept hidden until loadHeroList starts a request.
        pbbar.setVisibility(View.GONE);

        // The request is only sent when checkNet reports a connection. Otherwise checkNet has
        // already shown its error dialog and the list stays empty.
        if (checkNet() != 0)
            loadHeroList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the queue's worker threads; null when checkNet stopped the request.
        if (requestQueue != null)
            requestQueue.stop();
    }

    /**
     * Sends the Volley GET and builds the list on the main thread when the response arrives.
     */
    private void loadHeroList() {
        pbbar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, TICKET_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pbbar.setVisibility(View.INVISIBLE);
                        List<Map<String, String>> prolist = new ArrayList<>();
                        Map<String, String> datanum1;
                        JSONObject jsonObject;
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
                                // Counts parsed rows. A zero count after the loop is what triggers
                                // the "No Data" dialog.
                                count = count + 1;

                                // Creating hashmap and setting the data
                                // from JSON object to it

                                datanum1 = new HashMap<String, String>();
                                // Keys A-D must match the `from` array below, which binds them in
                                // order to R.id.or1..or4.
                                datanum1.put("A", heroObject.getString("ticket_id"));
                                datanum1.put("B", heroObject.getString("comments"));
                                datanum1.put("C", heroObject.getString("date"));
                                datanum1.put("D", heroObject.getString("status"));
                                // adding the hashmap to the list
                                prolist.add(datanum1);
                            }

                        } catch (JSONException e) {
                            // A bad body, a missing "data" key or a row missing any of the four
                            // fields ends parsing here. Rows added before the failure are still
                            // shown.
                            e.printStackTrace();
                        }
                        pbbar.setVisibility(View.GONE);

                        // Reached with count 0 for an empty array as well as for any parse failure
                        // before the first row.
                        if (count == 0) {
                            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TicketHistory.this);
                            alertDialogBuilder.setTitle("No Data!!!");
                            alertDialogBuilder.setMessage("Sorry No Data Found");
                            // Not cancellable, so OK is the only way out, and OK closes this
                            // screen.
                            alertDialogBuilder.setCancelable(false);
                            alertDialogBuilder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    finish();
                                }
                            });

                            final AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }

                        // creating a String Array for binding the key
                        // values
                        String[] from = {"A", "B", "C", "D"};

                        // creating a int Array for binding the view values
                        int[] to = {R.id.or1, R.id.or2, R.id.or3, R.id.or4};

                        // Now creating an adapter for the listview
                        adapter = new SimpleAdapter(TicketHistory.this, prolist, R.layout.grid_ticket_history, from, to);

                        // Adding the adapter to listview
                        lstpro.setAdapter(adapter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network and HTTP errors hide the progress bar and show a toast. No dialog
                        // is shown and no adapter is set.
                        pbbar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), volleyError.toString(), Toast.LENGTH_SHORT).show();
                    }
                });

        //Adding the string request to the queue
        requestQueue = Volley.newRequestQueue(this);
        // A new queue is created on each call and stopped in onDestroy.
        requestQueue.add(stringRequest);
    }
    /**
     * Returns 1 if Wi-Fi or mobile is connected or connecting. Otherwise it shows an error dialog
     * and returns 0.
     */
    public int checkNet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // A device without a mobile radio, such as a Wi-Fi-only tablet, has no mobile info.
        NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
        int x = 0;
        // CONNECTING counts as available, so a request may still fail and land in the Volley error
        // listener.
        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING||wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            x = 1;
            return x;
        } else {
            String message = "Please check your Internet Connection and try again";
            android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(TicketHistory.this).create();
            alertDialog.setTitle("ERROR!");
            alertDialog.setMessage(message);
            alertDialog.show();
            return x;
        }
    }

    /**
     * Fetches TICKET_URL with HttpURLConnection on a worker thread, then parses and binds the rows
     * the same way loadHeroList does.
     */
    public class FillList extends AsyncTask<TextView , TextView , String >{

        String z ="";
        List<Map<String , String>> prolist = new ArrayList<>();
        Map<String, String> datanum1;
        JSONObject jsonObject;
        int count = 0;

        //before the parallel thread begins
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground.
            pbbar.setVisibility(View.VISIBLE);
        }

        //after the parellal thread ends
        @Override
        protected void onPostExecute(String r) {
            // Runs on the main thread, so the views can be touched here.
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
                    count=count+1;

                    // Creating hashmap and setting the data
                    // from JSON object to it

                    datanum1 = new HashMap<String, String>();
                    datanum1.put("A", heroObject.getString("ticket_id"));
                    datanum1.put("B", heroObject.getString("comments"));
                    datanum1.put("C", heroObject.getString("date"));
                    datanum1.put("D", heroObject.getString("status"));
                    // adding the hashmap to the list
                    prolist.add(datanum1);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            pbbar.setVisibility(View.GONE);

           if (count == 0) {
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TicketHistory.this);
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
                alertDialog.show();
            }

            // creating a String Array for binding the key
            // values
            String[] from = {"A", "B", "C", "D"};

            // creating a int Array for binding the view values
            int[] to = {R.id.or1, R.id.or2, R.id.or3, R.id.or4};

            // Now creating an adapter for the listview
            adapter = new SimpleAdapter(TicketHistory.this, prolist, R.layout.grid_ticket_history, from, to);

            // Adding the adapter to listview
            lstpro.setAdapter(adapter);
        }

        //The parellal thread
        @Override
        protected String doInBackground(TextView... textViews) {
            try {
                String result = "";
                HttpURLConnection con = null;
                try {

                    // Reads the whole body one char at a time using the platform default charset.
                    con = (HttpURLConnection) new URL(TICKET_URL).openConnection();
                    InputStream in = con.getInputStream();
                    InputStreamReader reader = new InputStreamReader(in);
                    int data = reader.read();
                    while (data != -1) {
                        char current = (char) data;
                        result = result + current;
                        data = reader.read();
                        System.out.print(result);
                    }
                } catch (Exception e) {
                    // A failure after connecting returns whatever text was read so far.
                    // onPostExecute then fails to parse it and shows the "No Data" dialog.
                    e.printStackTrace();
                }
                finally {
                    if( con != null) {
                        // Runs on every path, including the early return through the catch.
                        con.disconnect();
                    }
                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                // This text is not JSON, so it also ends in the "No Data" dialog.
                return "Exception: " + e.getMessage();
            }
        }
    }
}
