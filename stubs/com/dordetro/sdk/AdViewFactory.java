// Stand-in for the Magnet ad SDK (com.dordetro.sdk): makes the view of an impression's step; no network.
package com.dordetro.sdk;

import android.content.Context;
import android.view.View;

class AdViewFactory {
    // request is the real SDK's; the stand-in's view needs only the step
    static View createView(MagnetAdRequestObject request, ImpressionDetail impression, String stepKey, Context context) {
        return new AdContentView(context, impression.getStep(stepKey));
    }
}
