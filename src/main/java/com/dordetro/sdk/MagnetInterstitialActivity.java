/*
 * Shows one step of an ad impression full screen and finishes when the step is done or the user
 * closes it. onCreate reads an impression id and a step key from the intent, fetches the
 * impression from AdManager, pins the screen orientation and builds a FrameLayout holding a
 * spinner, the ad view, a close button and a logo. A non-fullscreen HTML first step is instead
 * wrapped in a centred overlay, and an HTML step that follows a video step also gets a replay
 * button. The activity starts locked, with the close button hidden; unlock() shows the button once
 * the step listener reports the unlock or the step is already unlocked. Load, view and unlock
 * callbacks feed doStepEvents, which reports the step to AdManager and ends a video once it has
 * been viewed.
 */
package com.dordetro.sdk;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class MagnetInterstitialActivity extends Activity {

    /**
     * Set to the activity itself in onCreate; the view builders read display density through it,
     * so they must run after that assignment.
     */
    Context appContext;
    ImpressionDetail impression;
    String impressionId;

    /**
     * Holds the step index as a decimal string; replay and the previous-step checks parse it and
     * subtract one, so "2" refers back to step "1".
     */
    String adStepKey;
    MagnetStepType stepType;
    MagnetFormats formats;

    /**
     * Starts true; while it is set, neither the back key nor the close button finishes the
     * activity.
     */
    boolean locked = true;
    /**
     * Set while the tap-triggered logo fade is running, so repeated taps in that window do not
     * restart it.
     */
    boolean logoVisible = false;
    Button closeButton;
    Button replayButton;
    ImageView logoView;
    SpinnerView loadingView;
    FrameLayout overlayLayout;

    /**
     * Builds the button only once; later calls return the same instance and ignore their
     * arguments. It is 32 by 31 dp and starts invisible until unlock(). The small-size margins of
     * 20 are raw pixels, not scaled by density.
     */
    private Button createCloseButton(final Context context, boolean isSmallSize) {
        if (closeButton == null) {
            closeButton = new Button(context);
            closeButton.setVisibility(View.INVISIBLE);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (32 * context.getResources().getDisplayMetrics().density), (int) (31 * context.getResources().getDisplayMetrics().density));
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            if (isSmallSize) {
                layoutParams.setMargins(20, 20, 0, 0);
            }
            closeButton.setLayoutParams(layoutParams);

            StateListDrawable stateListDrawable = new StateListDrawable();

            // Any failure to resolve the resource folder is swallowed and leaves the path null,
            // which selects the drawn fallback below.
            File filePath = null;
            try {
                filePath = new File(StorageUtils.getResourceDir(getApplicationContext()).toString() + File.separator + "close");
            } catch (Exception ex) {
            }

            // A downloaded close image is used for the pressed, focused and default states alike.
            if (filePath != null && filePath.exists()) {
                Drawable normal = Drawable.createFromPath(filePath.toString());
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, normal);
                stateListDrawable.addState(new int[]{android.R.attr.state_focused}, normal);
                stateListDrawable.addState(new int[]{}, normal);
            } else {
                // The fallback is a grey ring with an "X" label; the pressed ring differs only by
                // its thicker 8 px stroke against 5 px.
                GradientDrawable defaultDrawable = new GradientDrawable();
                defaultDrawable.setShape(GradientDrawable.OVAL);
                defaultDrawable.mutate();
                defaultDrawable.setStroke(5, Color.argb(255, 70, 70, 70));

                GradientDrawable pressedDrawable = new GradientDrawable();
                pressedDrawable.setShape(GradientDrawable.OVAL);
                pressedDrawable.mutate();
                pressedDrawable.setStroke(8, Color.argb(255, 70, 70, 70));

                closeButton.setText("X");
                closeButton.setTypeface(null, Typeface.BOLD);
                closeButton.setTextColor(Color.argb(255, 70, 70, 70));

                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                stateListDrawable.addState(new int[]{android.R.attr.state_focused}, defaultDrawable);
                stateListDrawable.addState(new int[]{}, defaultDrawable);
            }

            // setBackground exists from API 16; older devices need the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                closeButton.setBackground(stateListDrawable);
            } else {
                closeButton.setBackgroundDrawable(stateListDrawable);
            }

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the finishing steps depend on the lock. Both singletons below are told
                    // the ad closed on every click, even while the activity stays open.
                    if (!locked) {
                        reportRewardCancelled();
                        finishAd();
                    }

                    MagnetRewardAd rewardAd = MagnetRewardAd.getInstance();
                    if (rewardAd != null) {
                        rewardAd.notifyClosed();
                    }
                    MagnetInterstitialAd interstitialAd = MagnetInterstitialAd.getInstance();
                    if (interstitialAd != null) {
                        interstitialAd.notifyClosed();
                    }
                }
            });
        }
        return closeButton;
    }

    /**
     * Placed just to the right of the close button: its left margin is the button's 32 dp plus 40
     * px, and its top margin is 17 px.
     */
    private View createReplayButton(final Context context) {
        if (replayButton == null) {
            replayButton = new Button(context);
            replayButton.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (32 * context.getResources().getDisplayMetrics().density), (int) (32 * context.getResources().getDisplayMetrics().density));
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.setMargins((int) (32 * context.getResources().getDisplayMetrics().density) + 40, 17, 0, 0);
            replayButton.setLayoutParams(layoutParams);

            StateListDrawable stateListDrawable = new StateListDrawable();

            File filePath = null;
            try {
                filePath = new File(StorageUtils.getResourceDir(getApplicationContext()).toString() + File.separator + "replay");
            } catch (Exception ex) {
            }

            if (filePath != null && filePath.exists()) {
                Drawable normal = Drawable.createFromPath(filePath.toString());
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, normal);
                stateListDrawable.addState(new int[]{android.R.attr.state_focused}, normal);
                stateListDrawable.addState(new int[]{}, normal);
            } else {
                // Without a downloaded image, the button shows a text arrow on an empty state list
                // background.
                replayButton.setText("↻");
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                replayButton.setBackground(stateListDrawable);
            } else {
                replayButton.setBackgroundDrawable(stateListDrawable);
            }

            replayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For an HTML step the previous step is shown again, e.g. key "2" reopens step
                    // "1"; for any format this activity then finishes.
                    AdSession.clear();
                    if (formats.equals(MagnetFormats.Html)) {
                        // go back to the previous (video) step
                        AdManager.showStep(null, null, impression, String.valueOf(Integer.valueOf(adStepKey) - 1), appContext);
                    }
                    finish();
                }
            });
        }
        return replayButton;
    }

    /**
     * Built once and placed top-right with the given margin on both the top and right sides. It is
     * hidden with GONE when no logo file exists. For video it is dimmed to 20% opacity by a
     * zero-length animation that keeps its end state.
     */
    private ImageView createLogoView(final Context context, int margin) {
        if (logoView == null) {
            logoView = new ImageView(context);
            logoView.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (32 * context.getResources().getDisplayMetrics().density), (int) (31 * context.getResources().getDisplayMetrics().density));
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            layoutParams.setMargins(0, margin, margin, 0);
            logoView.setLayoutParams(layoutParams);

            File filePath = null;
            try {
                filePath = new File(StorageUtils.getResourceDir(getApplicationContext()).toString() + File.separator + "magnetLogo");
            } catch (Exception ex) {
            }

            if (filePath != null && filePath.exists()) {
                Drawable logo = Drawable.createFromPath(filePath.toString());
                logoView.setImageDrawable(logo);
            } else {
                logoView.setVisibility(View.GONE);
            }
            if (formats.equals(MagnetFormats.Video)) {
                final AlphaAnimation anim = new AlphaAnimation(0.2f, 0.2f);
                anim.setDuration(0);
                anim.setFillAfter(true);
                logoView.startAnimation(anim);
            }
        }

        return logoView;
    }

    /**
     * Creates a 90 dp square spinner centred in its parent. The spinner is revealed only after 500
     * ms, so fast-loading ads never flash it.
     */
    private SpinnerView createLoadingView(final Context context) {
        if (loadingView == null) {
            loadingView = new SpinnerView(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (90 * appContext.getResources().getDisplayMetrics().density), (int) (90 * appContext.getResources().getDisplayMetrics().density));
            layoutParams.gravity = Gravity.CENTER;
            loadingView.setLayoutParams(layoutParams);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reads the field when the runnable fires, so it animates whatever spinner the
                    // activity holds at that time.
                    SpinnerView spinnerView = loadingView;
                    // Scale animators need API 11 or later; older devices simply switch the
                    // spinner on without growing it.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        ObjectAnimator animatorX = ObjectAnimator.ofFloat(spinnerView, "scaleX", 0f, 1f);
                        ObjectAnimator animatorY = ObjectAnimator.ofFloat(spinnerView, "scaleY", 0f, 1f);
                        animatorX.setDuration(300);
                        animatorX.setInterpolator(new LinearInterpolator());
                        animatorY.setDuration(300);
                        animatorY.setInterpolator(new LinearInterpolator());

                        AnimatorSet set = new AnimatorSet();
                        set.playTogether(animatorX, animatorY);
                        set.start();
                    }
                    spinnerView.shown = true;
                    spinnerView.invalidate();
                }
            }, 500);
        }
        return loadingView;
    }

    /**
     * Sizes a centred container from the step's ad size in dp, plus a border used for the
     * nine-patch shadow and for the logo margin. It is built once and later calls return the same
     * layout.
     */
    private FrameLayout createOverlayLayout(final Context context, final AdStep adStep) {

        if (overlayLayout == null) {
            overlayLayout = new FrameLayout(context);
            int w = (int) ((((MagnetInterstitialStep) adStep).getAdSize().Size.Width
                    * appContext.getResources().getDisplayMetrics().density));
            int h = (int) ((((MagnetInterstitialStep) adStep).getAdSize().Size.Height
                    * appContext.getResources().getDisplayMetrics().density));

            // The border is chosen by checking the width first and then the height.
            int border;
            boolean isFitted;
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // the shadow border is only drawn when the ad plus its border fits on screen
            if (w + 51 > metrics.widthPixels) {
                // The border shrinks to the spare width, e.g. density 2 and width 300 give w =
                // 600; on a 620 px wide screen the border becomes 20 and no shadow is drawn.
                border = metrics.widthPixels - w;
                isFitted = false;
            } else {
                border = 51;
                isFitted = true;
            }
            // The height check can shrink the border further even after the width fitted, and it
            // also turns the shadow off.
            if (h + border > metrics.heightPixels) {
                border = metrics.heightPixels - h;
                isFitted = false;
            }

            // The container is the ad size plus the border in each dimension, so a 600 by 500 ad
            // with border 51 gives 651 by 551.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w + border, h + border);
            layoutParams.gravity = Gravity.CENTER;
            overlayLayout.setLayoutParams(layoutParams);

            // Decodes shadow.9.png, finds its stretch regions, strips the 1 px marker frame with
            // createBitmap and builds the patch chunk NinePatchDrawable needs. Any failure leaves
            // the overlay without a background.
            if (isFitted) {
                try {
                    Drawable shadowDrawable = null;
                    File filePath = new File(StorageUtils.getResourceDir(getApplicationContext()).toString() + File.separator + "shadow.9.png");
                    Bitmap bmp = BitmapUtils.decodeBitmap(filePath);
                    if (bmp != null) {

                        Resources resources = appContext.getResources();

                        BitmapUtils.PatchSize patchSize = BitmapUtils.findPatches(bmp);
                        Bitmap bt = Bitmap.createBitmap(bmp, 1, 1, bmp.getWidth() - 2, bmp.getHeight() - 2);

                        ByteBuffer buffer = BitmapUtils.createChunk(patchSize.xDivs, patchSize.yDivs);
                        shadowDrawable = new NinePatchDrawable(resources, bt, buffer.array(), new Rect(), null);
                        if (shadowDrawable != null) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                overlayLayout.setBackgroundDrawable(shadowDrawable);
                            } else {
                                overlayLayout.setBackground(shadowDrawable);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }

            // The order of addView sets the drawing order: spinner at the bottom, the ad above it,
            // and the close button and logo on top.
            overlayLayout.addView(createLoadingView(context));
            overlayLayout.addView(adView);
            overlayLayout.addView(createCloseButton(appContext, false));
            // A margin of half the border plus 8 px keeps the logo inside the ad area, e.g. border
            // 51 gives 33 px.
            overlayLayout.addView(createLogoView(appContext, border / 2 + 8));

            // Fades the overlay in over 500 ms and keeps it fully opaque afterwards.
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(500);
            animation.setFillAfter(true);
            overlayLayout.startAnimation(animation);
        }

        return overlayLayout;
    }


    /**
     * Both are released in onDestroy and on an unlocked back press so the activity does not keep
     * the ad view alive.
     */
    View adView;
    View contentView;

    /**
     * Expects the close button to exist; onCreate creates it in both layout branches before its
     * own unlock call.
     */
    final void unlock() {
        locked = false;
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the session, tells AdManager a video step has finished (only for video), then closes
     * the activity.
     */
    final void finishAd() {
        AdSession.clear();
        if (formats.equals(MagnetFormats.Video)) {
            AdManager.onVideoFinished(impression, adStepKey, appContext);
        }
        finish();
    }

    /**
     * Sends error code 1 to the reward singleton only for a video step that was never unlocked;
     * closing after the unlock reports nothing.
     */
    private void reportRewardCancelled(){
        if (formats.equals(MagnetFormats.Video) && !impression.getStep(adStepKey).isUnlocked()){
            MagnetRewardAd rewardAd = MagnetRewardAd.getInstance();
            if (rewardAd != null) {
                List<Errors> errorsList = new ArrayList<Errors>();
                errorsList.add(new Errors(1,"User closes the reward ad"));
                MagnetErrors magnetErrors = new MagnetErrors();
                magnetErrors.setErrors(errorsList);
                rewardAd.notifyError(magnetErrors);
            }
        }
    }

    /**
     * Back does nothing while locked. Once unlocked it tears down the ad view, reports a cancelled
     * reward where needed, finishes and notifies both singletons before the default handling.
     */
    @Override
    public void onBackPressed() {
        if (!locked) {
            if (adView instanceof AdContentView) {
                ((AdContentView) adView).destroy();
            }
            adView = null;
            contentView = null;

            reportRewardCancelled();
            finishAd();
            if (MagnetRewardAd.getInstance() != null) MagnetRewardAd.getInstance().notifyClosed();
            if (MagnetInterstitialAd.getInstance() != null) MagnetInterstitialAd.getInstance().notifyClosed();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Assigned before any view is built, because the builders and AdViewFactory take their
        // context from this field.
        appContext = this;

        impressionId = getIntent().getStringExtra("EXTRA_IMPRESSION_ID");
        impression = AdManager.INSTANCE.getImpression(impressionId);
        adStepKey = getIntent().getStringExtra("EXTRA_ADSTEP_KEY");
        // Step type and format are read once here; later logic compares against these cached
        // values.
        stepType = impression.getStep(adStepKey).getStepType();
        formats = impression.getStep(adStepKey).getFormat();

        // The step is cast to MagnetInterstitialStep, so this activity only handles interstitial
        // steps.
        MagnetOrientation orientation = ((MagnetInterstitialStep) impression.getStep(adStepKey)).getOrientation();
        // The current rotation picks between the normal and reversed form of the requested
        // orientation, so a device already held upside down is not flipped; e.g. Landscape with
        // ROTATION_270 yields reverse landscape.
        int rotation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        switch (orientation) {
            case Landscape:
                if (rotation == Surface.ROTATION_270) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;

            case Portrait:
                if (rotation == Surface.ROTATION_180) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;

            // Any other orientation value leaves the screen free to rotate.
            default:
                break;
        }

        FrameLayout contentViewLayout = new FrameLayout(appContext);
        contentViewLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        contentViewLayout.removeAllViews();
        if(((MagnetInterstitialStep)impression.getStep(adStepKey)).isFullScreen()){
            // Both background colours come from ColorConfig strings; Color.parseColor throws
            // IllegalArgumentException if one cannot be parsed.
            contentViewLayout.setBackgroundColor(Color.parseColor(ColorConfig.fullScreenBackground));
        }else{
            contentViewLayout.setBackgroundColor(Color.parseColor(ColorConfig.overlayBackground));
        }

        // instanceof is false for a null view, so attaching the listener before the null check
        // below is harmless.
        adView = AdViewFactory.createView(null, impression, adStepKey, appContext);
        if (adView instanceof AdContentView) {
            ((AdContentView) adView).setStepListener(new StepListener() {
                @Override
                public void onLoaded() {
                    doStepEvents(StepEvents.OnLoad);
                }

                @Override
                public void onViewed() {
                    doStepEvents(StepEvents.OnView);
                }

                @Override
                public void onUnlocked() {
                    // Unlock runs before the event is reported, so the close button is visible by
                    // the time AdManager hears of it.
                    unlock();
                    doStepEvents(StepEvents.OnUnLock);
                }
            });
        }

        // Without a view the activity closes at once and never sets content.
        if (adView == null) {
            finish();
            return;
        }

        // The overlay is used only when the current step is "0", so adStep here is always the step
        // being shown.
        AdStep adStep = impression.getStep("0");
        if (formats.equals(MagnetFormats.Html) && adStepKey.equals("0") && !((MagnetInterstitialStep) adStep).isFullScreen()) {
            contentViewLayout.addView(createOverlayLayout(appContext, adStep));
        } else {
            // Every other case fills the screen, with the close button and the logo both inset by
            // 20 px.
            contentViewLayout.addView(createLoadingView(appContext));
            contentViewLayout.addView(adView);
            contentViewLayout.addView(createCloseButton(appContext, true));
            contentViewLayout.addView(createLogoView(appContext, 20));
        }

        // The replay button appears on an HTML step whose previous step was a video, e.g. key "1"
        // checks that step "0" is a video.
        if (formats.equals(MagnetFormats.Html) && !adStepKey.equals("0") && impression.getStep(String.valueOf(Integer.valueOf(adStepKey) - 1)).getFormat().equals(MagnetFormats.Video)) {
            contentViewLayout.addView(createReplayButton(appContext));
        }

        contentViewLayout.setVisibility(View.VISIBLE);
        contentViewLayout.setClickable(true);
        contentViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping a video briefly shows the logo: it brightens from 20% to full opacity in
                // 200 ms, then after 3 s fades back over 1 s.
                if (formats.equals(MagnetFormats.Video) && !logoVisible) {
                    AlphaAnimation vanishAlpha = new AlphaAnimation(0.2f, 1);
                    vanishAlpha.setDuration(200);
                    vanishAlpha.setFillAfter(true);
                    logoView.startAnimation(vanishAlpha);
                    logoVisible = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AlphaAnimation vanishAlpha = new AlphaAnimation(1, 0.2f);
                            vanishAlpha.setDuration(1000);
                            vanishAlpha.setFillAfter(true);
                            logoView.startAnimation(vanishAlpha);
                            logoVisible = false;
                        }
                    }, 3000);
                }
            }
        });

        contentView = contentViewLayout;
        setContentView(contentView);

        // A step already marked unlocked shows the close button immediately instead of waiting for
        // the listener.
        if (impression.getStep(adStepKey).isUnlocked()) {
            unlock();
        }
    }


    /**
     * Destroys the ad view if it supports it and drops both view references before the normal
     * teardown.
     */
    @Override
    protected void onDestroy() {
        if (adView instanceof AdContentView) {
            ((AdContentView) adView).destroy();
        }
        adView = null;
        contentView = null;
        super.onDestroy();

    }

    /**
     * Reports the step when the event matches its trigger, or for any video step when it is
     * viewed. The event time is stored in whole seconds. E.g. an HTML step triggered by OnLoad
     * reports on onLoaded but not on onViewed.
     */
    private void doStepEvents(StepEvents stepEvents) {
        AdStep adStep = impression.getStep(adStepKey);
        if (adStep.getTriggerEvent().equals(stepEvents) || (adStep.getFormat().equals(MagnetFormats.Video) && stepEvents.equals(StepEvents.OnView))) {
            adStep.setEventTime((System.currentTimeMillis() / 1000));
            AdManager.reportStepEvent(impression, adStepKey, getApplicationContext());
        }
        switch (stepEvents) {
            // A viewed video step ends the activity through finishAd, which also tells AdManager
            // the video finished.
            case OnView:
                if (adStep.getFormat().equals(MagnetFormats.Video)) {
                    finishAd();
                }
                break;

            default:
                break;
        }
    }

}
