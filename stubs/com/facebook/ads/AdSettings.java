// Stand-in for Facebook Audience Network (com.facebook.ads): test-device ids are only remembered.
package com.facebook.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public final class AdSettings {

    private static final Set<String> TEST_DEVICES = new LinkedHashSet<>();

    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
        synchronized (TEST_DEVICES) {
            TEST_DEVICES.add(deviceIdHash);
        }
    }
}
