// Stand-in for the HamrahPay payment client's callback (not served): a request started, finished, or failed.
package com.SDTCOInApp.Market;

import android.util.Pair;

public interface HamrahPayEvent {

    void onStart();

    void onFinish(Pair<Integer, String> res);

    void onError(Pair<Integer, String> err);
}
