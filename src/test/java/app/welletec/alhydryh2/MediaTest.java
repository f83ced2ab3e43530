/*
 * Drives the gallery pager, the audio screen, the title bar player, background music and the video
 * screen under Robolectric. The shadow media player is given fake 5000 ms media keyed to the apk
 * assets. Tests tap rows by position in the main list, then open the started activity with
 * Host.next or build it directly. They advance the main looper's clock with idle(ms) so that
 * playback and progress polling run. restore puts back the static players, config fields and time
 * zone after each test.
 */
package app.welletec.alhydryh2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.TimeZone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    /**
     * Kept so that restore can undo the time zone that the audio test changes.
     */
    static final TimeZone ZONE = TimeZone.getDefault();

    static void tap(Activity main, int row) {
        ListView list = main.findViewById(R.id.listView1);
        // getView builds a fresh view for position row, and clicking it runs that row's action as
        // a user tap does. Host.idle then drains the looper so that any activity the row starts is
        // queued.
        list.getAdapter().getView(row, null, list).performClick();
        Host.idle();
    }

    /**
     * idleFor moves the paused main looper's clock forward by ms, so delayed runnables such as
     * progress updates run as if that much time had passed. idle(0) runs only the work that is
     * already due.
     */
    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The host's part: the player knows the asset as the app passes it (told apart by its place in the apk). */
    static void media(String name) throws Exception {
        // The transform turns a descriptor and its start offset into a key of the form "apk@" plus
        // the offset. The key registered here therefore matches the key built when the player is
        // given a descriptor for the same asset at the same place in the apk.
        DataSource.setFileDescriptorTransform((fd, offset) -> "apk@" + offset);
        AssetFileDescriptor fd = RuntimeEnvironment.getApplication().getAssets().openFd("medias/" + name);
        // MediaInfo(5000, 0) gives the asset a 5000 ms duration and no preparation delay. The
        // "00:05" text and the bar maximum of 5000 checked below depend on this.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength()),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    /** Moves a seek bar one step as the user does. */
    static int drag(SeekBar bar) {
        // A right key press moves the bar by its key step and fires its change listener as a drag
        // does. Progress must then be above 0, or the seek path would not be exercised.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        idle(0);
        assertTrue(bar.getProgress() > 0);
        return bar.getProgress();
    }

    @After
    public void restore() {
        // These statics outlive any activity, so clearing them keeps one test's player from
        // leaking into the next. Music is written by reflection through ReflectionHelpers.
        MainActivity.player = SDTCOActivity.mediaPlayer = null;
        ReflectionHelpers.setStaticField(Extensions.class, "Music", "");
        AudioPlayer.file = "1.mp3";
        VideoPlayer.Path = "";
        TimeZone.setDefault(ZONE);
    }

    @Test
    public void galleryShowsPagesMovesDotsAndSharesImage() {
        // Row 6 of the main list opens the gallery.
        tap(Host.start(MainActivity.class, null), 6);
        GalleryActivity gallery = (GalleryActivity) Host.next();
        ViewPager pager = gallery.findViewById(R.id.pager);
        ViewGroup dots = gallery.findViewById(R.id.gallery_page_dot);
        // Full alpha 255 marks the dot of the page being shown. After the swipe, the first dot
        // must fade and the second must become fully opaque.
        assertEquals(255, dots.getChildAt(0).getBackground().getAlpha());
        pager.beginFakeDrag(); // a swipe to the next page
        // A drag of minus one page width moves a whole page to the left, so the pager settles on
        // page 1 when the fake drag ends.
        pager.fakeDragBy(-pager.getWidth());
        pager.endFakeDrag();
        Host.idle();
        assertTrue(dots.getChildAt(0).getBackground().getAlpha() < 255);
        assertEquals(255, dots.getChildAt(1).getBackground().getAlpha());
        // The share button is hidden on page 1 but clickable on page 0. Its click starts a chooser
        // whose EXTRA_INTENT carries the ACTION_SEND intent read next.
        assertEquals(View.GONE, pager.getChildAt(1).findViewById(R.id.ImageView_shareBTN).getVisibility());
        pager.getChildAt(0).findViewById(R.id.ImageView_shareBTN).performClick();
        Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The shared image must already exist as a non-empty file in the cache's images folder
        // when the intent is sent.
        assertEquals(new File(gallery.getCacheDir(), "images"), image.getParentFile());
        assertTrue(image.length() > 0);
        // recreate destroys and rebuilds the activity as a configuration change does. The rebuilt
        // pager's first page must still show the first page text of the static GalleryActivity.M.
        ActivityController<GalleryActivity> turned = Robolectric.buildActivity(GalleryActivity.class).setup().recreate(); // turning the device
        TextView text = ((ViewPager) turned.get().findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.Row_txt);
        assertEquals(GalleryActivity.M.e.Page.get(0).Text, text.getText().toString());
    }

    /** Closes the screen as the device does, then checks that its player is released and no longer polled for bar. */
    static void released(ActivityController<?> c, MediaPlayer p, ProgressBar bar) {
        // The lifecycle runs in the device's order: pause, stop, destroy. The player's END state
        // shows that it was released.
        c.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
        // The bar's maximum is set to 7, then the clock is moved a full second. The maximum must
        // still be 7, which shows that no progress update for this screen ran after it was
        // destroyed.
        bar.setMax(7);
        idle(1000);
        assertEquals(7, bar.getMax());
    }

    @Test
    public void audioRowPlaysShowsTimeClosesAtEndOrOnClose() throws Exception {
        media("1.mp3");
        // The elapsed 2050 ms must still show as 00:02 out of 00:05, even with a default zone
        // whose offset is not a whole hour.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran")); // half an hour off
        // Row 9 of the main list opens the audio screen, whose player must already be playing.
        tap(Host.start(MainActivity.class, null), 9);
        AudioPlayer audio = (AudioPlayer) Host.next();
        assertTrue(audio.mediaPlayer.isPlaying());
        idle(2050);
        assertEquals("00:02  |  00:05", audio.timerText.getText().toString());
        assertTrue(audio.seekBar.getProgress() >= 2000 && audio.seekBar.getMax() == 5000);
        // The total of 2050 + 3000 ms passes the 5000 ms length, so the completion handling has
        // run and the screen has finished itself.
        idle(3000);
        assertTrue(audio.isFinishing());
        // A second screen built with an empty intent plays AudioPlayer.file. That field is "1.mp3"
        // here, the same value restore resets it to.
        ActivityController<AudioPlayer> c = Robolectric.buildActivity(AudioPlayer.class, new Intent()).setup();
        audio = c.get();
        ((ViewGroup) audio.timerText.getParent()).getChildAt(0).performClick(); // close
        assertTrue(audio.isFinishing());
        released(c, audio.mediaPlayer, audio.seekBar);
    }

    @Test
    public void titleBarPlayerPlaysPausesSeeksAndCloses() throws Exception {
        media("1.mp3");
        MainActivity main = Host.start(MainActivity.class, null);
        // Row 10 plays through the title bar player, whose player is the static
        // SDTCOActivity.mediaPlayer.
        tap(main, 10);
        MediaPlayer p = SDTCOActivity.mediaPlayer;
        ViewGroup bar = main.findViewById(R.id.titlebar_player);
        assertTrue(p.isPlaying());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // audioPause toggles the player: the first click pauses it and the second resumes it.
        for (boolean playing : new boolean[]{false, true}) {
            main.findViewById(R.id.audioPause).performClick();
            assertEquals(playing, p.isPlaying());
        }
        // The player's position must be at least the progress set by the drag, which shows that
        // the bar's change seeks the player.
        assertTrue(drag(main.findViewById(R.id.audio_progress)) <= p.getCurrentPosition());
        // The first child of the title bar player closes it. Playback must stop and the bar must
        // be hidden.
        bar.getChildAt(0).performClick();
        assertFalse(p.isPlaying());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void backgroundMusicPlaysOnMainAndMenuPlayerStopsIt() throws Exception {
        media("1.mp3");
        // With Music set to "9", the main screen starts background music in the static
        // MainActivity.player.
        ReflectionHelpers.setStaticField(Extensions.class, "Music", "9");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle();
        MediaPlayer first = MainActivity.player;
        c.recreate(); // turning the device: the music goes on in one player
        // After the rebuild, the first player must be released (END) while IsPlayingPlayer still
        // reports true, so exactly one player keeps playing.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        View stop = c.get().findViewById(R.id.MenuPlayer);
        assertTrue(MainActivity.IsPlayingPlayer());
        assertEquals(View.VISIBLE, stop.getVisibility());
        // The MenuPlayer control stops the music and hides itself.
        stop.performClick();
        assertFalse(MainActivity.IsPlayingPlayer());
        assertEquals(View.GONE, stop.getVisibility());
    }

    @Test
    public void videoRowPlaysPausesSeeksAndResumesItsPlace() throws Exception {
        media("1.mp4");
        // Row 11 starts the video screen. The started intent is passed to buildActivity so the
        // screen gets the same extras.
        tap(Host.start(MainActivity.class, null), 11);
        ActivityController<VideoPlayer> c = Robolectric.buildActivity(VideoPlayer.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        VideoPlayer video = c.get();
        MediaPlayer p = video.mediaPlayer;
        // btnplay toggles from stopped: play, then pause, then play again.
        for (boolean playing : new boolean[]{true, false, true}) {
            video.btnplay.performClick();
            assertEquals(playing, p.isPlaying());
        }
        assertTrue(drag(video.prog) <= p.getCurrentPosition());
        idle(1000);
        int at = p.getCurrentPosition();
        // After pause and resume, the player stays paused until its surface exists again.
        c.pause().resume();
        assertFalse(p.isPlaying());
        // Each callback registered on the fake surface holder gets surfaceCreated. Playback must
        // then resume at a position no earlier than the one read before the pause.
        for (SurfaceHolder.Callback cb : shadowOf(video.surfaceView).getFakeSurfaceHolder().getCallbacks())
            cb.surfaceCreated(video.surfaceView.getHolder()); // the device makes the surface again
        idle(0);
        assertTrue(p.isPlaying());
        assertTrue(p.getCurrentPosition() >= at);
        released(c, p, video.prog);
    }

    @Test
    public void missingMediaFilesPlayNothing() {
        // With a file name that has no asset, the audio screen is left without a player. The video
        // screen then shows a toast starting with "Err:" and does not play.
        AudioPlayer.file = "none.mp3";
        AudioPlayer audio = Host.start(AudioPlayer.class, new Intent());
        assertNull(audio.mediaPlayer);
        VideoPlayer.Path = "none.mp4";
        VideoPlayer video = Host.start(VideoPlayer.class, new Intent());
        video.btnplay.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Err:"));
        assertFalse(video.mediaPlayer.isPlaying());
    }
}
