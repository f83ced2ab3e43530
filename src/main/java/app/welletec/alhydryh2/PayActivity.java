/*
 * Runs an in-app billing purchase through IabHelper for the SKU held in the static PayName.
 * onCreate checks that the hosting market app is installed and that its permission is granted,
 * then sets up the helper and queries the inventory to find an earlier purchase. startPay launches
 * a new purchase. Both paths reach updateUi, which validates the Purchase and records success with
 * ConfigExtensions.setPayOK. mHelper is nulled in onDestroy, and every async callback checks it so
 * that work stops after disposal.
 */
package app.welletec.alhydryh2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.SDTCO.Permissions.PermissionsManager;
import com.SDTCOInApp.Market.IabHelper;
import com.SDTCOInApp.Market.IabResult;
import com.SDTCOInApp.Market.Inventory;
import com.SDTCOInApp.Market.Pay;
import com.SDTCOInApp.Market.Purchase;
import com.SDTCOInApp.Market.PurcheData;
import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

public class PayActivity extends Activity{

	IabHelper mHelper;
	/**
	 * Request code given to launchPurchaseFlow; onActivityResult forwards results to the helper,
	 * which matches on it.
	 */
	static final int RC_REQUEST = 10001;
	ProgressDialog progressDialog;
	Button btn_start;
	/**
	 * SKU being sold. It is empty by default, so it must be set before this activity starts,
	 * because setup, verifyDeveloperPayload and validate all compare purchases against it.
	 */
	public static  String PayName="";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_pay);
		// Called after setContentView so the window spans the full width and only wraps its
		// content's height.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		if (!PermissionsManager.checkInstalledApp(this,Pay.getServicePackage())) {
			Config.showToastDefault(this,"مارکت میزبان پرداخت "+Pay.getServicePackage()+" نصب نیست.");
			finish();
			return;
		}

		if (!checkPermission()) {
			Config.showToastDefault(this,"دسترسی پرداخت فعال نیست. تنظیمات دسترسی برنامه بررسی شود");
			// The activity finishes right after asking for the permission, so the user must reopen
			// it once the permission is granted.
			PermissionsManager.setRequestPermission(this, Pay.getServicePermission(), 1000);
			finish();
			return;
		}
		String base64EncodedPublicKey = Extensions.RSA;

		// The spinner is dismissed only in onQueryInventoryFinished.
		waiting(true);

		// Sanity check that a public key was supplied
		if (base64EncodedPublicKey.length() < 30) {
			showToast("Please put your app's public key in MainActivity.java. See README.");
			finish();
			return;
		}

		btn_start = (Button) findViewById(R.id.pay_loading);

		TextView txt = (TextView) findViewById(R.id.PayMessage);

		txt.setText(Extensions.PayMessage);

		// Create the helper, passing it our context and the public key to
		// verify signatures with
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(true);

		// Setup binds to the market service named by Pay; on success the inventory query looks for
		// an existing purchase of PayName.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {

				if (!result.isSuccess()) {
					return;

				}
				// onDestroy may have disposed and nulled the helper while setup was running.
				if (mHelper != null)
					mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		},
				Pay.getServiceName(),
				Pay.getServicePackage());

	}

	/**
	 * Set to true by both listeners once a purchase passes verification.
	 */
	boolean mIsPremium = false;
	private boolean checkPermission() {
		String permission=Pay.getServicePermission();
		return  PermissionsManager.checkPermission(this, permission);
	}


	

	/**
	 * The payload is "JoApp/" plus the package name, for example "JoApp/a.b" for package "a.b".
	 * verifyDeveloperPayload and validate require exactly this string.
	 */
	public void startPay(View view) {

		waiting(true);

		String payload = "JoApp/" + Config.getPackageName();
		mHelper.launchPurchaseFlow(this, PayName,
				RC_REQUEST, mPurchaseFinishedListener, payload);
	}
	/**
	 * Each show builds a new dialog and overwrites the field, so waiting(false) dismisses only the
	 * most recent one. setCancelable(false) overrides the cancelable flag passed to show.
	 */
	protected void waiting(boolean show) {

		if (show) {
			progressDialog = ProgressDialog.show(this, null, null, false, true);
			progressDialog.setContentView(new ProgressBar(this));
			progressDialog.setCancelable(false);
		} else {
			if (progressDialog != null)
				progressDialog.dismiss();
		}

	}
	
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			waiting(false);

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				return;
			}

			/*
			 * Check for items we own. Notice that for each purchase, we check
			 * the developer payload to see if it's correct! See
			 * verifyDeveloperPayload().
			 */

			// Do we have the premium upgrade?
		    Purchase premiumPurchase = inventory.getPurchase(PayName);
			// An owned purchase counts only when its package, payload and SKU all match.
			mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
			if (mIsPremium) {
				// oldPay is true, so updateUi records the purchase, shows a toast and closes the
				// activity instead of showing the success panel.
				updateUi(true,premiumPurchase,true);
			}
		}
	};
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			waiting(false);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null) {
				return;

			}
			if (result.isFailure()) {
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				return;
			}

			// Only a purchase of PayName updates the UI, here with oldPay false.
			if (purchase.getSku().equals(PayName)) {
				// bought premium upgrade!

				mIsPremium = true;
				updateUi(true,purchase,false);

				
			}
		}
	};
	
	View.OnClickListener close = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
			
		}
	};
	/**
	 * All three checks must match. A purchase made from another package, or with any other payload
	 * or SKU, is rejected.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		return p.getPackageName().equals(Config.getPackageName()) &&
				p.getDeveloperPayload().equals("JoApp/" + Config.getPackageName()) &&
				p.getSku().equals(PayName);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	/**
	 * Validation runs first, and a failed check only shows an error toast. An earlier purchase is
	 * recorded and the activity closes. A new purchase is recorded, shows the text with the
	 * transaction token (added only if the token is non-empty), and swaps the start button for the
	 * close button.
	 */
	public void updateUi(boolean isOK,Purchase purche,boolean oldPay) {

		TextView txt = (TextView) findViewById(R.id.pay_lable);

		String str="خرید موفق";
		String token=purche.getToken();
		if (token.length()>0) {
			str +="\nشماره تراکنش: " + token;
		}
		if (!validate(purche)) {
			showToast("خطا در پرداخت");
		}
		else if (oldPay){
			ConfigExtensions.setPayOK(this, PayName);

			str+="\n(خرید قبلی بدون دریافت وجه)";
			showToast(str);
			finish();

		} else

			if (isOK) {
				ConfigExtensions.setPayOK(this, PayName);
				txt.setText(str);
				Button btn_start = (Button) findViewById(R.id.pay_loading);

				Button btn_close = (Button) findViewById(R.id.pay_close);


				btn_start.setVisibility(View.GONE);
				btn_close.setVisibility(View.VISIBLE);

				 btn_close.setOnClickListener(close);



			} else {
				txt.setText("خطا در خرید\n"+"شماره تراکنش "+token);
			}




	}
	/**
	 * The helper must still exist and be bound to a service. Its ValidatePackageName must equal
	 * the market package, and the payload and SKU must match. Only purchase state 0 passes.
	 */
	private boolean validate(Purchase purche) {
		if (mHelper == null)
			return false;
		if (mHelper.mService==null)
			return false;
		if (mHelper.ValidatePackageName.equals(Pay.getServicePackage())==false)
			return (false);
		if (purche.getDeveloperPayload().equals("JoApp/" + Config.getPackageName())==false)
			return false;
		if (purche.getSku().equals(PayName) ==false)
			return false;
		if (purche.getPurchaseState()!=0)
			return false;

		return true;
    }


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Pass on the activity result to the helper for handling
		if (mHelper != null && !mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * getPurchases is called with API version 3, type "inapp" and a null continuation token, so
	 * only the first page of results is read. A RemoteException or any response code other than 0
	 * gives an empty list. Parsed entries whose purchaseState is -999 are skipped.
	 */
	public static List<PurcheData> GetAllPurcheasList(IInAppBillingService mService){
		List<PurcheData> L=new ArrayList<PurcheData>();
		Bundle ownedItems;
		try {
			ownedItems = mService.getPurchases(3,Config.getPackageName(),
					"inapp", null);
		} catch (RemoteException e){
			return (L);}
		int response = ownedItems.getInt("RESPONSE_CODE");
		if (response == 0) {
			ArrayList<String>  purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			for (int i = 0; i < purchaseDataList.size(); ++i) {
				String purchaseData = purchaseDataList.get(i).toString();

				PurcheData PD=new PurcheData(purchaseData);
				if (PD.purchaseState!=-999)
					L.add(PD);

			}
		}
		return L;
	}

	void showToast(String message) {

		Config.showToastDefault(this,message);

	}
}
