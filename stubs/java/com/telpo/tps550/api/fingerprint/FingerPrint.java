package com.telpo.tps550.api.fingerprint;

/**
 * Stand-in for the Telpo TPS550 kiosk's fingerprint power switch, which only exists on that
 * device. It keeps the level that was switched to, as the kiosk's power line would.
 */
public class FingerPrint {
    private static volatile int power;

    private FingerPrint() {
    }

    /**
     * @param on 1 powers the scanner, 0 switches it off
     */
    public static void fingerPrintPower(int on) {
        power = on;
    }
}
