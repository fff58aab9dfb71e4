// Stand-in for Facebook Audience Network's AdSettings (not served by any registry): there is no
// ad server to tell about test devices.
package com.facebook.ads;

public final class AdSettings {

    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
    }
}
