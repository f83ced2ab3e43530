// Stand-in for the Magnet ad SDK (com.dordetro.sdk): the view of an ad step; once on screen it reports the step loaded, unlocked and viewed; no network.
package com.dordetro.sdk;

import android.content.Context;
import android.view.View;

public class AdContentView extends View {
    private final AdStep step;
    private StepListener listener;

    AdContentView(Context context, AdStep step) {
        super(context);
        this.step = step;
    }

    void setStepListener(StepListener listener) {
        this.listener = listener;
    }

    void destroy() {
        listener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoaded();
                    step.unlocked = true;
                    listener.onUnlocked();
                    listener.onViewed();
                }
            }
        });
    }
}
