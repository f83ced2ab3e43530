/*
 * Plays one video asset, chosen by the static Path, on a SurfaceView with a single play/pause
 * button and a seek bar. play() stops the static players of two other activities, then reloads and
 * prepares the video synchronously. It then starts playback and begins a 100 ms progress loop.
 * onPause stops playback and saves the offset, which surfaceCreated uses to restart and seek once
 * the surface returns. onDestroy cancels the loop and releases the player.
 */
package app.welletec.alhydryh2;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

public class VideoPlayer extends Activity implements View.OnClickListener{
	SurfaceView surfaceView;
	MediaPlayer mediaPlayer;
	/**
	 * Playback offset in milliseconds saved by onPause; a value above zero makes surfaceCreated
	 * reload and seek to it.
	 */
	int position;
	public static String Path ="";
	ImageButton btnplay;
	SeekBar prog;
	/**
	 * True only between a pause from the button and the next press, so onClick resumes the
	 * prepared player instead of reloading the asset.
	 */
	boolean isPause = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		btnplay = (ImageButton)findViewById(R.id.btnplay);
		btnplay.setOnClickListener(this);
		this.mediaPlayer = new MediaPlayer();
		this.surfaceView = (SurfaceView)this.findViewById(R.id.surfaceView);
		
		
		prog = (SeekBar)findViewById(R.id.videoplayer_progress);
		

		  prog.setOnSeekBarChangeListener  (new OnSeekBarChangeListener() {          
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		public void onStartTrackingTouch(SeekBar seekBar) {
		}   
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			// Only user drags seek, and only while playing, so the timer's own setProgress calls
			// never feed back into seekTo.
			if(fromUser)
			{
				if(mediaPlayer.isPlaying())
				{
					mediaPlayer.seekTo(progress);
				}
			}
		}
		});   
		  
		 
		this.surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		this.surfaceView.getHolder().addCallback(new Callback() {
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
			public void surfaceCreated(SurfaceHolder holder) {
				// Position is above zero only after onPause stopped playback. The new surface
				// reloads and seeks there, and the reset keeps later surface recreations from
				// seeking again.
				if(position>0) {
					try {
						play();
						mediaPlayer.seekTo(position);
						position = 0;
					} catch (Exception e) { }
				}
			}
			public void surfaceChanged (SurfaceHolder holder, int format,int width, int height) {
			}
		});
	}
	public void onClick(View v)
	{
		 
		if(!isPause)
		{
			if(mediaPlayer!=null && mediaPlayer.isPlaying()) 
			{
				isPause = true;
				mediaPlayer.pause();
				btnplay.setImageResource(R.drawable.icon_play);
				
			}
			else
			{
				play();
				
			}

		}
		else
		{
			if(mediaPlayer!=null ) 
			{
				btnplay.setImageResource(R.drawable.empty);
				mediaPlayer.start();

			}
			else
			{
				play();
			}
			isPause = false;
		}
	}
	@Override protected void onPause() {
		
		if(mediaPlayer.isPlaying()) {
			position = mediaPlayer.getCurrentPosition();
			mediaPlayer.stop();
		}
		super.onPause();
	}
	@Override protected void onDestroy() {
		// Removing the pending tick before releasing keeps seekUpdation off a released player;
		// nulling the field also ends the loop.
		prog.removeCallbacks(run);
		mediaPlayer.release();
		mediaPlayer = null;
		super.onDestroy();
	}
	Runnable run = new Runnable() {
	        @Override
	        public void run() {
	        	seekUpdation();
	        }
	    };
	   

	public void seekUpdation() {
		if(mediaPlayer != null){
	    	prog.setMax(mediaPlayer.getDuration());
	        prog.setProgress(mediaPlayer.getCurrentPosition());
	        // Reschedules itself every 100 ms until mediaPlayer is null; max and progress are both
	        // in milliseconds, matching seekTo.
	        prog.postDelayed(run, 100);
		}
	    }
		private void play() {
		
			if( SDTCOActivity.mediaPlayer != null && SDTCOActivity.mediaPlayer .isPlaying())
			{
				SDTCOActivity.mediaPlayer .stop();
			}
			if( MainActivity.mediaPlayer != null && MainActivity.mediaPlayer .isPlaying())
			{
				MainActivity.mediaPlayer .stop();
			}
			
			try {
				btnplay.setImageResource(R.drawable.empty);
				mediaPlayer.reset();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// openFd needs the asset stored uncompressed; any failure here or in prepare ends
				// in the toast.
				AssetFileDescriptor afd= getAssets().openFd("medias/"+Path);
				mediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
		    	// This byte-length max lasts only until run.run() below calls seekUpdation, which
		    	// replaces it with the duration in milliseconds.
		    	prog.setMax((int) afd.getLength());
				afd.close();
				this.mediaPlayer.setDisplay(this.surfaceView.getHolder());
				this.mediaPlayer.prepare();
				this.mediaPlayer.start();
				run.run();
			} catch (Exception e) {
				  Toast.makeText(   VideoPlayer.this, "Err:"+e.getMessage(), Toast.LENGTH_LONG).show();
			}
	    }
}
