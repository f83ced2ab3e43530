// Stand-in for the Magnet ad SDK (com.dordetro.sdk): holds the impressions, opens their steps and keeps the step events it would report to the server; no network.
package com.dordetro.sdk;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum AdManager {
    INSTANCE;

    private final Map<String, ImpressionDetail> impressions = new HashMap<String, ImpressionDetail>();
    public final List<String> reportedEvents = new ArrayList<String>();

    public String putImpression(ImpressionDetail impression) {
        impressions.put(impression.getCid(), impression);
        return impression.getCid();
    }

    ImpressionDetail getImpression(String id) {
        return impressions.get(id);
    }

    // request and container are the real SDK's; here every step opens in MagnetInterstitialActivity
    static void showStep(MagnetAdRequestObject request, FrameLayout container, ImpressionDetail impression, String stepKey, Context context) {
        AdSession.impressionId = INSTANCE.putImpression(impression);
        context.startActivity(new Intent(context, MagnetInterstitialActivity.class)
                .putExtra("EXTRA_IMPRESSION_ID", impression.getCid())
                .putExtra("EXTRA_ADSTEP_KEY", stepKey)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    static void onVideoFinished(ImpressionDetail impression, String stepKey, Context context) {
        String next = String.valueOf(Integer.valueOf(stepKey) + 1);
        if (impression.getStep(next) != null) {
            showStep(null, null, impression, next, context);
        }
    }

    static void reportStepEvent(ImpressionDetail impression, String stepKey, Context context) {
        INSTANCE.reportedEvents.add(impression.getCid() + "/" + stepKey + "@" + impression.getStep(stepKey).eventTime);
    }
}
