// Stand-in for the Magnet ad SDK (com.dordetro.sdk): a banner that puts a plain "Magnet" placeholder into its container; no network.
package com.dordetro.sdk;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MagnetMobileBannerAd {
    private final Context context;

    private MagnetMobileBannerAd(Context context) {
        this.context = context;
    }

    public static MagnetMobileBannerAd create(Context context) {
        return new MagnetMobileBannerAd(context);
    }

    // token names the real SDK's ad unit; the placeholder needs none
    public void load(String token, FrameLayout container) {
        TextView placeholder = new TextView(context);
        placeholder.setText("Magnet");
        container.removeAllViews();
        container.addView(placeholder);
    }
}
