/*
 * Declares two native methods, verify and generateHardwareID, from the MXLicenseAPI library, which
 * is loaded when the class initializes. The constants are license names passed to verify.
 */
package com.soldeza.license;

import android.content.Context;

class MXLicenseAPI {

    public final static String LICENSE_FACE = "mxFaceAPI";
    public final static String LICENSE_FINGER = "mxFingerAPI";
    public final static String LICENSE_FACE_N = "mxFaceSearchAPI";
    public final static String LICENSE_FINGER_N = "mxFingerSearchAPI";

    public static native int verify(Context context, String licenseName, String licenseContent);

    public static native String generateHardwareID(Context context);

    static {
        System.loadLibrary("MXLicenseAPI");
    }

}
