package com.draviren.smarttime.host;

import android.content.Context;

import com.draviren.smarttime.stubs.HrmServer;
import com.draviren.smarttime.stubs.usb.Sm92mStandIn;
import com.soldeza.justouch.JustouchFingerAPI;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The kiosk around the app in its host: the HRM server stand-in, the SM92M scanner stand-in
 * plugged in, Robolectric's media player able to play the app's sounds, and employees enrolled in
 * the ISO template folder of the app's external files dir, as the enrolment tool leaves them.
 */
public final class Kiosk implements AutoCloseable {
    public final Context context = RuntimeEnvironment.getApplication();
    public final HrmServer hrm;
    public final Sm92mStandIn scanner = new Sm92mStandIn();

    private Kiosk(boolean scannerPlugged) throws IOException {
        hrm = HrmServer.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        if (scannerPlugged) {
            scanner.attach(context);
        }
    }

    public static Kiosk start() throws IOException {
        return new Kiosk(true);
    }

    public static Kiosk startWithoutScanner() throws IOException {
        return new Kiosk(false);
    }

    /** Enrols the finger (256x360 at 500 dpi) under the employee's id, as an ISO template. */
    public void enroll(String employeeId, byte[] finger) throws IOException {
        byte[] template = new byte[1024];
        int length = new JustouchFingerAPI().createTemplateISO(finger, 256, 360, 12, template, true, new int[1]);
        if (length <= 0) {
            throw new IOException("no template from the finger: " + length);
        }
        File dir = new File(context.getExternalFilesDir(null), "ISO");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't make " + dir);
        }
        Files.write(new File(dir, employeeId).toPath(), Arrays.copyOf(template, length));
    }

    @Override
    public void close() {
        hrm.close();
    }
}
