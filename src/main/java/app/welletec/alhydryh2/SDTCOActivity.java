/*
 * Base activity for the app's screens. It inflates the layout a subclass chose with SetLayout,
 * builds the drawer menu from the static listMenu and the title bar from listHeader, and runs a
 * small audio player in the title bar. Subclasses call SetLayout and then one of the onCreate
 * overloads, all of which end in the three-argument form. Audio uses the static mediaPlayer shared
 * by every screen: Play loads an asset through openMp3, and the run Runnable calls seekUpdation,
 * which refreshes the seek bar and reschedules itself every 100 ms. The title bar switches between
 * MainView and PlayerView through showPlayer and close.
 */
package app.welletec.alhydryh2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.SDTCO.Permissions.PermissionsManager;
import com.SDTCOStyle.Layers.Model;
import com.SDTCOStyle.textView;
import com.SDTCOStyle.toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("RtlHardcoded")
public class SDTCOActivity extends Activity {
    /**
     * Static, so the menu and header items are shared by every screen built on this class. An
     * empty list locks the drawer or skips building the header.
     */
    public static List<Model> listMenu = new ArrayList<Model>();
    public static List<Model> listHeader = new ArrayList<Model>();
    ListView menuListView;
    DrawerLayout dLayout;
    Animation animAlpha;
    /**
     * Keeps the title because setTitle below does not pass it on to Activity, so getTitle() would
     * not reflect it.
     */
    String Title = "";

    textView TitleText = null;
    boolean showBookmark = false;

    /**
     * Static so playback outlives any single screen; only MainActivity's onDestroy stops it.
     */
    public static MediaPlayer mediaPlayer = null;
    SeekBar seekBar;

    LinearLayout PlayerView;
    LinearLayout MainView;

    /**
     * Each run refreshes the player controls, and seekUpdation posts it again.
     */
    Runnable run = new Runnable() {

        @Override
        public void run() {
            seekUpdation();
        }
    };

    SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());

    private int layout;

    /**
     * Must be called before onCreate, which passes this value to setContentView.
     */
    protected void SetLayout(int lay) {
        layout = lay;
    }

    toast toastMessage;

    protected void onCreate(Bundle savedInstanceState, boolean ShowBookmark) {
        onCreate(savedInstanceState, ShowBookmark, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, false, null);
    }

    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState, boolean ShowBookmark, View viewNull) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        if (Config.ScreenLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        Class<? extends SDTCOActivity> cls = getClass();
        // On these three screens, when Config.IsFree() is true the layout must contain the view
        // with id t. Without that view, Config.Exit() runs and the screen finishes.
        if (Config.IsFree() && (cls == MainActivity.class || cls == PageActivity.class
                || cls == ListActivity.class)) {

            if (findViewById(R.id.t) == null) {
                Config.Exit();
                finish();
            }
        }
        // Installs the title_bar layout as the custom window title.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);

        animAlpha = AnimationUtils.loadAnimation(this, Config.getMenuAnimatonBtn(this));
        dLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        PlayerView = (LinearLayout) findViewById(R.id.titlebar_player);
        MainView = (LinearLayout) findViewById(R.id.titlebar_main);
        showBookmark = ShowBookmark;
        menuListView = (ListView) findViewById(R.id.Menu_ListView);
        // With no menu items, the drawer is locked shut so it cannot be swiped open.
        if (listMenu.size() != 0) {
            SetMenu();
        } else {
            dLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        if (listHeader.size() != 0) {
            SetHeader();
        }

        seekBar = (SeekBar) findViewById(R.id.audio_progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags seek. Progress set by seekUpdation also fires this callback, and
                // it must not seek.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }

            }
        });
        // Opening a screen while audio plays shows the player bar and starts the seek loop.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            showPlayer(true);
            run.run();
        }

        if (MainActivity.IsPlayingPlayer()) {
            findViewById(R.id.MenuPlayer).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        // Repeated on each resume, so the menu player control matches MainActivity's player state
        // at that moment.
        if (MainActivity.IsPlayingPlayer()) {
            findViewById(R.id.MenuPlayer).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.MenuPlayer).setVisibility(View.GONE);
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            showPlayer(true);
            run.run();
        }
        super.onResume();
    }

    /**
     * Hides the menu player control passed in and stops MainActivity's player.
     */
    public void StopMusic(View v) {
        v.setVisibility(View.GONE);
        MainActivity.StopPlayer();
    }

    public void SetMenu() {

        if (MainActivity.IsPlayingPlayer()) {
            findViewById(R.id.MenuPlayer).setVisibility(View.VISIBLE);
        }

        @SuppressWarnings("deprecation")
        RowMenuAddapter adapter = new RowMenuAddapter(this,
                Config.DirRTL() ? R.layout.menu_row : R.layout.menu_row_ltr, listMenu);
        menuListView.setAdapter(adapter);
        if (listMenu.size() == 0) {
            dLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            dLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    public void SetHeader() {
        LinearLayout container = MainView;
        // Runs only while the title container is empty, so repeated calls do not add duplicate
        // buttons.
        if (container.getChildCount() <= 0) {
            Button img;
            int size = getResources().getDimensionPixelOffset(R.dimen.height_titlebar);
            // Items are added from last to first, so the last listHeader item becomes the
            // container's first child.
            for (int i = listHeader.size() - 1; i >= 0; i--) {
                final Model item = listHeader.get(i);
                // An html item becomes the title text. It takes weight 1 of a weight sum of 1,
                // filling the width the fixed-size buttons leave, and becomes TitleText, which
                // setTitle updates later.
                if (item.eType == Model.eventType.html) {

                    LinearLayout textContainer = new LinearLayout(this);
                    textView header = (textView) Config.getLayout(this, R.layout.title, textContainer);

                    textContainer.addView(header);
                    textContainer.setPadding(4, 0, 4, 0);
                    header.setText(getTitleSDTCO());
                    container.setWeightSum(1f);
                    TitleText = header;
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    textContainer.setGravity(Gravity.CENTER_VERTICAL);
                    textContainer.setLayoutParams(param);
                    textContainer.setTag(item);
                    container.addView(textContainer);
                } else if (showBookmark || item.eType != Model.eventType.openBookmark) {
                    if (getClass().equals(SearchActivity.class) && item.eType == Model.eventType.openSearch) {
                        continue;
                    }
                    // The showForm button is left out on PageActivity when
                    // Config.CheckExistBookmark is true for PageActivity.M.
                    if (getClass().equals(PageActivity.class) && item.eType == Model.eventType.showForm && Config.CheckExistBookmark(this, PageActivity.M)) {
                        continue;
                    }

                    img = (Button) Config.getLayout(this, R.layout.header_icon, container);
                    img.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                    OldNew.SetBackground(img, Config.getDrawable(this, item, "title/icons/", true));
                    // Items of type none get a button with no click handler.
                    if (item.eType != Model.eventType.none) {

                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // On PageActivity the bookmark button removes itself through
                                // hideBookmark. Every other button animates and hands its item to
                                // Config.Run.
                                if (SDTCOActivity.this.getClass()
                                        .equals(PageActivity.class)
                                        && item.eType == Model.eventType.openBookmark) {
                                    hideBookmark(v);
                                } else {
                                    v.startAnimation(animAlpha);
                                    Config.Run(SDTCOActivity.this, item, false, false);
                                }
                            }

                        });

                    }

                    img.setTag(item);
                    container.addView(img);
                }
            }
        }

    }

    /**
     * Fades the button out over 500 ms together with animAlpha. The click listener is removed as
     * the fade starts, so a second tap cannot fire. Only when the fade ends is the view hidden and
     * Config.setBookmark called for PageActivity.M.
     */
    public void hideBookmark(final View v) {
        Animation animBookmark = new AlphaAnimation(1.0f, 0.0f);
        animBookmark.setDuration(500);

        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(animBookmark);
        animation.addAnimation(animAlpha);
        v.startAnimation(animation);
        animBookmark.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setOnClickListener(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
                v.setVisibility(View.GONE);
                Config.setBookmark(SDTCOActivity.this, PageActivity.M);
            }
        });
    }

    public void ShowSearch(View v) {
        Intent intent = new Intent(Config.GetActivityName("SearchActivity"));
        startActivity(intent);
    }

    @SuppressWarnings("deprecation")
    public void menuShow() {
        if (listMenu.size() != 0) {
            // The drawer sits on the right in right-to-left mode and on the left otherwise. This
            // toggles it, closing any open drawer before opening.
            if (!dLayout.isDrawerVisible(Config.DirRTL() ? Gravity.RIGHT : Gravity.LEFT)) {

                dLayout.closeDrawers();
                dLayout.openDrawer(Config.DirRTL() ? Gravity.RIGHT : Gravity.LEFT);

            } else {
                dLayout.closeDrawers();
            }
        }

    }

    /**
     * Closes the drawer if it is visible, but never opens it.
     */
    public void menuShow(boolean h) {
        if (listMenu.size() != 0) {
            if (dLayout.isDrawerVisible(Config.DirRTL() ? Gravity.RIGHT : Gravity.LEFT)) {

                dLayout.closeDrawers();
            }
        }

    }

    public CharSequence getTitleSDTCO() {

        // Falls back to the activity's own title until setTitleSDTCO stores one.
        return (Title.length() > 0) ? Title : getTitle();
    }

    public void setTitleSDTCO(CharSequence title) {
        Title = title.toString();
        setTitle(title);

    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        boolean handled = false;
        switch (keycode) {
            case KeyEvent.KEYCODE_MENU:
                menuShow();
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keycode, event);
                break;
        }
        return handled;
    }

    /**
     * Writes only to the header text view. That view is null until SetHeader builds an html item,
     * so earlier calls change nothing on screen.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (TitleText != null) {
            TitleText.setText(title);
        }
    }

    /**
     * PlayerView and MainView share the title bar; this shows exactly one of them.
     */
    public void showPlayer(boolean show) {
        if (show) {
            PlayerView.setVisibility(View.VISIBLE);
            MainView.setVisibility(View.GONE);
        } else {
            PlayerView.setVisibility(View.GONE);
            MainView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also serves as the completion handler set in openMp3, which passes null for v.
     */
    public void close(View v) {
        PlayerView.setVisibility(View.GONE);
        MainView.setVisibility(View.VISIBLE);
        mediaPlayer.stop();
    }

    /**
     * Stops MainActivity's player and any clip already playing before loading the new one, so only
     * one plays at a time.
     */
    public void Play(String URL) {
        if (MainActivity.IsPlayingPlayer()) {
            StopMusic(findViewById(R.id.MenuPlayer));
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        PlayerView.setVisibility(View.VISIBLE);
        MainView.setVisibility(View.GONE);
        openMp3(URL);
        run.run();
        ImageButton btnPause = (ImageButton) findViewById(R.id.audioPause);
        btnPause.setImageResource(R.drawable.icon_pause);
    }

    /**
     * Resets the maximum and progress from the player on every tick and reschedules itself every
     * 100 ms while mediaPlayer is non-null. A failed openMp3 sets it to null, which ends the loop.
     */
    public void seekUpdation() {
        if (mediaPlayer != null) {
            ImageButton btnPause = (ImageButton) findViewById(R.id.audioPause);
            if (mediaPlayer.isPlaying()) {
                btnPause.setImageResource(R.drawable.icon_pause);
            } else {
                btnPause.setImageResource(R.drawable.icon_play);
            }
            seekBar.setMax(mediaPlayer.getDuration());
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            seekBar.postDelayed(run, 100);
        }
    }

    /**
     * Plays a file from the assets 'medias/' folder. The previous player is released first, and
     * prepare runs synchronously before start. A missing asset or failed load releases the player,
     * hides the player bar and shows an error toast.
     */
    public void openMp3(String URL) {

        AssetFileDescriptor afd;
        try {
            if (mediaPlayer != null)
                mediaPlayer.release();
            mediaPlayer = null;
            afd = getAssets().openFd("medias/" + URL);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mediaPlayer) {

                    close(null);
                }
            });

            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (IOException e) {
            if (mediaPlayer != null)
                mediaPlayer.release();
            mediaPlayer = null;
            showPlayer(false);
            Config.showToastDefault(this, getResources().getString(R.string.error) + " " + e.getMessage());
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        PermissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Acts on MainActivity's player: it toggles between pause and play and swaps the button icon
     * to match.
     */
    public void MediaControl(View v) {
        if (MainActivity.mediaPlayer != null) {
            if (MainActivity.mediaPlayer.isPlaying()) {
                MainActivity.mediaPlayer.pause();
                ((ImageButton) v).setImageResource(R.drawable.icon_play);
            } else {
                MainActivity.mediaPlayer.start();
                ((ImageButton) v).setImageResource(R.drawable.icon_pause);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Only the main screen stops the shared player, so audio keeps going as other screens are
        // closed.
        if (mediaPlayer != null && getClass() == MainActivity.class) {
            mediaPlayer.stop();
        }
        super.onDestroy();
    }

}
