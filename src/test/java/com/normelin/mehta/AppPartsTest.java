/*
 * Checks under Robolectric that four screens each open with one view in their content frame, and
 * that the two list adapters turn records into row views. The search test drives the adapter's
 * filter, which runs on a worker thread and publishes its result through the main looper. For that
 * reason the filter helper waits and idles that looper before any count is read.
 */
package com.normelin.mehta;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The four plain screens and the two list adapters. */
@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void plainScreensOpenWithTheirLayout() {
        // The preference values 1, 1, 1 and the missing apilink matter only if a screen reads
        // them. The check is that setContentView put exactly one root view under
        // android.R.id.content.
        for (Class<? extends Activity> screen : Arrays.asList(ChangePassword.class, Client.class, Verify_OTP.class, WorkComp.class)) {
            ViewGroup content = Screens.open(screen, 1, 1, 1, null).findViewById(android.R.id.content);
            assertEquals(screen.getSimpleName(), 1, content.getChildCount());
        }
    }

    @Test
    public void adapterLeavesShowsOneRowPerLeave() {
        AdapterLeaves adapter = new AdapterLeaves(new ArrayList<>(Arrays.asList(
                new ClassViewLeaves("01-12", "02-12", "Fever", "Approved"),
                new ClassViewLeaves("10-12", "12-12", "Travel", "Pending"))), context);

        assertEquals(2, adapter.getCount());
        // Position 1 is the second record, so the row must show the Travel leave and not the first
        // one.
        View row = adapter.getView(1, null, null);
        assertEquals("10-12", text(row, R.id.from));
        assertEquals("12-12", text(row, R.id.to));
        assertEquals("Travel", text(row, R.id.reason));
        assertEquals("Pending", text(row, R.id.status));
    }

    @Test
    public void adapterSearchShowsNameAndIdAndFiltersByNameIgnoringCase() throws Exception {
        AdapterSearch adapter = new AdapterSearch(new ArrayList<>(Arrays.asList(
                new ClassSearch("Acme Traders", "7"), new ClassSearch("Blue Mills", "8"), new ClassSearch("xACMEy", "9"))), context);
        View row = adapter.getView(1, null, null);
        assertEquals("Blue Mills", text(row, R.id.lblproname));
        assertEquals("8", text(row, R.id.lblproid));

        // "acme" keeps Acme Traders and xACMEy, so the match ignores case and may sit inside the
        // name. After filtering, position 1 is xACMEy.
        filter(adapter, "acme");
        assertEquals(2, adapter.getCount());
        assertEquals("xACMEy", text(adapter.getView(1, null, null), R.id.lblproname));

        // An empty filter text brings back all three rows, so filtering keeps the full list to
        // return to.
        filter(adapter, "");
        assertEquals(3, adapter.getCount());
    }

    private static void filter(AdapterSearch adapter, String text) throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        adapter.getFilter().filter(text, count -> done.set(true));
        // Polls at most 500 times at 10 ms, about five seconds. If the listener never fires, the
        // loop just ends and the assertions that follow fail rather than hang.
        for (int i = 0; i < 500 && !done.get(); i++) {
            Thread.sleep(10);
            // Idling delivers the results the filter posted to the main looper, and that delivery
            // calls the listener that sets done.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
