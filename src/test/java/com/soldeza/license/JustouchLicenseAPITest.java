/*
 * Checks that JustouchLicenseAPI refuses both a missing and an arbitrary licence file. It also
 * checks that both of its online licensing calls return ERR_ANDROID_Q under the Robolectric
 * runtime.
 */
package com.soldeza.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class JustouchLicenseAPITest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final JustouchLicenseAPI licence = new JustouchLicenseAPI();

    @Test
    public void noLicenceAndAnyLicenceFileAreRefused() throws Exception {
        File file = new File(context.getFilesDir(), "licensekey.txt");
        // The file does not exist yet; it is then written with arbitrary text. Both checks return
        // false.
        assertFalse(licence.checkLicense(context, file.getAbsolutePath()));

        Files.write(file.toPath(), "ANY-LICENCE-TEXT-0123456789".getBytes(StandardCharsets.US_ASCII));
        assertFalse(licence.checkLicense(context, file.getAbsolutePath()));
    }

    @Test
    public void onlineLicensingStopsOnAndroidQAndLater() {
        // Account licensing and activation-code licensing give the same ERR_ANDROID_Q code at the
        // SDK level this runner reports.
        assertEquals(JustouchLicenseAPI.ERR_ANDROID_Q, licence.licenseByAccount(context, "lic.txt", "account", "key").code);
        assertEquals(JustouchLicenseAPI.ERR_ANDROID_Q, licence.licenseByActivationCode(context, "lic.txt", "code").code);
    }
}
