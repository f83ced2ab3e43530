// Stand-in for the Magnet ad SDK (com.dordetro.sdk): a full-screen or overlay ad step with its size and orientation; no network.
package com.dordetro.sdk;

public class MagnetInterstitialStep extends AdStep {
    private final MagnetOrientation orientation;
    private final boolean fullScreen;
    private final MagnetAdSize adSize;

    public MagnetInterstitialStep(MagnetFormats format, StepEvents triggerEvent, MagnetOrientation orientation,
                                  boolean fullScreen, int width, int height, boolean unlocked) {
        super(format, triggerEvent, unlocked);
        this.orientation = orientation;
        this.fullScreen = fullScreen;
        this.adSize = new MagnetAdSize(width, height);
    }

    @Override
    MagnetStepType getStepType() {
        return MagnetStepType.Interstitial;
    }

    MagnetOrientation getOrientation() {
        return orientation;
    }

    boolean isFullScreen() {
        return fullScreen;
    }

    MagnetAdSize getAdSize() {
        return adSize;
    }
}
