/*
 * Shows the pages of the static model M as swipeable fragments, with a row of dots marking the
 * current page. M must be set before the activity starts, and its e.Page list gives both the page
 * count and each fragment's content. Only one instance is kept, because a new one finishes the
 * previous one through the static context. refreshDoter builds the dots on its first call and
 * afterwards only moves the highlight.
 */
package app.welletec.alhydryh2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.SDTCOStyle.Layers.Model;

public class GalleryActivity extends FragmentActivity
{
	public static  Context context;
	public static Model    M;
	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager   mViewPager;
	LinearLayout doter;
	//--------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Finishing the earlier gallery keeps the static context pointing at a single live screen.
		if (context != null) ((Activity) context).finish();
		context = this;
		setContentView(R.layout.activity_gallery);
		// Create the adapter that returns a fragment for each gallery page.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		doter = (LinearLayout) findViewById(R.id.gallery_page_dot);
		// Only onPageScrolled drives the dots; its position is the first visible page during a
		// drag, so the highlight follows that rather than the final selection.
		mViewPager.setOnPageChangeListener(new OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position) { }
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				refreshDoter(position);
			}
			@Override
			public void onPageScrollStateChanged(int state) { }
		});
		// The first call builds one dot per page with page 0 lit.
		refreshDoter(0);
	}
	/**
	 * Index of the lit dot, or -1 before any dots exist.
	 */
	int old = -1;
	void refreshDoter(int position)
	{
		if (doter.getChildCount() == 0)
		{
			// Dots are 5x5 px with 2 px margins; alpha 255 marks the current page and 64 the rest,
			// e.g. three pages at position 0 give one solid and two faint dots.
			for(int i=0; i<M.e.Page.size(); i++)
			{
				View d = new View(this);
				d.setBackgroundColor(OldNew.getColor(context, R.color.doter_color));
				if (i == position)
					d.getBackground().setAlpha(255);
				else d.getBackground().setAlpha(64);
				d.setLayoutParams(new LinearLayout.LayoutParams(5, 5));
				LayoutParams lp = (LinearLayout.LayoutParams) d.getLayoutParams();
				lp.setMargins(2, 2, 2, 2);
				doter.addView(d);
				
			}
			old = position;
			return;
		}
		// Dims only the previously lit dot, then lights the new one, so each call touches two dots
		// instead of all of them.
		if (old >= 0)
		{
			View d = doter.getChildAt(old);
			d.getBackground().setAlpha(64);
		}
		old = position;
		View d = doter.getChildAt(position);
		d.getBackground().setAlpha(255);
	}
	//--------------------------------
	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter 
	{
		public SectionsPagerAdapter(FragmentManager fm) {	super(fm); }
		@Override
		public Fragment getItem(int position)
		{
			PlaceholderGallery f = new PlaceholderGallery();
			// Fragments are numbered from 1 while the page list is indexed from 0.
			return f.newInstance(GalleryActivity.this, position + 1, R.layout.one_gallery, M.e.Page.get(position));
		}
		@Override
		public int getCount()
		{
			return M.e.Page.size();
		}
		@Override
		public CharSequence getPageTitle(int position)
		{
			return null;
		}
	}

}
