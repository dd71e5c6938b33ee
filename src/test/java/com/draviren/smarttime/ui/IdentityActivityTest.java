/*
 * Drives IdentityActivity under Robolectric. Each clock button must start ScanFingerActivity with
 * a clockMode extra that names its mode. The action-bar menu must reach the identity and login
 * screens. Each test closes its ActivityController through try-with-resources.
 */
package com.draviren.smarttime.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.soldeza.demo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IdentityActivityTest {

    @Test
    public void clockButtonsOpenScanScreenWithTheirMode() {
        try (ActivityController<IdentityActivity> controller = Robolectric.buildActivity(IdentityActivity.class).setup()) {
            IdentityActivity activity = controller.get();

            activity.findViewById(R.id.clockInBtn).performClick();
            // getNextStartedActivity takes the recorded intent off the queue, so the clock-out
            // click below is checked against its own intent rather than the clock-in one.
            Intent in = shadowOf(activity).getNextStartedActivity();
            assertEquals(ScanFingerActivity.class.getName(), in.getComponent().getClassName());
            assertEquals("CLOCK_IN", in.getStringExtra("clockMode"));

            activity.findViewById(R.id.clockOutBtn).performClick();
            Intent out = shadowOf(activity).getNextStartedActivity();
            assertEquals(ScanFingerActivity.class.getName(), out.getComponent().getClassName());
            assertEquals("CLOCK_OUT", out.getStringExtra("clockMode"));
        }
    }

    @Test
    public void menuOpensIdentityAndLoginScreens() {
        try (ActivityController<IdentityActivity> controller = Robolectric.buildActivity(IdentityActivity.class).setup()) {
            // This is the same menu check that ScanFingerActivityTest runs through MenuChecks.
            MenuChecks.assertMenuOpensIdentityAndLogin(controller.get());
        }
    }
}
