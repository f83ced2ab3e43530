/*
 * Settings window for font face, font size, line size and font color. Each value is read from
 * Config when the screen opens and written back to Config when the user changes it. init builds
 * the spinner from six font-name strings and attaches listeners to the seek bars, the color button
 * and the spinner. Font files are named by a one-based index, so spinner position p maps to the
 * file (p+1).ttf. Toasts report the new value, and for font size they also ask the user to close
 * and reopen.
 */
package app.welletec.alhydryh2;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.Toast;

import com.SDTCOStyle.toast;
import com.chiralcode.colorpicker.ColorPickerDialog;

public class SettingActivity extends Activity {
	SeekBar seekBar;
	SeekBar LineSeekBar;
	toast toastView;
    private Button btnfontcolor;
    String[] fonts_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.setting);
		// Width fills the screen and height wraps the content, so the settings appear as a
		// full-width panel.
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		init();
	}
	private void init(){
		fonts_name=new String[]{
				getResources().getString(R.string.font1),
				getResources().getString(R.string.font2),
				getResources().getString(R.string.font3),
				getResources().getString(R.string.font4),
				getResources().getString(R.string.font5),
				getResources().getString(R.string.font6),

		};
        btnfontcolor =(Button) findViewById(R.id.fontcolor_btn);
		btnfontcolor.setTextColor(Config.getFontColor(this));
		btnfontcolor.setOnClickListener(setfontcolot);
		
		seekBar = (SeekBar) findViewById(R.id.fontsize_seek);
		LineSeekBar = (SeekBar) findViewById(R.id.linesize_seek);

		// The seek bar is positioned before its listener is attached; the listener acts only when
		// a touch ends, so this call saves nothing.
		LineSeekBar.setProgress(Config.getLineSize(this));
		LineSeekBar.setOnSeekBarChangeListener(changesizeLine);
		
		seekBar.setOnSeekBarChangeListener(changesize);
		// The thumb is placed at the stored font size plus 10, e.g. a stored 6 shows as 16.
		seekBar.setProgress(Config.getFontSize(this)+10);
		String selected_font=Config.Font(this);
		// The stored font name must begin with a digit: "3.ttf" gives 3 and selects spinner item
		// 2. A name starting with any other character makes parseInt throw.
		int selected_font_int = Integer.parseInt(selected_font.substring(0,1));

		Spinner spiner= (Spinner)findViewById(R.id.SettingSpinner);
		 ArrayAdapter<String> fontsAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,fonts_name);
		 spiner.setAdapter(fontsAdapter);
		 spiner.setSelection(selected_font_int-1);
		spiner.setOnItemSelectedListener(new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
				// With this adapter the id equals the position, so item 2 maps to "3.ttf". The
				// comparison skips saving and the toast when the chosen font is already stored,
				// such as when the spinner reports its preset selection.
				if(!((id+1)+".ttf").equals(Config.Font(SettingActivity.this))){
					Config.setFontName(SettingActivity.this,id+1+".ttf");
					toastView=new toast(SettingActivity.this,Config.GetText(SettingActivity.this, R.string.alert_change_setting),R.layout.toast,Gravity.CENTER,Toast.LENGTH_LONG,R.id.toast_text);
					toastView.show();
				}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
	
		}
		});

		
	}
	
	private OnClickListener setfontcolot = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The dialog opens on the current color. A chosen color is applied to the button text
			// at once and saved through Config.
			ColorPickerDialog colorPickerDialog=new ColorPickerDialog(SettingActivity.this, Config.getFontColor(SettingActivity.this), new ColorPickerDialog.OnColorSelectedListener() {
				@Override
				public void onColorSelected(int color) {
					btnfontcolor.setTextColor(color);
					Config.setFontColor(color,SettingActivity.this);
				}
			});
			 colorPickerDialog.setTitle(R.string.font_color);
			 colorPickerDialog.show();
		}
	};
	private OnSeekBarChangeListener changesize = new OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Config.setFontSize(SettingActivity.this, SettingActivity.this.seekBar.getProgress());
			// Only one size toast is kept at a time: the previous one is cancelled before the new
			// value is reported.
			if(toastView!=null) toastView.cancel();
			toastView=new toast(SettingActivity.this,Config.GetText(SettingActivity.this, R.string.font_size)+" "+SettingActivity.this.seekBar.getProgress()+"\n"+Config.GetText(SettingActivity.this, R.string.close_and_open),R.layout.toast,Gravity.CENTER,Toast.LENGTH_LONG,R.id.toast_text);
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			
		}
	};

	private OnSeekBarChangeListener changesizeLine = new OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Saved only when the touch ends, so one drag writes a single value rather than one
			// per step.
			Config.setLineSize(SettingActivity.this, LineSeekBar.getProgress());
			toastView=new toast(SettingActivity.this,Config.GetText(SettingActivity.this, R.string.line_size)+" "+seekBar.getProgress(),R.layout.toast,Gravity.CENTER,Toast.LENGTH_LONG,R.id.toast_text);
			toastView.show();
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			
		}
	};
}
