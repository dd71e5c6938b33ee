/*
 * Shared check that an activity's action-bar menu opens IdentityActivity and LoginActivity. It
 * selects each item directly and reads the intent that item started. Each read takes its intent
 * off the queue, so the second check sees only the login intent.
 */
package com.draviren.smarttime.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;

import com.soldeza.demo.R;

/** Shared by the screens whose action bar carries login_menu. */
final class MenuChecks {
    private MenuChecks() {
    }

    static void assertMenuOpensIdentityAndLogin(AppCompatActivity activity) {
        // Pending main-thread work runs first, so the toolbar's menu is in place before its items
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((androidx.appcompat.widget.Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();

        activity.onOptionsItemSelected(menu.findItem(R.id.clockInOptionMenu));
        assertEquals(IdentityActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onOptionsItemSelected(menu.findItem(R.id.loginOptionMenu));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
