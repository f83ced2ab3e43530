/*
 * Shows the visible rows of the static model ML as a list titled with its text, through
 * RowAdapter. ML must be set before the activity starts. Every open instance is kept in the static
 * context list until it is destroyed. When the ad setting selects the magnet type, it starts the
 * banner SDK, applies the test-mode setting and loads a banner into the magent_frame layout.
 */
package app.welletec.alhydryh2;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.SDTCOStyle.Layers.Model;
import com.dordetro.sdk.MagnetMobileBannerAd;
import com.dordetro.sdk.MagnetSDK;

import java.util.ArrayList;
import java.util.List;

public class ListActivity extends SDTCOActivity {

    public static Model ML;
    /**
     * Unlike the single-instance screens, this list lets several open list screens coexist, each
     * removing itself in onDestroy.
     */
    static List<Context> context = new ArrayList<Context>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		SetLayout(R.layout.activity_list);
		super.onCreate(savedInstanceState, true);
		context.add(this);
		//--------------------------------
		this.setTitleSDTCO(ML.Text);
		ListView listView = (ListView) findViewById(R.id.listView1);
		// The scroll behaviour is applied before the adapter is set.
		Config.SetListScrollMode(listView);
		
		// Only the rows returned by Config.getUnHides are shown.
		RowAdapter rowAddAdapter = new RowAdapter(this, Config.getUnHides(ML.e.ListRow), "");
		listView.setAdapter(rowAddAdapter);
		
		if (Extensions.getAdsType() == Extensions.AdsType.magnet)
		{
	        MagnetSDK.initialize(this);
	        // Test mode comes from the AdsTestMode setting, which is false unless it reads true.
	        MagnetSDK.getSettings().setTestMode(Extensions.AdsIsTestMode());
	        FrameLayout frame_magnet = (FrameLayout) findViewById(R.id.magent_frame);
	        MagnetMobileBannerAd magnet = MagnetMobileBannerAd.create(this);
	        // Required params: this (Context), and the token ID string for your ad
	        magnet.load(Extensions.getMagnetToken(), frame_magnet);
		}
	}

	@Override
	protected void onDestroy()
	{
		context.remove(this);
		super.onDestroy();
	}
}
