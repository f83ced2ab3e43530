// Stand-in for the Magnet ad SDK (com.dordetro.sdk): the interstitial ad made last; it keeps that the ad screen was closed; no network.
package com.dordetro.sdk;

public class MagnetInterstitialAd {
    private static MagnetInterstitialAd instance;
    public boolean closed;

    public MagnetInterstitialAd() {
        instance = this;
    }

    static MagnetInterstitialAd getInstance() {
        return instance;
    }

    void notifyClosed() {
        closed = true;
    }
}
