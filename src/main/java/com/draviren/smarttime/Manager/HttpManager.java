package com.draviren.smarttime.Manager;

import android.os.StrictMode;

/**
 * Network settings of the app's HRM calls.
 */
public class HttpManager {

    /**
     * Lets the calling thread do network I/O: the clock event is registered from the scan
     * screen's worker without a further hand-off.
     */
    public void disableNetworkPolicy() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }
}
