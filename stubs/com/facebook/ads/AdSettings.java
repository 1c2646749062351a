// Stand-in for the Facebook Audience Network settings: test devices are accepted and ignored.
package com.facebook.ads;

public class AdSettings {

    /**
     * The hash is dropped, while the real class records it so that this device gets test ads.
     */
    public static void addTestDevice(String deviceIdHash) {
    }
}
