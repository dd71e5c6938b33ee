package com.draviren.smarttime.stubs.usb;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Lets Robolectric reset the USB stand-ins before each test, as it resets its own shadows: a
 * shadow named in robolectric.properties gets no reset of its own. Listed in
 * META-INF/services/org.robolectric.internal.ShadowProvider.
 */
public class StandInShadowProvider implements ShadowProvider {

    @Override
    public void reset(ClassTracker classTracker) {
        ShadowStandInUsbConnection.reset();
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
