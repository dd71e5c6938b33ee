package com.draviren.smarttime.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScanFingerActivityTest {

    private static ActivityController<ScanFingerActivity> scan(String mode) {
        Intent intent = new Intent().putExtra("clockMode", mode);
        return Robolectric.buildActivity(ScanFingerActivity.class, intent).setup();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void withoutScannerOpenFailsWithNotAttached() throws Exception {
        try (ActivityController<ScanFingerActivity> controller = scan("CLOCK_IN")) {
            Waits.until(() -> ShadowDialog.getLatestDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
            assertEquals("Open failed , code : -11", message(dialog));
        }
    }

    @Test
    public void menuOpensIdentityAndLoginScreens() {
        try (ActivityController<ScanFingerActivity> controller = scan("CLOCK_OUT")) {
            MenuChecks.assertMenuOpensIdentityAndLogin(controller.get());
        }
    }
}
