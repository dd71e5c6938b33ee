package com.telpo.tps550.api.fingerprint;

/**
 * Stand-in for the Telpo TPS550 kiosk's fingerprint power switch, which only exists on that
 * device. Here the scanner stand-ins are powered while they are attached, so switching does
 * nothing.
 */
public class FingerPrint {

    private FingerPrint() {
    }

    /**
     * @param on 1 powers the scanner, 0 switches it off
     */
    public static void fingerPrintPower(int on) {
        // the stand-in scanners need no power line
    }
}
