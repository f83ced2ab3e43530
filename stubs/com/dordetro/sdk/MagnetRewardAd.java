// Stand-in for the Magnet ad SDK (com.dordetro.sdk): the rewarded ad made last; it keeps what the ad screen tells it; no network.
package com.dordetro.sdk;

public class MagnetRewardAd {
    private static MagnetRewardAd instance;
    public boolean closed;
    public MagnetErrors error;

    public MagnetRewardAd() {
        instance = this;
    }

    static MagnetRewardAd getInstance() {
        return instance;
    }

    void notifyClosed() {
        closed = true;
    }

    void notifyError(MagnetErrors errors) {
        error = errors;
    }
}
