package app.welletec.alhydryh2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.TextView;

/** Calls whose form depends on the API level. */
public class OldNew {
    @SuppressWarnings("deprecation")
    public static int getColor(Context context, int id) {
        // The deprecated call without a theme is used on every API level.
        return context.getResources().getColor(id);
    }

    /** A drawable of its own, so that changing it leaves the other rows' alone. */
    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(Context context, int id) {
        return context.getResources().getDrawable(id).mutate();
    }

    @SuppressWarnings("deprecation")
    public static void SetBackground(View view, Drawable drawable) {
        // setBackground exists from API 16; older devices use the deprecated setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) view.setBackground(drawable);
        else view.setBackgroundDrawable(drawable);
    }

    public static void setTextIsSelectable(TextView text, boolean selectable) {
        // Below API 11 this does nothing and the text stays as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) text.setTextIsSelectable(selectable);
    }

    /** Touching outside the activity's window closes it. */
    public static void setWindowsOncancel(Activity activity) {
        // Below API 11 touching outside does not close the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) activity.setFinishOnTouchOutside(true);
    }

    /** A WebView's downloads are opened by the app that views them. */
    public static DownloadListener downloadListinear(final Context context) {
        return new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The download URL goes to OpenURL, so it is viewed, or a toast is shown when no
                // app can handle it.
                Config.OpenURL(context, url);
            }
        };
    }
}
