/*
 * Drives ScanFingerActivity under Robolectric. A Kiosk holds the HRM server and the scanner, and a
 * SyntheticFinger image is enrolled and placed on that scanner. The scan screen is opened the way
 * a user opens it, by clicking a clock button on IdentityActivity. Results arrive as dialogs
 * posted to the main looper, so tests wait with dialogShown before reading the title and message.
 * Reflection reads the screen's private media players and executor to check the sound and the
 * shutdown.
 */
package com.draviren.smarttime.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.draviren.smarttime.host.Kiosk;
import com.draviren.smarttime.stubs.SyntheticFinger;
import com.mx.garvarel.api.sm92.SM92MApi;
import com.mx.garvarel.api.sm92.SM92MApiFactory;
import com.mx.garvarel.common.MxImage;
import com.soldeza.demo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScanFingerActivityTest {
    /**
     * One image serves both for enrolment under id 1001 and as the finger placed on the scanner,
     * so scanning it matches that id.
     */
    private final byte[] amara = new SyntheticFinger(1001).image();
    private Kiosk kiosk;
    private ActivityController<ScanFingerActivity> controller;

    /**
     * Either field may be null: a test may close the controller itself and null it, or never start
     * a kiosk. The screen is closed before the kiosk.
     */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.close();
        }
        if (kiosk != null) {
            kiosk.close();
        }
    }

    /** The identity screen's button opens the scan screen, as the user does it. */
    private ScanFingerActivity scanFrom(int button) {
        IdentityActivity identity = Robolectric.buildActivity(IdentityActivity.class).setup().get();
        identity.findViewById(button).performClick();
        // The intent the button started carries the clockMode extra, and scanWith builds the scan
        // screen from it.
        return scanWith(shadowOf(identity).getNextStartedActivity());
    }

    private ScanFingerActivity scanWith(Intent intent) {
        // setup() takes the screen through create, start and resume. The controller is kept so
        // that tearDown, or the test itself, can close the screen.
        controller = Robolectric.buildActivity(ScanFingerActivity.class, intent).setup();
        return controller.get();
    }

    private static Dialog dialogShown() throws InterruptedException {
        // Waits.until idles the main looper between polls, so a dialog posted from the worker
        // thread gets shown. It fails the test if none appears before its deadline.
        Waits.until(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String title(Dialog dialog) {
        // The dialogs are AppCompat alerts, whose title is in alertTitle and whose body is in
        // android.R.id.message.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** A private field of the screen, such as its media players or its executor. */
    private static Object field(ScanFingerActivity activity, String name) throws Exception {
        // getDeclaredField finds only fields that ScanFingerActivity declares itself, not
        // inherited ones. setAccessible allows the private value to be read.
        Field field = ScanFingerActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    private void enrolledAmaraOnScanner() throws Exception {
        kiosk = Kiosk.start();
        // The image enrolled under 1001 stays on the scanner, so the capture finds a finger at
        // once.
        kiosk.enroll("1001", amara);
        kiosk.scanner.place(amara);
    }

    private static boolean checked(ScanFingerActivity scan, String box) {
        ArrayList<View> found = new ArrayList<>();
        // The first view whose text matches is taken as the checkbox.
        scan.getWindow().getDecorView().findViewsWithText(found, box, View.FIND_VIEWS_WITH_TEXT);
        return ((CheckBox) found.get(0)).isChecked();
    }

    @Test
    public void clockInShowsEmployeePlaysSuccessAndReturnsToIdentity() throws Exception {
        enrolledAmaraOnScanner();
        ScanFingerActivity scan = scanFrom(R.id.clockInBtn);
        // the finger is captured with the live finger and latent checks on
        assertTrue(checked(scan, "LFD check") && checked(scan, "Latent check"));

        Dialog dialog = dialogShown();
        assertEquals("Clocked-in successfully", title(dialog));
        assertEquals("Employee: Amara Okafor\n\nAmara Okafor clocked in", message(dialog));
        // The captured image is kept as the image view's tag, as an MxImage.
        assertTrue(scan.findViewById(R.id.imageView).getTag() instanceof MxImage);
        assertTrue(((MediaPlayer) field(scan, "successMediaPlayer")).isPlaying());

        // While the dialog is up no screen has been started. Only after the looper advances three
        // seconds does the screen start IdentityActivity.
        assertNull(shadowOf(scan).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(IdentityActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());

        // leaving the screen closes the scanner
        controller.close();
        controller = null;
        // Once the screen is closed, the factory's instance answers getDeviceInfo with ERR_CLOSE.
        assertEquals(SM92MApi.ERR_CLOSE, SM92MApiFactory.getInstance(scan).getDeviceInfo().code);
    }

    @Test
    public void leavingDuringCaptureShowsNothingWhenItEnds() throws Exception {
        enrolledAmaraOnScanner();
        // With the finger lifted the capture keeps waiting, so the screen can be closed while the
        // worker is still scanning. Placing the finger afterwards lets that capture end.
        kiosk.scanner.lift();
        ScanFingerActivity scan = scanFrom(R.id.clockInBtn);
        controller.close();
        controller = null;
        kiosk.scanner.place(amara);

        // awaitTermination returning true shows the executor was shut down and its task ended
        // within 20 seconds. After the looper is idled, no dialog was shown for the capture that
        // ended after leaving.
        assertTrue(((ExecutorService) field(scan, "executor")).awaitTermination(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void clockOutAfterClockIn() throws Exception {
        enrolledAmaraOnScanner();
        scanFrom(R.id.clockInBtn);
        assertEquals("Clocked-in successfully", title(dialogShown()));
        controller.close();
        // Resetting drops the clock-in dialog, so dialogShown waits for the clock-out dialog
        // instead of returning the old one at once.
        ShadowDialog.reset();

        scanFrom(R.id.clockOutBtn);
        Dialog dialog = dialogShown();
        assertEquals("Clocked-out successfully", title(dialog));
        assertEquals("Employee: Amara Okafor\n\nAmara Okafor clocked out", message(dialog));
    }

    @Test
    public void serverErrorShowsClockingFailedWithItsMessage() throws Exception {
        enrolledAmaraOnScanner();
        // Clocking out with no prior clock-in makes the server answer with an error. The screen
        // shows it under a fixed title with the server's message and plays the error sound.
        ScanFingerActivity scan = scanFrom(R.id.clockOutBtn);
        Dialog dialog = dialogShown();
        assertEquals("Clocking failed", title(dialog));
        assertEquals("Amara Okafor is not clocked in", message(dialog));
        assertTrue(((MediaPlayer) field(scan, "errorMediaPlayer")).isPlaying());
    }

    @Test
    public void fingerNotEnrolledIsNotFound() throws Exception {
        enrolledAmaraOnScanner();
        // The image from SyntheticFinger(77) was never enrolled, so the scan finds no matching
        // template.
        kiosk.scanner.place(new SyntheticFinger(77).image());
        scanFrom(R.id.clockInBtn);
        assertEquals("Finger print not found!", title(dialogShown()));
    }

    @Test
    public void noFingerTimesOut() throws Exception {
        enrolledAmaraOnScanner();
        // With no finger on the scanner, the capture runs out of time.
        kiosk.scanner.lift();
        scanFrom(R.id.clockInBtn);
        assertEquals("Time out", title(dialogShown()));
    }

    @Test
    public void serverDownGivesGenericError() throws Exception {
        enrolledAmaraOnScanner();
        // The finger still matches, but with the HRM server closed the clock registration fails,
        // and the screen shows its generic text instead of a server message.
        kiosk.hrm.close();
        scanFrom(R.id.clockInBtn);
        Dialog dialog = dialogShown();
        assertEquals("Error", title(dialog));
        assertEquals("An unexpected error occurred during clock registration. Please try again.", message(dialog));
    }

    @Test
    public void missingClockModeIsReported() throws Exception {
        enrolledAmaraOnScanner();
        // An empty intent carries no clockMode extra.
        scanWith(new Intent());
        assertEquals("Clock mode not set", title(dialogShown()));
    }

    @Test
    public void withoutScannerOpenFailsWithNotAttached() throws Exception {
        kiosk = Kiosk.startWithoutScanner();
        scanFrom(R.id.clockInBtn);
        // The dialog is read at once, without waiting, so the open failure is already shown by the
        // time setup returns.
        Dialog dialog = ShadowDialog.getShownDialogs().get(0);
        assertEquals("Initialisation failed", title(dialog));
        assertEquals("Open failed , code : -11", message(dialog));
    }

    @Test
    public void menuOpensIdentityAndLoginScreens() throws Exception {
        kiosk = Kiosk.startWithoutScanner();
        // The menu check needs no scanner.
        MenuChecks.assertMenuOpensIdentityAndLogin(scanFrom(R.id.clockOutBtn));
    }
}
