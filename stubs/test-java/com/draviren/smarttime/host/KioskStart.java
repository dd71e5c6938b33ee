package com.draviren.smarttime.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.draviren.smarttime.stubs.SyntheticFinger;
import com.draviren.smarttime.ui.IdentityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The kiosk's start in its host, Robolectric: brings up the HRM and scanner stand-ins with
 * employee 1001 enrolled and a finger of theirs on the scanner, launches the launcher activity as
 * the device would and prints what its screen shows. Run by the README's start command, not by
 * the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class KioskStart {

    @Test
    public void start() throws Exception {
        try (Kiosk kiosk = Kiosk.start()) {
            byte[] finger = new SyntheticFinger(1001).image();
            kiosk.enroll("1001", finger);
            kiosk.scanner.place(finger);
            Activity activity = Robolectric.buildActivity(IdentityActivity.class).setup().get();
            System.out.println(screen(activity));
        }
    }

    /** The action bar's title and menu, then every shown text of the screen, top to bottom. */
    public static String screen(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder out = new StringBuilder("=== ").append(activity.getClass().getSimpleName()).append(" ===\n");
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity compat = (AppCompatActivity) activity;
            out.append("Title: ").append(compat.getSupportActionBar().getTitle()).append('\n');
            Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
            Menu menu = bar.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                out.append("Menu: ").append(menu.getItem(i).getTitle()).append('\n');
            }
        }
        texts(activity.findViewById(android.R.id.content), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
