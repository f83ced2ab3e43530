/*
 * A fragment showing one gallery page: a zoomable asset image, its text, an optional style and an
 * optional share button. newInstance fills the fields and the arguments bundle. onCreateView
 * builds the view from those fields, or from the arguments after a recreation. Sharing goes from
 * ShareImage to save, which writes the asset as a PNG into the cache folder, then to a send
 * chooser. The static context is shared by every instance and is used when styling and saving.
 */
package app.welletec.alhydryh2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.SDTCOStyle.Layers.Parag;
import com.SDTCOStyle.Layers.StyleParag;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.io.FileOutputStream;

public class PlaceholderGallery extends Fragment{
	
	public PlaceholderGallery() {
		
	}
	private static final String ARG_SECTION_NUMBER = "section_number";
	private static final String ARG_LAYOUT = "layout";
	/**
	 * Static, so each newInstance call or recreation overwrites it for all pages.
	 */
	private static Context context;
	int index = -1;
	int LayOut = 0;
	private Parag P;
	
	/**
	 * An instance method that returns this, so the caller constructs the fragment first. It fills
	 * both the fields and the arguments so that the recreation path in onCreateView can rebuild
	 * the same page.
	 */
	public PlaceholderGallery newInstance(Context con, int sectionNumber, int layoutId, Parag paragraph) {

		context = con;
		this.LayOut = layoutId;
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		args.putInt(ARG_LAYOUT, layoutId);
		this.P = paragraph;
		this.index =  sectionNumber;
		setArguments(args);
		
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = null;
		if (P == null) { // made again by the system: the page comes back from the arguments
			context = getActivity();
			LayOut = getArguments().getInt(ARG_LAYOUT);
			index = getArguments().getInt(ARG_SECTION_NUMBER);
			// Section numbers start at 1, so section 1 reads Page.get(0).
			P = GalleryActivity.M.e.Page.get(index - 1);
		}
		rootView = inflater.inflate(this.LayOut, container, false);
		TextView title = (TextView) rootView.findViewById(R.id.Row_txt);
		SubsamplingScaleImageView iv = (SubsamplingScaleImageView)rootView.findViewById(R.id.Row_img);
		
		// The image is loaded from assets by path.
		iv.setImage(ImageSource.asset(P.Image));
		ImageButton shareBtn = (ImageButton)rootView.findViewById(R.id.ImageView_shareBTN);
		// The button is hidden entirely, not just disabled, when sharing is off.
		shareBtn.setVisibility((this.P.CanShare ? View.VISIBLE : View.GONE) );
		if(this.P.CanShare){
			shareBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PlaceholderGallery.this.ShareImage(P);
				}
			});
		}
		
		
		title.setText(P.Text);
		
		// An empty style path means no styling is applied.
		if(P.StylePath.length() > 0)
			StyleParag.setStyleTextView(context, rootView, P.StylePath);
		iv.setVisibility(View.VISIBLE);
		
		if(!StyleParag.isEvent(P.StylePath)){
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					StyleParag.AllStyles.contains(P.StylePath);
				}
			});
		}
		
		return rootView;
	}
	
	public void ShareImage(Parag p){
		// Pages without an image path, or with sharing off, do nothing.
		if(p.CanShare && p.Image.length() > 0){
			String file = save(p.Image); 
			// save returns an empty string on failure, and then no chooser is shown.
			if(file != ""){
		         Uri uri = Uri.fromFile(new File(file));
		         Intent intent = new Intent();
		         intent.setAction(Intent.ACTION_SEND);
		         intent.setType("image/png");
		         intent.putExtra(Intent.EXTRA_STREAM, uri);
		         startActivity(Intent.createChooser(intent, Config.GetText(context, R.string.share_image)));		         
			}
		}
	}
	
	String save(String Image){
        // The images subfolder of the app cache is created if missing and opened for reading by
        // all users.
        File dir = new File(context.getCacheDir()+"/images");
        if(!dir.exists()) dir.mkdir(); 
        dir.setExecutable(true, false);
        dir.setReadable(true, false);
        dir.setWritable(true);
            
		// Slashes are flattened so the file sits directly in the folder: asset pics/a.png becomes
		// the package name plus _pics_a.png.
		File fileWithinMyDir = new File(dir, Config.getPackageName()+"_"+Image.replace('/', '_'));
	        
	    FileOutputStream fOut = null;
	    try {
		       fOut = new FileOutputStream(fileWithinMyDir);
		       Bitmap pixBit = Config.getBitmapFromAsset(context , Image);
		       pixBit.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		       fOut.flush();
		       fOut.close();
		       
		} catch (Exception e) {
		       e.printStackTrace();
		       // On any failure the stream is closed and an empty path is returned.
		       try { if (fOut != null) fOut.close(); } catch (Exception ignored) { }
		       return "";
		}
		// The written file is made readable by all users, so an app given its file Uri can open
		// it.
		fileWithinMyDir.setExecutable(true, false);
		fileWithinMyDir.setReadable(true, false);
		fileWithinMyDir.setWritable(true);
		     
	    return fileWithinMyDir.getPath();
    }


}
