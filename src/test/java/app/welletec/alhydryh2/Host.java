package app.welletec.alhydryh2;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** The host's part: opens activities as the device does and lets the main looper and background tasks run. */
public class Host {
    /** Runs the main looper, waiting a little for tasks that finish on other threads. */
    public static void idle() {
        // 20 rounds of 25 ms give tasks on other threads about half a second to post back.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(25); } catch (InterruptedException e) { }
        }
        // Runs whatever was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens cls with intent (the launcher's intent for MainActivity when null) and lets it settle. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        if (intent == null)
            intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(C.PackageName);
        // setup drives the activity through create, start and resume.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** The text of the app's latest toast (Config.showToastDefault). */
    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Opens the activity that the app last started. */
    public static Activity next() {
        // Each started intent is taken once. With none started, this is null and the next line
        // throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            // The app starts screens by action (Config.GetActivityName), so a missing component is
            // resolved through the manifest.
            Class<?> cls = Class.forName(intent.getComponent() != null ? intent.getComponent().getClassName()
                    : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            return start(cls.asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
