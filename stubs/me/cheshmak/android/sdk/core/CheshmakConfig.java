// Stand-in for the Cheshmak analytics SDK's config (me.cheshmak.android.sdk.core): keeps the switches it is given; no network.
package me.cheshmak.android.sdk.core;

public class CheshmakConfig {
    public boolean autoActivityReports;
    public boolean exceptionReporting;

    public void setIsEnableAutoActivityReports(boolean enable) {
        autoActivityReports = enable;
    }

    public void setIsEnableExceptionReporting(boolean enable) {
        exceptionReporting = enable;
    }
}
