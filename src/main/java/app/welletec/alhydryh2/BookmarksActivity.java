/*
 * Lists saved bookmarks, or shows an empty-state text when Config.getBookmarks returns null. Only
 * one instance lives at a time: a new one finishes the previous one through the static context.
 * The adapter also uses that context to call Refresh after deletions. The list is rebuilt on
 * create and again on every resume.
 */
package app.welletec.alhydryh2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

public class BookmarksActivity extends SDTCOActivity
{
	static Context context = null;
	static ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		SetLayout(R.layout.activity_bookmarks);
		super.onCreate(savedInstanceState, false);
		// Finishing the earlier instance keeps the static context and listView pointing at one
		// live screen.
		if (context != null) ((Activity) context).finish();
		context = this;
		setTitle(getTitle());
		listView = (ListView) findViewById(R.id.Bookmarks_mainListView);
		Refresh();
	}
	public void Refresh()
	{
		String[] allrow = Config.getBookmarks(context);
		if (allrow != null)
		{
			findViewById(R.id.bookmark_emptyTXT).setVisibility(View.GONE);
			BookmarksAdapter adap = new BookmarksAdapter(context, allrow);
			listView.setAdapter(adap);
		}
		else
		{
			findViewById(R.id.bookmark_emptyTXT).setVisibility(View.VISIBLE);
			listView.setAdapter(null);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		Refresh();
	}

	@Override
	protected void onDestroy()
	{
		// Clears the statics only if no newer instance has already replaced them.
		if (context == this) { context = null; listView = null; }
		super.onDestroy();
	}
}
