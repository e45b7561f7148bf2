package com.normelin.mehta;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not part of the test suite: opens the screen named by -Dscreen under Robolectric and
 * prints what it shows. -Duser_id, -Duser_role ("Kreon") and -DUser_id ("User_id") are the stored
 * preferences, -Dapilink the extra, -DmainUrl the server. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    @Test
    public void start() throws Exception {
        Class<? extends Activity> screen = Class.forName("com.normelin.mehta." + System.getProperty("screen", "TicketHistory"))
                .asSubclass(Activity.class);
        Activity shown = Screens.open(screen, Integer.getInteger("user_id", -1), Integer.getInteger("user_role", 0),
                Integer.getInteger("User_id", 0), System.getProperty("apilink"));
        System.out.println("\n== " + screen.getSimpleName() + "\n" + String.join("\n", Screens.shown(shown)));
    }
}
