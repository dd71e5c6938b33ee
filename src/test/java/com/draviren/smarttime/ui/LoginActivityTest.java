/*
 * Runs LoginActivity under Robolectric against a fresh HrmServer per test and reads each outcome
 * from the latest toast. A right password welcomes the user by name and opens IdentityActivity. A
 * wrong password or an empty name shows the server's message and starts nothing. An unreachable
 * server shows the screen's own failure text. The toast is posted back to the main looper after
 * the request, so every test waits for it before asserting.
 */
package com.draviren.smarttime.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.draviren.smarttime.stubs.HrmServer;
import com.soldeza.demo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private HrmServer hrm;

    @Before
    public void startHrm() throws Exception {
        hrm = HrmServer.start();
    }

    @After
    public void stopHrm() {
        hrm.close();
    }

    /**
     * Builds a new screen, fills both fields, clicks login and returns once a toast exists.
     * Waits.until idles the main looper so the posted toast can appear, and it fails the test if
     * none appears before its deadline.
     */
    private LoginActivity logIn(String name, String password) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(name);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        return activity;
    }

    @Test
    public void rightPasswordShowsWelcomeAndOpensIdentityScreen() throws Exception {
        LoginActivity activity = logIn("1001", "amara-pass");
        assertEquals("Welcome, Amara Okafor", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IdentityActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        LoginActivity activity = logIn("1001", "guess");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        // A null next intent shows that a refused login leaves the user on this screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyNameShowsServerMessage() throws Exception {
        // The empty name is still sent, and the server's message becomes the toast.
        logIn("", "amara-pass");
        assertEquals("User name is empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerIsReported() throws Exception {
        // Closing the server before the click makes the login fail to connect, which the screen
        // reports with its fixed text instead of a server message.
        hrm.close();
        logIn("1001", "amara-pass");
        assertEquals("Login failed: the HRM server could not be reached.", ShadowToast.getTextOfLatestToast());
    }
}
