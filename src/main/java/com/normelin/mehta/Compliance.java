/*
 * Fetches a compliance list from the URL passed in the launching intent's "apilink" extra and
 * shows each item's name and due date in a list. onCreate reads the stored user id and role, hides
 * the progress bar, and starts FillList only when checkNet finds Wi-Fi or mobile data connected or
 * connecting. FillList shows the progress bar and downloads the response text in the background.
 * Back on the UI thread, it parses the response's "data" array into maps keyed "A" and "B", which
 * a SimpleAdapter binds to grid_compliance rows. When no rows are read, a dialog closes the
 * screen.
 */
package com.normelin.mehta;

import android.app.AlertDialog;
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

import androidx.appcompat.app.AppCompatActivity;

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

public class Compliance extends AppCompatActivity {


    /**
     * Serves both as the preferences file name and as the key read from it in FillList.
     */
    public static final String User_Id = "User_id";
    String query;
    String COMPLIANCE_URL ;
    int login, role;
    ListView lstpro;
    ProgressBar pbbar;
    SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compliance);
        // When no values are stored, login defaults to -1 and role to 0.
        SharedPreferences settings = getApplicationContext().getSharedPreferences("Kreon", Context.MODE_PRIVATE);
        login = settings.getInt("user_id", -1);
        role = settings.getInt("user_role", 0);

        lstpro = findViewById(R.id.outlist);
        pbbar = findViewById(R.id.pbbar);
        // Kept hidden until FillList.onPreExecute shows it.
        pbbar.setVisibility(View.GONE);

        Intent intent = getIntent();

        // Without extras, COMPLIANCE_URL stays null. new URL then throws inside doInBackground,
        // the task returns "", and the No Data dialog appears.
        if(getIntent().getExtras() != null)
        {
            COMPLIANCE_URL =  intent.getExtras().getString("apilink").toString();

        }


        // When offline, checkNet has already shown its alert, no task starts, and the list stays
        // empty.
        if (checkNet() != 0) {
            // The argument given to execute is not read; doInBackground opens the COMPLIANCE_URL
            // field instead.
            new FillList().execute(COMPLIANCE_URL);
        }
    }

    /**
     * Returns 1 when Wi-Fi or mobile data is connected or connecting; otherwise it shows an error
     * alert and returns 0.
     */
    public int checkNet() {
        int retVal = 0;
        final ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device without a mobile radio, such as a Wi-Fi-only tablet, has no mobile info.
        final NetworkInfo mobile = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A CONNECTING state counts as online, so the fetch may start before a link is fully up.
        if ((con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED
                || con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING)
                || (mobile != null && (mobile.getState() == NetworkInfo.State.CONNECTED
                || mobile.getState() == NetworkInfo.State.CONNECTING))) {
            retVal = 1;
        } else {
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("ERROR!");

            alertDialog.setMessage("Please check your Internet Connection and try again");

            alertDialog.show();
            retVal = 0;
        }
        return retVal;
    }


    public class FillList extends AsyncTask<String, String, String> {
        String z = "";
        /**
         * These initializers run when FillList is constructed in onCreate, on the UI thread; sc
         * defaults to 0 when nothing is stored.
         */
        SharedPreferences sp2 = getSharedPreferences(User_Id, Context.MODE_PRIVATE);
        int sc = sp2.getInt(User_Id, 0);
        List<Map<String, String>> prolist = new ArrayList<>();
        /**
         * Counts the parsed items; zero triggers the No Data dialog after parsing.
         */
        int count = 0;

        @Override
        protected void onPreExecute() {
            pbbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            // result is never null here, because doInBackground returns z ("" unless disconnect
            // failed) whenever json is null.
            Log.d("data", result);

            try {
                // An empty or non-JSON response makes this throw JSONException, so the loop never
                // runs and count stays 0.
                JSONObject obj = new JSONObject(result);
                JSONArray arr = obj.getJSONArray("data");
                Log.d("Test-1", arr.toString());

                for (int i = 0; i < arr.length(); i++) {

                    JSONObject obj2 = arr.getJSONObject(i);
                    Log.d("ITERATION - " + i, obj2.getString("comp"));

                    count++;

                    Map<String, String> datanum = new HashMap<>();
                    // Keys "A" and "B" must match the order array below, which maps them to or1
                    // and or2 in each row.
                    datanum.put("A", obj2.getString("comp"));
                    datanum.put("B", obj2.getString("due_date"));
                    prolist.add(datanum);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            pbbar.setVisibility(View.GONE);

            // The dialog cannot be dismissed by touching outside it; only OK, which finishes the
            // activity.
            if (count == 0) {
                androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(Compliance.this);
                dialog.setTitle("No Data!!!");
                dialog.setMessage("Sorry No Data Found");
                dialog.setCancelable(false);
                dialog.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                       finish();
                    }
                });
                androidx.appcompat.app.AlertDialog alert = dialog.create();
                alert.show();
            }


            // The adapter is set even when empty, so the list behind the dialog is blank rather
            // than left unset.
            String[] order = {"A", "B"};
            adapter = new SimpleAdapter(Compliance.this, prolist,
                    R.layout.grid_compliance,
                    order, new int[]{R.id.or1, R.id.or2});
            lstpro.setAdapter(adapter);
        }

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection conn = null;
            String json = null;
            try {
                URL url = new URL(COMPLIANCE_URL);
                conn = (HttpURLConnection) url.openConnection();

                // For an HTTP error status, getInputStream throws IOException, which the catch
                // turns into json = null.
                InputStream in = conn.getInputStream();
                InputStreamReader reader = new InputStreamReader(in);

                int read;
                json = "";
                // Reads one character at a time, decoding with the platform default charset, until
                // the stream ends.
                while ((read = reader.read()) != -1) {
                    json += (char) read;
                    System.out.print(json);
                }


            } catch (Exception e) {
                e.printStackTrace();
                json = null;
            } finally {
                // Disconnecting in finally releases the connection whether or not reading
                // succeeded.
                try {
                    if (conn != null) {
                        conn.disconnect();
                    }

                } catch (Exception e) {
                    // z gets a message only when disconnect itself throws.
                    z = "Error retrieving data from table " + e;
                    json = null;

                }
            }


            // the response text on success, otherwise z
            return json != null ? json : z;
        }
    }
}
