/*
 * Runs TicketHistory, ViewDailyReport and Compliance under Robolectric against an HTTP server on
 * the loopback address, checking the request each sends and the lines it then shows. Before each
 * test, startServer binds a free port and points appConfig.mainUrl at it. The handler logs every
 * request URI and answers with the current body and status, which a test sets before opening a
 * screen. Connectivity is changed through the Robolectric shadow to reach the offline paths, where
 * the request count must stay unchanged.
 */
package com.normelin.mehta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The three list screens against a server on this machine that answers with the test's body. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    /**
     * The dialog's title, message and button label shown for an empty data array, joined the way
     * Screens.shown joins them.
     */
    private static final String NO_DATA = "Dialog: No Data!!! | Sorry No Data Found | OK";
    /**
     * One report row carrying both name and ename, so the role tests can tell which field is
     * shown. Its comp, morq and year join into one comma-separated cell, and its special_remarks
     * does not appear in the expected row.
     */
    private static final String REPORT = "{\"data\":[{\"name\":\"Asha\",\"ename\":\"A. Rao\",\"rep_date\":\"2026-12-01\","
            + "\"from_time\":\"10:00\",\"to_time\":\"13:00\",\"comp\":\"Acme\",\"morq\":\"Nov\",\"year\":\"2026\","
            + "\"remarks\":\"filed\",\"gst_amt_paid\":\"12500\",\"status\":\"Done\",\"special_remarks\":\"-\","
            + "\"WorkLocation\":\"Office\"}]}";

    private HttpServer server;
    /**
     * Copy-on-write, because the server's handler thread adds entries while the test thread reads
     * and compares them.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Both are volatile because the test thread writes them and the handler thread reads them. The
     * defaults are an empty data array with status 200.
     */
    private volatile String body = "{\"data\":[]}";
    private volatile int status = 200;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A single context at "/" catches every path, so apilink paths are logged as well as
        // /api/client_service.php.
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // This must happen before any screen opens, since the logged paths show the screens build
        // their URLs on mainUrl. The port is read back because 0 was asked for.
        appConfig.mainUrl = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        // A delay of 0 stops at once. mainUrl keeps the closed port until the next startServer.
        server.stop(0);
    }

    @Test
    public void ticketHistoryListsTheTicketsOfTheStoredUserId() throws Exception {
        body = "{\"data\":[{\"ticket_id\":\"T-1\",\"comments\":\"GST\",\"date\":\"2026-11-02\",\"status\":\"Open\"},"
                + "{\"ticket_id\":\"T-2\",\"comments\":\"TDS\",\"date\":\"2026-11-20\",\"status\":\"Closed\"}]}";
        // The logged request shows that the ticket user 12 from the "User_id" preference is sent
        // and the stored user_id 5 is not.
        List<String> shown = Screens.shown(Screens.open(TicketHistory.class, 5, 1, 12, null));

        assertEquals(Arrays.asList("/api/client_service.php?case=5&user_id=12"), requests);
        assertEquals(Arrays.asList("Title: Mehta", "Row: T-1 | GST | 2026-11-02 | Open",
                "Row: T-2 | TDS | 2026-11-20 | Closed"), shown);

        // A Wi-Fi-only device with Wi-Fi connected must give the same lines, so a missing mobile
        // entry does not count as offline.
        withoutMobileRadio(NetworkInfo.DetailedState.CONNECTED);
        assertEquals(shown, Screens.shown(Screens.open(TicketHistory.class, 5, 1, 12, null)));
    }

    @Test
    public void ticketHistoryWithNoRowsSaysNoDataAndOkClosesIt() throws Exception {
        // The default body, an empty data array, leads to the No Data dialog.
        Activity screen = Screens.open(TicketHistory.class, 5, 1, 12, null);
        assertEquals(Arrays.asList("Title: Mehta", NO_DATA), Screens.shown(screen));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The button's handling runs through the main looper, so the looper is idled before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void ticketHistoryErrorPaths() throws Exception {
        // With a 500 answer, Volley reports a ServerError, and the screen shows that error's
        // string as a toast.
        status = 500;
        List<String> shown = Screens.shown(Screens.open(TicketHistory.class, 5, 1, 12, null));
        assertEquals(Arrays.asList("Title: Mehta", "Toast: com.android.volley.ServerError"), shown);

        // Cleared so the zero count below proves the offline path sends nothing.
        requests.clear();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the mobile entry changes here: disconnected yet available. The dialog and the empty
        // log show the network is checked before any request.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false));
        shown = Screens.shown(Screens.open(TicketHistory.class, 5, 1, 12, null));
        assertEquals("Dialog: ERROR! | Please check your Internet Connection and try again", shown.get(1));
        assertEquals(0, requests.size());
    }

    @Test
    public void viewDailyReportForRole3ReadsCase7OfTheStoredUserAndShowsEname() throws Exception {
        body = REPORT;
        // Role 3 ignores the missing apilink and asks case 7 for the stored user_id 21. Its row
        // leads with ename, A. Rao.
        List<String> shown = Screens.shown(Screens.open(ViewDailyReport.class, 21, 3, 0, null));

        assertEquals(Arrays.asList("/api/client_service.php?case=7&user_id=21"), requests);
        assertEquals(Arrays.asList("Title: Mehta",
                "Row: A. Rao | 2026-12-01 | 10:00 | 13:00 | Acme, Nov, 2026 | filed | 12500 | Done | Office"), shown);

        withoutMobileRadio(NetworkInfo.DetailedState.CONNECTED);
        assertEquals(shown, Screens.shown(Screens.open(ViewDailyReport.class, 21, 3, 0, null)));
    }

    @Test
    public void viewDailyReportForOtherRolesReadsTheApilinkAndShowsName() throws Exception {
        body = REPORT;
        // For role 1 the apilink is requested as given, and it is built on mainUrl so it reaches
        // this server. The row leads with name, Asha.
        List<String> shown = Screens.shown(Screens.open(ViewDailyReport.class, 21, 1, 0, appConfig.mainUrl + "reports?all=1"));

        assertEquals(Arrays.asList("/reports?all=1"), requests);
        assertTrue(shown.get(1), shown.get(1).startsWith("Row: Asha | 2026-12-01 |"));

        body = "{\"data\":[]}";
        // An empty data array gives the No Data dialog on the apilink path as well. The link only
        // needs to reach the server.
        assertEquals(NO_DATA, Screens.shown(Screens.open(ViewDailyReport.class, 21, 1, 0, appConfig.mainUrl + "r")).get(1));
    }

    @Test
    public void complianceListsTheApilinkItemsAndSaysNoDataWithoutIt() throws Exception {
        body = "{\"data\":[{\"comp\":\"GSTR-1\",\"due_date\":\"2026-12-11\"},{\"comp\":\"GSTR-3B\",\"due_date\":\"2026-12-20\"}]}";
        List<String> shown = Screens.shown(Screens.open(Compliance.class, 12, 1, 0, appConfig.mainUrl + "compliance?user_id=12"));

        assertEquals(Arrays.asList("/compliance?user_id=12"), requests);
        assertEquals(Arrays.asList("Title: Mehta", "Row: GSTR-1 | 2026-12-11", "Row: GSTR-3B | 2026-12-20"), shown);

        // Without the apilink extra, Compliance shows No Data and sends nothing, so the count
        // stays at 1.
        assertEquals(Arrays.asList("Title: Mehta", NO_DATA), Screens.shown(Screens.open(Compliance.class, 12, 1, 0, null)));
        assertEquals(1, requests.size());

        // With Wi-Fi disconnected and no mobile entry, the connection error shows and the count
        // again stays at 1.
        withoutMobileRadio(NetworkInfo.DetailedState.DISCONNECTED);
        assertEquals("Dialog: ERROR! | Please check your Internet Connection and try again",
                Screens.shown(Screens.open(Compliance.class, 12, 1, 0, appConfig.mainUrl + "compliance")).get(1));
        assertEquals(1, requests.size());
    }

    /** A Wi-Fi-only device: no mobile network info, and Wi-Fi in the given state. */
    private static void withoutMobileRadio(NetworkInfo.DetailedState wifi) {
        // Setting TYPE_MOBILE to null removes the mobile entry. The Wi-Fi info's last argument,
        // isConnected, follows the state, so CONNECTED is the only case that reads as online.
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                wifi, ConnectivityManager.TYPE_WIFI, 0, true, wifi == NetworkInfo.DetailedState.CONNECTED));
    }
}
