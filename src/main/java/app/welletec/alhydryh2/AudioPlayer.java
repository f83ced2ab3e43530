/*
 * Plays one MP3 from the app's assets in a title-less, transparent window pinned to the top of the
 * screen, showing elapsed and total time and a progress bar. onCreate opens and starts the player
 * through openMp3, then runs updateRunnable once. seekUpdation re-posts that runnable every 100 ms
 * for as long as mediaPlayer is non-null. The activity finishes itself when playback completes.
 * onDestroy stops and releases the player and nulls the field, which is what ends the refresh
 * loop.
 */
package app.welletec.alhydryh2;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class AudioPlayer extends Activity
{
	/**
	 * Asset name under medias/ to play; being static, it is read when openMp3 runs, so a caller
	 * changes it before starting the activity.
	 */
	public static String file = "1.mp3";
	/**
	 * Null whenever no player is open; seekUpdation and onDestroy both test it, so a failed open
	 * or a destroy stops the update loop.
	 */
	MediaPlayer mediaPlayer = null;
	ProgressBar seekBar;
	TextView timerText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.audio_player);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		this.getWindow().setGravity(Gravity.TOP);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// Zero dim leaves the screen underneath fully visible around this top-anchored strip.
		lp.dimAmount = 0.0f;
		this.getWindow().setAttributes(lp);
		OldNew.setWindowsOncancel(this);
		//--------------------------------------------------------
		seekBar   = (ProgressBar) findViewById(R.id.audio_progress);
		timerText = (TextView ) findViewById(R.id.audio_timerText);
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC")); // positions, not clock times
		//--------------------------------------------------------
		openMp3();
		// Starts the refresh loop directly; if openMp3 failed, mediaPlayer is null and the loop
		// ends at once.
		updateRunnable.run();
	}
	public void close(View v)
	{
		finish();
	}
	@Override
	protected void onDestroy() 
	{
		if (mediaPlayer != null) mediaPlayer.stop();
		if (mediaPlayer != null) mediaPlayer.release();
		mediaPlayer = null; // ends the time updates
		super.onDestroy();
	}
	//-----------------------------------------------------------------------------------------
	Runnable updateRunnable = new Runnable()
    {
        public void run()
        {
            seekUpdation();
        }
    };
    SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", Locale.CANADA);
	public void seekUpdation()
    {
        if(mediaPlayer!= null)
        {
        	// Both values are milliseconds formatted as mm:ss in UTC, so 83000 ms reads 01:23; the
        	// pattern has no hour field, so 3600000 ms reads 00:00.
        	timerText.setText(timeFormat.format(mediaPlayer.getCurrentPosition()) +"  |  "+ timeFormat.format(mediaPlayer.getDuration()));
        	// Max is reset on each tick in milliseconds, so progress maps directly onto the track
        	// length.
        	seekBar.setMax(mediaPlayer.getDuration());
        	seekBar.setProgress(mediaPlayer.getCurrentPosition());
            // Re-posts itself on the progress bar's handler, giving roughly ten refreshes a second
            // until mediaPlayer becomes null.
            seekBar.postDelayed(updateRunnable, 100);
        }
    }
	
	//-----------------------------------------------------------------------------------------
	public void openMp3()
	{
		
		try 
		{
			// Asset path is medias/ followed by the static file name, e.g. medias/1.mp3.
			AssetFileDescriptor descriptor = getAssets().openFd("medias/"+file);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() 
			{
				@Override
				public void onCompletion(MediaPlayer mp) {finish();}
			});

			mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			// Closed right after setDataSource and before prepare; prepare blocks until the player
			// is ready, then start begins playback.
			descriptor.close();
		    mediaPlayer.prepare();
		    mediaPlayer.start();
		} 
		catch (IOException e)
		{
			// On an IOException the half-built player is released and nulled, so the update loop
			// and onDestroy skip it, and the error text is shown as a toast.
			if (mediaPlayer != null) mediaPlayer.release();
			mediaPlayer = null;
			Config.showToastDefault(this, getResources().getString(R.string.error) + " " + e.getMessage());
		}
	}
}
