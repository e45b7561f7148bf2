package com.normelin.mehta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Opens a screen under Robolectric as Android would, with the preferences the larger app writes,
 * and reads back what it shows. Used by the tests and by the start, StartScreen.
 */
final class Screens {

    private Screens() {
    }

    /** Writes "Kreon" (user_id, user_role) and "User_id", then creates, starts and resumes the screen. */
    static <T extends Activity> T open(Class<T> screen, int userId, int role, int ticketUser, String apilink) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("Kreon", Context.MODE_PRIVATE).edit().putInt("user_id", userId).putInt("user_role", role).commit();
        app.getSharedPreferences("User_id", Context.MODE_PRIVATE).edit().putInt("User_id", ticketUser).commit();
        Intent intent = new Intent(app, screen);
        if (apilink != null) {
            intent.putExtra("apilink", apilink);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Waits up to ten seconds for the screen's list, a dialog or a toast, then returns what shows:
     * "Title: ...", a "Row: a | b | ..." line per list row, "Dialog: ..." and "Toast: ...".
     */
    static List<String> shown(Activity screen) throws InterruptedException {
        ListView list = screen.findViewById(R.id.outlist);
        long end = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (list == null || list.getAdapter() != null || ShadowDialog.getLatestDialog() != null
                    || ShadowToast.getLatestToast() != null) {
                break;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);

        List<String> lines = new ArrayList<>();
        lines.add("Title: " + screen.getTitle());
        ListAdapter rows = list == null ? null : list.getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            lines.add("Row: " + String.join(" | ", texts(rows.getView(i, null, list), new ArrayList<>())));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            lines.add("Dialog: " + String.join(" | ", texts(dialog.getWindow().getDecorView(), new ArrayList<>())));
        }
        if (ShadowToast.getLatestToast() != null) {
            lines.add("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        return lines;
    }

    /** The texts of the visible, non-empty TextViews under view, in layout order. */
    private static List<String> texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return into;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}
