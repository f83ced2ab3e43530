/*
 * Holds build-time settings as static strings, plus helpers that turn them into booleans, ad types
 * and models. Several settings are underscore-separated paths resolved against
 * MainActivity.listModel with Config.GetModel, so they only work once that list is loaded.
 * CheckOpen decides whether a model is locked behind an unpaid purchase: it builds ListClose from
 * ListPayModel on demand, drops the purchases ConfigExtensions reports as paid, then looks for the
 * model or one of its ancestors among the locked ones. ConfirmExit builds the exit dialog from the
 * confirm texts and an optional event model.
 */
package app.welletec.alhydryh2;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;

import com.SDTCOStyle.Layers.Model;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class Extensions 
{
	public enum AdsType
	{
		adad, magnet, none
	};

	private static final String PusheToken = "";
	/**
	 * Boolean settings are read with Boolean.parseBoolean, which gives true only for "true" in any
	 * letter case and false for anything else.
	 */
	private static String		AllowPushe = "False";
	private static String 		Verification = "email_verification";
	private static String		ZoomingWebView = "False";
	private static String       ShowHeaderSiteNema = "True";
	private static String		MagnetToken = "";
	private static String		AdsTestMode = "False";
	private static String       WaitingText = "منتظر بمانید...";
	private static String       URL_SITENEMA = "";		
	private static String 		OneCellsRow = "True";
	//--------------------------------------------------------------------------
	public static String 		Slimi_LEFT_1 = "1.png", Slimi_RIGHT_1 = "2.png", Slimi_LEFT_2 = "3.png", Slimi_RIGHT_2 = "4.png";
	/**
	 * Path of the model whose URL is used as background music; empty means no music.
	 */
	private static String		Music = "";
	private static String 		MusicRepeat = "True";
	//--------------------------------------------------------------------------
	public  static String 		ConfirmExitText = "آیا از برنامه خارج میشوید؟";
	public  static String 		ConfirmExitKeyOK = "خیر";
	public  static String 		ConfirmExitKeyCancel = "خروج";
	/**
	 * Path of the model run by the exit dialog's first button; empty leaves that button out.
	 */
	private static String 		ConfitmExitEvent = "8";
	//--------------------------------------------------------------------------
	public  static String  RSA = "";
	/**
	 * Entries separated by ↓, each an underscore path to a model whose text before the first ;
	 * names the purchase.
	 */
	private static String  ListPayModel = "";
	public  static String  PayMessage = "در صورتی که قبلا پرداخت صورت گرفته است هزینه ای نخواهد داشت";
	//--------------------------------------------------------------------------
	private static String  UsingAds="----"; 
	//--------------------------------------------------------------------------
	public static boolean getAllowPushe()
	{
		boolean result = false;
		try	 {result = Boolean.parseBoolean(AllowPushe);}
		catch (Exception ex) {}
		return result;
	}
	public static String getVerification()	{return new String(Verification);}
	//--------------------------------------------------------------------------
	/** 
	 * Return <boolean, string Token>*/
	public static Pair<Boolean, String> CheckOpen(Context context, Model M)
	{
		// ListClose starts empty and is built here; with no purchases configured everything is
		// open. It also becomes empty once every purchase has been removed as paid, so a later
		// call rebuilds and filters it again.
		if (ListClose.size() == 0)
		{
			ListClose  = PayModel();
			if (ListClose.size() == 0) return new Pair<Boolean, String>(true, "");
		}
		if (ListClose.size() != 0)
		{
			
			@SuppressWarnings("unchecked")
			Hashtable<String, List<Model>> temp = (Hashtable<String, List<Model>>) ListClose.clone();
			for (String key : ListClose.keySet())
				if (ConfigExtensions.checkPayed(context, key) && temp.containsKey(key))
					temp.remove(key);
			ListClose = temp;
			for (String payName : ListClose.keySet())
			{
				List<Model> listModel = ListClose.get(payName);
				for (Model mUrl : listModel)
				{
					// Each locked entry's URL is itself an underscore path, resolved here to the
					// model it guards.
					Model m = Config.GetModel(MainActivity.listModel, mUrl.e.URL.split("_"), 0);
					// M.equals is called on the requested model, so M must be non-null; first
					// false means locked, with second naming the purchase.
					if (M.equals(m)) return new Pair<Boolean, String>(false, payName);
					else
					{
						if (M != null && M.Parent != null)
						{
							// Recursion climbs one parent per level, so a lock on any ancestor
							// locks M too; the climb stops at a model with no Parent.
							Pair<Boolean, String> parentCheck = CheckOpen(context, M.Parent);
							if (parentCheck.first == false) return new Pair<Boolean, String>(false, parentCheck.second);
						}
					}
				}
			}
			// True with an empty name means no remaining purchase covers M or its ancestors.
			return new Pair<Boolean, String>(true, "");
		}
		else return new Pair<Boolean, String>(true, "");
	}
	private static Hashtable<String, List<Model>> PayModel()
	{
		Hashtable<String, List<Model>> result = new Hashtable<String, List<Model>>();
		//<One Payname, List<Model>>
		String payList;
		try
		{
			// Encodes to UTF-8 and decodes with the platform default charset, which on Android is
			// UTF-8, so payList normally equals ListPayModel.
			payList = new String(ListPayModel.getBytes("UTF-8"));
		} 
		catch (UnsupportedEncodingException e) { payList = ListPayModel; }
		if (payList.length() != 0)
		{
			// E.g. "2_1↓2_3" gives two paths; empty pieces from doubled separators are skipped
			// below.
			String[] arr = payList.split("↓");
			for (String str : arr)
			{
				if (str.length() != 0)
				{
					Model M = Config.GetModel(MainActivity.listModel, str.split("_"), 0);
					if (M != null)
					{
						// Models whose text has the same part before ; share one entry with their
						// ListRow lists merged, e.g. texts gold;A and gold;B both go under gold.
						String s = M.Text.split(";")[0];
						if (result.containsKey(s))
							result.get(s).addAll(M.e.ListRow);
						else
							result.put(s, M.e.ListRow);
					}
				}
			}
		}
		return result;
	}    //----> end of General ListPayModel
	//-------------------------------------------------------------------
	private static Hashtable<String, List<Model>> ListClose = new Hashtable<String, List<Model>>();
	//--------------------------------------------------------------------------
	private static Model ConfitmExitEvent()
	{
		Model M;
		// Returns null both for an empty setting and for a path that no longer resolves.
		if (ConfitmExitEvent.length() == 0) return null;
		else
		{
			M = Config.GetModel(MainActivity.listModel, ConfitmExitEvent.split("_"), 0);
			if (M == null) return null;
		}
		return M;
	}
	public static void ConfirmExit(final MainActivity mainActivity, Context context, final View.OnClickListener OnClose)
	{
		// An empty confirm text skips the dialog and runs OnClose directly with a null view.
		if (ConfirmExitText.length() == 0) OnClose.onClick(null);
		else
		{
			// The optional event button is added first and the close button last.
			List<Pair<String, View.OnClickListener>> Btns = new ArrayList<Pair<String, View.OnClickListener>>();
			Model M = ConfitmExitEvent();
			if (M != null)
				Btns.add(new Pair<String, View.OnClickListener>(ConfirmExitKeyOK, Config.GetOnclick(context, M, false)));
			Btns.add(new Pair<String, View.OnClickListener>(ConfirmExitKeyCancel, OnClose));
			Config.showQuest("", ConfirmExitText, context, Btns);
		}
	}
	//---------------------------------------------------------
	public static String  Music()
	{
		String s;
		if (Music.length() == 0) s = "";
		else
		{
			Model M = Config.GetModel(MainActivity.listModel, Music.split("_"), 0);
			// Empty both when no music is configured and when its model cannot be found.
			s = M == null ? "" : M.e.URL;
		}
		return s;
	}
	public static boolean MusicRepeat()    { return Boolean.parseBoolean(MusicRepeat); }
	public static boolean OneCellsRow()    { return Boolean.parseBoolean(OneCellsRow); }
	//----------------------------------------------------------
	/** SLIMI: Extensions.Slimi_RIGHT_1 */
	public static Bitmap GetSlimi(Context context, String SLIMI) 
	{
		Bitmap bitmap = null;
		// A missing or unreadable asset leaves the bitmap null, so callers get null instead of an
		// exception.
		try     {bitmap = Config.getBitmapFromAsset(context, "slimi/"+SLIMI);}
		catch (IOException e) { }
		return bitmap;
	}
	//----------------------------------------------------------
	public static AdsType  getAdsType() 
	{
		// Case-insensitive substring match; adad is checked first, so a value containing both
		// picks adad, and "----" gives none.
		return UsingAds.toLowerCase().contains("adad") ? AdsType.adad : 
			   UsingAds.toLowerCase().contains("magnet") ? AdsType.magnet : 
				   AdsType.none;
	}
	//--------------------------------------------------
	public static String	getURLSiteNema(){return URL_SITENEMA.trim();}
	public static CharSequence getWaitingText() {return WaitingText;}
	public static boolean Zoom() {boolean result = false;try	{result = Boolean.parseBoolean(ZoomingWebView);}catch (Exception ex){}return result;}
	public static boolean ShowHeader() {boolean result = false;try	{result = Boolean.parseBoolean(ShowHeaderSiteNema);}catch (Exception ex){}return result;}
	//--------------------------------------------------
	public static String	getMagnetToken(){return MagnetToken;}
	public static boolean	AdsIsTestMode()
	{
		boolean result = false;
		try	 {result = Boolean.parseBoolean(AdsTestMode);}
		catch (Exception ex) {}
		return result;
	}
	public static String	getCheshmakAPI(){return "";}
}
