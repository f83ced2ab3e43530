/*
 * Builds bookmark rows from strings whose underscore-separated parts form a path into
 * MainActivity.listModel, resolved per row with Config.GetModel. A bookmark whose model is gone is
 * deleted, and the owning BookmarksActivity is refreshed. A valid one gets a row whose text opens
 * PageActivity on that model and whose button deletes the bookmark. Inflated rows are cached per
 * bookmark instead of reusing convertView. The context passed in must be a BookmarksActivity,
 * because both delete paths cast it.
 */
package app.welletec.alhydryh2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.SDTCOStyle.Layers.Model;

import java.util.ArrayList;
import java.util.List;

public class BookmarksAdapter extends ArrayAdapter<String> 
{
	private Context context;
	//------------------------------------
	private LayoutInflater inflater;
	private List<Model_Bookmark> values;
	
	/**
	 * Pairs a bookmark's split path with the row view built for it, which stays null until getView
	 * first inflates one.
	 */
	private class Model_Bookmark
	{
		public String[] Path;
		public View V = null;
		public Model_Bookmark(View _V, String[] _Path)
		{
			Path = _Path;
			V   = _V;
		}
		/**
		 * Rejoins the path with underscores, e.g. parts {3, 1, 4} give 3_1_4, which is the key
		 * passed to deleteBookmark.
		 */
		public String join()
		{
			StringBuffer sb = new StringBuffer();
			for (int i=0; i<this.Path.length; i++)
			{
				if (i != 0) sb.append('_');
				sb.append(this.Path[i]);
			}
			return sb.toString();
		}
	}
	public BookmarksAdapter(Context context, String[] objects) 
	{
		super(context, Config.DirRTL() ? R.layout.row_bookmarks : R.layout.row_bookmarks_ltr, objects);
		this.context = context;
		// Each bookmark string becomes its split path; String.split drops trailing empty parts, so
		// 2_5_ yields {2, 5}.
		values = new ArrayList<Model_Bookmark>();
		//-------------------------------
		for (String s : objects)
			values.add(new Model_Bookmark(null, s.split("_")));
		//-------------------------------
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View view;
		final Model_Bookmark bookmark = values.get(position);
		//---------------------------------------------
		Model m = Config.GetModel(MainActivity.listModel, bookmark.Path, 0);
		// A null model means the path no longer resolves; deleting the bookmark and calling
		// Refresh installs a new adapter, and a blank View fills this row meanwhile.
		if (m == null)
		{
			// The bookmarked model no longer exists: drop the bookmark
			Config.deleteBookmark(context, bookmark.join());
			((BookmarksActivity) context).Refresh();
			view = new View(context);
		}
		else
		{
			//---------------------------------------------
			final Model model;
			if (m == null) model = new Model("" + bookmark.Path.length, false, "", Model.eventType.none, null);
			else           model = m;
			//---------------------------------------------
			if (bookmark.V == null)
			{
				view = inflater.inflate(Config.DirRTL() ? R.layout.row_bookmarks : R.layout.row_bookmarks_ltr, null);
				final TextView text = (TextView) view.findViewById(R.id.RowBookmarks_id);				
				ImageButton delBtn = (ImageButton) view.findViewById(R.id.RowBookmarks_deleteBtn);
				text.setText(model.Text);
				//--------------------------------
				text.setOnClickListener(new OnClickListener()
				{
	                @Override
	                public void onClick(View v)
					{
	                	// PageActivity reads its model from this static field, so it is set before
	                	// the intent is sent.
	                	PageActivity.M = model;
						Intent intent = new Intent(Config.GetActivityName("PageActivity"));
	                	context.startActivity(intent);
	                }
				});
				delBtn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Deletes by model rather than by path string, then rebuilds the whole
						// list.
						Config.deleteBookmark(context, model);
	                	((BookmarksActivity) context).Refresh();
					}
				});
				// Caching the view on the bookmark makes later getView calls for this position
				// return the same row without inflating again.
				bookmark.V = view;
			}
			else view = bookmark.V;
		}
		return view;
	}
}
