/*
 * Sells PayName through the HamrahPay library. The start button calls pay(), which checks network
 * access and the GET_ACCOUNTS and READ_PHONE_STATE permissions; after a grant,
 * onRequestPermissionsResult calls pay() again. pay() then either lets the user pick an account
 * email or takes the first one, depending on Extensions.getVerification(). start() sends the pay
 * request and routes its result code: 0 hands off to PayActivityHamrahPay, 1 goes to verify for an
 * earlier purchase, and negative codes go to error handling, where -3 retries once with an empty
 * email. A successful verify reaches updateUi, which records the purchase through
 * ConfigExtensions.setPayOK.
 */
package app.welletec.alhydryh2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.SDTCO.Permissions.PermissionsManager;
import com.SDTCOInApp.Market.HamrahPay;
import com.SDTCOInApp.Market.HamrahPayEvent;

import java.util.ArrayList;
import java.util.List;

public class PayActivityHP extends Activity {

	static final int RC_REQUEST = 10001;
	
	ProgressDialog progressDialog;
	Button btn_start;
	/**
	 * SKU being sold, which must be set before payment. It is passed to every HamrahPay instance
	 * and to the hand-off intent.
	 */
	public static  String PayName="";

	/**
	 * Replaced by divice_pay and email_pay before each start(). verify uses whichever instance
	 * this field holds.
	 */
	HamrahPay hamrahPay;
	boolean mIsPremium = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_pay);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// The activity closes at once when offline; pay() checks the network again later.
		if (!Config.isNetworkConnected(this)) {
			Config.showToastDefault(this,"اینترنت متصل نیست");
			finish();
			return;
		}

		btn_start = (Button) findViewById(R.id.pay_loading);
		TextView txt = (TextView) findViewById(R.id.PayMessage);
		txt.setText(Extensions.PayMessage);

		// Payment starts only when the user presses this button.
		btn_start.setOnClickListener(payEvent);



	}

	View.OnClickListener payEvent=new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			pay();
		}
	};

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

	/**
	 * Returns early when offline. When a permission is missing, it requests both under code 123
	 * and returns, and payment resumes from onRequestPermissionsResult.
	 */
	protected void pay() {
		if (!HamrahPay.isNetworkAvailable(getBaseContext())){
			showToast("دستگاه شما به اینترنت متصل نمیباشد . لطفا از صحت اتصال به اینترنت اطمینان حاصل فرمایید.");
			return;
		}
		if (!PermissionsManager.checkPermission(this, Manifest.permission.GET_ACCOUNTS)
				||!PermissionsManager.checkPermission(this, Manifest.permission.READ_PHONE_STATE)
				) {
			PermissionsManager.setRequestPermission(this, new String[]{Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE},123);
			return;
		}
		// Only the exact value "email_verification" opens the email picker; any other value pays
		// with the first account email.
		if (Extensions.getVerification().equals("email_verification"))
			email_pay();
		else
			divice_pay();
	}

	/**
	 * Only request 123 is handled. pay() runs again only when the first result is granted and both
	 * permissions now check as granted, and any exception here is swallowed.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {

			case 123: {
				// If request is cancelled, the result arrays are empty.
				try {
					if (grantResults.length > 0
							&& grantResults[0] == PackageManager.PERMISSION_GRANTED
							&& PermissionsManager.checkPermission(this, Manifest.permission.GET_ACCOUNTS)
							&& PermissionsManager.checkPermission(this, Manifest.permission.READ_PHONE_STATE)
							) {

						pay();

					} else {
						showToast("دسترسی های لازم برای پرداخت در تنظیمات فعال نشد.");
					}
				}catch (Exception e){}
				return;
			}

		}
	}




	/**
	 * Uses the first account email, or null when the device lists none.
	 */
	private void divice_pay(){
		List<String> Emails=HamrahPay.getPrimaryEmailAddress(this);
		String email;
		if (Emails.size()==0)
			email=null;
		else
			email=Emails.get(0);
		hamrahPay=new HamrahPay(this,PayName,email);

		start();
	}
	
	/**
	 * Appends an add-account entry as the last item. Picking that entry opens the add-account
	 * screen; picking an email builds a HamrahPay for it and starts payment.
	 */
	private void email_pay(){
		final List<String> Emails=HamrahPay.getPrimaryEmailAddress(this);
		Emails.add("+ ایمیل جدید");
		if (Emails.size()==0) {

			List<Pair<String,View.OnClickListener>> Btns=new ArrayList<>();
			Btns.add(new Pair<String, View.OnClickListener>("ورود", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ConfigExtensions.startAddGoogleAccountIntent(PayActivityHP.this);
				}
			}));

			Config.showQuest("ورود","هیچ ایمیلی در اندروید شما ثبت نشده است\n" +
							"ابتدا با یک ایمیل معتبر در اندروید وارد شوید.",
					this,Btns);
			return;
		}
		final String[] name=Emails.toArray(new String[0]);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("انتخاب ایمیل");
		builder.setItems(name, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The last item is the "new email" entry
				if (which==Emails.size()-1){
					ConfigExtensions.startAddGoogleAccountIntent(PayActivityHP.this);
					dialog.dismiss();
					return;
				}
				hamrahPay=new HamrahPay(PayActivityHP.this,PayName, Emails.get(which));
				start();
			}
		});
		builder.show();
		
	}


	/**
	 * An earlier purchase is recorded, shown as a toast and the activity closes. A new purchase is
	 * recorded, shows the success text and swaps the start button for the close button. Otherwise
	 * res is shown.
	 */
	public void updateUi(boolean isOK, boolean oldPay,String res) {
		
		TextView txt = (TextView) findViewById(R.id.pay_lable);

		String str="خرید موفق";
		if (oldPay){
			ConfigExtensions.setPayOK(this, PayName);
			str+="\nبرنامه فعال گردید\n(خرید قبلی بدون دریافت وجه)";
			showToast(str);
		finish();
		
		} else
		
		if (isOK) {
			ConfigExtensions.setPayOK(this, PayName);
			txt.setText(str);
			Button btn_start=(Button) findViewById(R.id.pay_loading);
			
			 Button btn_close=(Button) findViewById(R.id.pay_close);			 

			 
			 btn_start.setVisibility(View.GONE);
			 btn_close.setVisibility(View.VISIBLE);

			 btn_close. setOnClickListener(close);

			 
			
		} else {
			txt.setText(res);
		}



		
	}


    void showToast(String message) {

		Config.showToastDefault(this,message);

	}
     View.OnClickListener close = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		};
	

	/**
	 * A negative code goes to onError, and since it matches neither 0 nor 1, nothing else runs.
	 * Code 0 opens the payment screen, and code 1 verifies an earlier purchase. onError retries on
	 * -3; for any other code it shows the code and message, for example (-2, "x") shows "-2 : x".
	 */
	protected void start(){

	hamrahPay.StartPay(new HamrahPayEvent() {


		/**
		 * On Start request
		 */
		@Override
		public void onStart() {
			waiting(true); 
		}

		/**
		 * On end request result
		 */
		@Override
		public void onFinish(Pair<Integer, String> res) {
			waiting(false); 
			if (res.first<0){
				onError(res);}
			if (res.first ==0){
				runPayActivity(res.second ,false);

			} else
			if (res.first ==1){
				verify(res.second ,true);
			}
		}

		/**
		 * On Error
		 */
		@Override
		public void onError(Pair<Integer, String> Err) {
			

			if (Err.first==-3){
				dobare_torokhoda();

			} else{

				waiting(false);
				showToast(Err.first+" : "+Err.second);
			}
	}
	});
	}

	/**
	 * Retries once with an empty email on a local instance, whose errors only show a toast, so it
	 * cannot loop. The hamrahPay field is left unchanged, so a later verify still uses the
	 * instance built before start().
	 */
	private void dobare_torokhoda(){

		HamrahPay	hamrahPay2=new HamrahPay(this,PayName, "");

		hamrahPay2.StartPay(new HamrahPayEvent() {

			/**
			 * On Start request
			 */
			@Override
			public void onStart() {
				waiting(true);
			}

			/**
			 * On end request result
			 */
			@Override
			public void onFinish(Pair<Integer, String> res) {
				waiting(false);
				if (res.first<0){
					onError(res);}
				if (res.first ==0){
					runPayActivity(res.second ,false);

				} else
				if (res.first ==1){
					verify(res.second ,true);
				}
			}

			/**
			 * On Error
			 */
			@Override
			public void onError(Pair<Integer, String> Err) {
				waiting(false);
				showToast(Err.first+" : "+Err.second);
			}
		});





	}

	/**
	 * Code 0 calls updateUi with isOK true and isOld passed through. Other non-negative codes do
	 * nothing. Error -5 in email mode calls pay() again so that another email can be chosen.
	 */
	public void verify(String payCode, final boolean isOld) {

		hamrahPay.VerifyRequest(payCode, new HamrahPayEvent() {


			/**
			 * On Start request
			 */
			@Override
			public void onStart() {
				waiting(true);
			}

			/**
			 * On end request result
			 */
			@Override
			public void onFinish(Pair<Integer, String> res) {
				waiting(false);
				if (res.first<0){
					onError(res);
				} else
				if (res.first ==0){

					updateUi(true,isOld,"");
				}
			}

			/**
			 * On Error
			 */
			@Override
			public void onError(Pair<Integer, String> Err) {
				waiting(false);
				showToast(Err.first+" : "+Err.second);
				if (Err.first==-5 && Extensions.getVerification().equals("email_verification") ){
					pay();
				}
			}
		});

	}

	/**
	 * When ShowConfirm is false, it stores this activity in PayActivityHamrahPay's static
	 * payActivity field and starts that activity with the pay code and SKU as extras. When it is
	 * true, it shows a retry/cancel prompt whose retry button calls start(). Every shown caller
	 * passes false.
	 */
	protected void runPayActivity(String second, boolean ShowConfirm) {

		if (!ShowConfirm) {
			PayActivityHamrahPay.payActivity = this;
			Intent i = new Intent(PayActivityHP.this, PayActivityHamrahPay.class);
			i.putExtra("PayCode", second);
			i.putExtra("Sku", PayName);
			startActivity(i);
		}else {
			List<Pair<String,View.OnClickListener>> Btns=new ArrayList<>();
			View.OnClickListener btn1=new View.OnClickListener() {
				@Override
				public void onClick(View v) {


					start();
					
				}
			};
			Btns.add(new Pair<String, View.OnClickListener>("تلاش مجدد", btn1));
			Btns.add(new Pair<String, View.OnClickListener>("لغو", null));
			Config.showQuest("پرداخت",
					"پرداخت با خطا مواجه است آیا مجددا تلاش میکنید؟",
								this,Btns);
		}

	}


}
