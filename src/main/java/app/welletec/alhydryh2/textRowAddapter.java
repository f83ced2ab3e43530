/*
 * Builds list rows for paragraphs, choosing a row layout per paragraph and applying its style,
 * share button, autolinks and optional search filtering. getView builds a row the first time a
 * position is requested and caches it by position; later calls return that same view. Each row
 * whose paragraph has an image string starts an OpenImageTask. Its onPostExecute highlights search
 * matches in the row's text and loads the asset image through Glide. It sizes the image by the
 * paragraph's V value and wires a click that opens a GIF page or an image viewer.
 */
package app.welletec.alhydryh2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.os.AsyncTaskCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.SDTCOStyle.Layers.Model;
import com.SDTCOStyle.Layers.Parag;
import com.SDTCOStyle.Layers.StyleParag;
import com.SDTCOStyle.Layers.eventDitails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class textRowAddapter extends ArrayAdapter<Parag> {
	private Context context;
	private LayoutInflater inflater;
	private List<Parag> values = new ArrayList<Parag>();
	/**
	 * Rows are kept for the adapter's life and convertView is ignored, so each position always
	 * gets back the same view object.
	 */
	private Hashtable<Integer, View> viewCache = new Hashtable<Integer, View>();
	private String StrSearch="";
	private Boolean OnlySearchparag=false;
	public textRowAddapter(Context context, List<Parag> objects,String search,Boolean OnlySearch) {
		super(context, R.layout.row_text0, objects);
		this.context = context;
		this.values.addAll(objects);
		StrSearch=search;
		OnlySearchparag=OnlySearch;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public View getView(int position, View convertView, ViewGroup parent) {
	

		View rowView;
		if (!viewCache.containsKey(position)) {
	 
			Parag paragraph=values.get(position);
			
			if(OnlySearchparag &&  !paragraph.Text.toLowerCase(Locale.getDefault()).contains(StrSearch))
			{
			 // A non-matching paragraph still gets a cached, hidden placeholder so the row count
			 // stays equal to values.
			 rowView = new View(context);
			 rowView.setVisibility(View.GONE);
			 viewCache.put(position, rowView);
			 return rowView;
			}
			int id = R.layout.row_text0;

			// V picks the layout by name, for example V=2 inflates row_text2; zero or less keeps
			// row_text0.
			if (paragraph.V>0)
			{
				id = Config.getStringResourceByName(context,"layout","row_text"+paragraph.V);
			}

			rowView = inflater.inflate(id, parent, false);
			final TextView text = (TextView) rowView.findViewById(R.id.Row_txt);
			final  ImageView image = (ImageView) rowView.findViewById(R.id.Row_img);
			final Button  shareBTN  = (Button) rowView.findViewById(R.id.ParagrafShare_BTN);
			shareBTN.setVisibility(View.GONE);
			if(paragraph.StylePath.length()>0){
				StyleParag.setStyleTextView(context,rowView,paragraph.StylePath);
			}

			if (!paragraph.Text.equals(""))
			{
				if (paragraph.CanShare)
				{
					shareBTN.setVisibility(View.VISIBLE);
					shareBTN.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Config.Share(context,paragraph.Text);
						}
					});
				}
				else
				{
					shareBTN.setVisibility(View.GONE);
					OldNew.setTextIsSelectable(text,false);
				}
				String textParag = paragraph.Text;
				if(Config.isLinkifyText())
				{
					text.setAutoLinkMask(Linkify.EMAIL_ADDRESSES
							| Linkify.PHONE_NUMBERS
							| Linkify.WEB_URLS
							| Linkify.MAP_ADDRESSES);
					text.setMovementMethod(LinkMovementMethod.getInstance());
				}
				text.setText(textParag);
				text.setVisibility(View.VISIBLE);
			}
		    else
		    {
			   text.setVisibility(View.GONE);
			   shareBTN.setVisibility(View.GONE);
		    }
			if(paragraph.Image != null || paragraph.Image.length()>0)
			{
				AsyncTaskCompat.executeParallel(new OpenImageTask(paragraph,image,text));
			}
			else
			{
				image.setVisibility(View.GONE);
			}
			viewCache.put(position, rowView);
		}
		else {
			rowView = viewCache.get(position);
		}
		return rowView;
	}

	 private class OpenImageTask extends AsyncTask<String, Void, Object> {
		  Bitmap bm=null;
		  int W=0;
		  Parag parag;
		  ImageView imageView;
		  TextView Text;
		public OpenImageTask(Parag parag,ImageView imageView,TextView text) {
			Text = text;
				this.imageView = imageView;
				this.parag = parag;
				// Layouts with V above 2 cap the image at 300 px, others at 800; for example V=3
				// gives W=300, used as max width and Glide size.
				if(parag.V>2)
				{
					W=300;
				}
				else
				{
					W=800;
				}


			}
		@Override
		protected Object doInBackground(  String... params) {
			
			// No background work is done; Glide loads the image asynchronously from onPostExecute.
			return null;
		}
		@Override
		protected void onPostExecute(Object obj) {
			
			
				 // Text.post queues the highlighting on the UI thread, after the plain text
				 // already set in getView.
				 if(StrSearch!=null && StrSearch.length()>0)
				 {
					 new Thread(new Runnable() {
						@Override
						public void run() {
							Text.post(new Runnable() {
								@Override
								public void run() {
									String Res = Text.getText().toString();
									if (StrSearch.length()>0)
									{
										// (?iu) matches case-insensitively including non-ASCII
										// letters, Pattern.quote makes the search literal, and $0
										// reinserts the match in its own case. substring(2) drops
										// the alpha digits of the ARGB hex, for example ff1a2b3c
										// becomes 1a2b3c.
										Res = Res.replaceAll("(?iu)" + Pattern.quote(StrSearch),
												"<font color='#"+Integer.toHexString(OldNew.getColor(context,R.color.searched_color)).substring(2)+"'><b>$0"
														+ "</b></font>");
										// Newlines become <br/> because Html.fromHtml collapses
										// plain line breaks.
										Res = Res.replace("\n", "<br/>");
									}
									
									Text.setText(Html.fromHtml(Res));
								}
							});
						}
					}).start();
				 }

		
			Glide.with(context).load("file:///android_asset/"+parag.Image)
			.crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT)

			.listener(new RequestListener<String, GlideDrawable>() {

				@Override
				public boolean onResourceReady(GlideDrawable resource, String model,
						Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
					// Layouts with V below 3 let the image view wrap its content once a picture
					// has loaded.
					if (parag.V<3) {
						ViewGroup.LayoutParams para = imageView
								.getLayoutParams();
						para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						para.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					}

					imageView.setMaxWidth(W);

					if (!StyleParag.isEvent(parag.StylePath))
					{
						imageView.setOnClickListener(new OnClickListener() {

							@SuppressWarnings("deprecation")
							@Override
							public void onClick(View v) {
								// Paragraphs whose style path is in AllStyles get a handler that
								// does nothing. Others open GIFs as a full-width HTML page and
								// other images in ImageViewActivity with the paragraph's share
								// flag.
								if (!StyleParag.AllStyles.contains(parag.StylePath))
								{
									if (parag.Image.toLowerCase().contains(".gif"))
									{
										Model mod = new Model("Gif",
												false,
												"",
												Model.eventType.html,
												null);
										mod.e=new eventDitails();
										mod.e.URL="<html><body style='background-color:black;text-align:center;'><img src='"
											+ parag.Image + "' style='width:100%;max-height:100%'/></body></html>";
										HtmlActivity.model = mod;
										Intent intent = new Intent(Config.GetActivityName("HtmlActivity"));
										context.startActivity(intent);
									}
									else
									{
										ImageViewActivity.Image = parag.Image;
										ImageViewActivity.AlowShare= parag.CanShare;
										Intent intent = new Intent(Config.GetActivityName("ImageViewActivity"));
										context.startActivity(intent);
									}
								}
							}
						});
					}
					// Returning false lets Glide still place the drawable into the image view.
					return false;
				}

				@Override
				public boolean onException(Exception e, String model,
						Target<GlideDrawable> target, boolean isFirstResource) {
					// A missing or unreadable image hides the view rather than leaving an empty
					// gap.
					imageView.setVisibility(View.GONE);
					return false;
				}
			})
			.override(W,W)
			.into(imageView);

	       };

	    }

}
