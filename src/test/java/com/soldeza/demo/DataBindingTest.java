/*
 * Inflates the demo app's data-bound layouts through DataBindingUtil under Robolectric. It checks
 * that the generated binding classes are returned, and that setting their variables and then
 * calling executePendingBindings updates the views' enabled state, text and progress visibility.
 */
package com.soldeza.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;

import com.soldeza.demo.databinding.ActivityClockInBinding;
import com.soldeza.demo.databinding.ActivityClockInBindingImpl;
import com.soldeza.demo.databinding.ActivityMainBinding;
import com.soldeza.demo.databinding.ActivityMainBindingImpl;
import com.soldeza.demo.databinding.ActivityScanFingerBinding;
import com.soldeza.demo.databinding.ActivityScanFingerBindingImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {
    /**
     * A set-up Activity supplies the inflater's context for every layout.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LayoutInflater inflater = LayoutInflater.from(activity);

    @Test
    public void scanFingerBindingFollowsItsVariables() {
        ActivityScanFingerBinding binding = DataBindingUtil.inflate(inflater, R.layout.activity_scan_finger, null, false);
        assertEquals(ActivityScanFingerBindingImpl.class, binding.getClass());

        binding.setOpened(true);
        binding.setHint("Place your finger");
        // Variable changes reach the views only after executePendingBindings, so each check comes
        // after that call.
        binding.executePendingBindings();
        assertTrue(binding.captureImage.isEnabled());
        assertEquals("Place your finger", binding.log.getText().toString());
        // When opened and not busy, the capture button is enabled and the progress bar hidden.
        // Setting busy then disables the button and shows the bar.
        assertEquals(ProgressBar.INVISIBLE, binding.progress.getVisibility());

        binding.setBusy(true);
        binding.executePendingBindings();
        assertFalse(binding.captureImage.isEnabled());
        assertEquals(ProgressBar.VISIBLE, binding.progress.getVisibility());
    }

    @Test
    public void mainAndClockInBindingsFollowTheirVariables() {
        ActivityMainBinding main = DataBindingUtil.inflate(inflater, R.layout.activity_main, null, false);
        assertEquals(ActivityMainBindingImpl.class, main.getClass());
        main.setOpened(true);
        main.setSearching(true);
        main.executePendingBindings();
        assertTrue(main.search.isEnabled());
        // While searching, the search button stays enabled and reads Stop, and capture is
        // disabled.
        assertEquals("Stop", main.search.getText().toString());
        assertFalse(main.captureImage.isEnabled());

        ActivityClockInBinding clockIn = DataBindingUtil.inflate(inflater, R.layout.activity_clock_in, null, false);
        assertEquals(ActivityClockInBindingImpl.class, clockIn.getClass());
        // When not opened, the clock-in search button is disabled.
        clockIn.setOpened(false);
        clockIn.executePendingBindings();
        assertFalse(clockIn.search.isEnabled());
    }

    @Test
    public void layoutWithoutBindingGivesNull() {
        // activity_identify_employee has no binding, so inflate returns null.
        assertNull(DataBindingUtil.inflate(inflater, R.layout.activity_identify_employee, null, false));
    }
}
