/*
 * Records and checks purchases in the private "setting" preferences. setPayOK stores, under smf_
 * plus the pay name, a Base64 string built from device build fields and that name. checkPayed
 * rebuilds the string and compares it with the stored one, ignoring case and surrounding
 * whitespace, so a record made under different build fields does not match. It can also open the
 * system add-account screen.
 */
package app.welletec.alhydryh2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

public class ConfigExtensions 
{
	public static boolean checkPayed(Context context, String payName)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// The literal "null" is the default when nothing has been stored for this name.
		String smf = sharedPreferences.getString("smf_"+payName, "null");

		if(smf != "null" && getSMF(payName).trim().equalsIgnoreCase(smf.trim()))return true;
		else return false;
	}
	private static String getSMF(String payName)
	{
		int sdk = Build.VERSION.SDK_INT;
		int digitProduct = 1;
		// Multiplies the decimal digits of the SDK level, e.g. 23 gives 2*3 = 6; any zero digit,
		// as in 30, makes the product 0.
		while (sdk > 0) 
		{
			int lastDigit = sdk % 10;
		    digitProduct *= lastDigit;
		    sdk /= 10; // remove the last digit
		}
		// The string combines codename, brand, model, the digit product in single quotes, build id
		// and pay name, so any of these changing changes the result.
		String data = new StringBuilder("").append(Build.VERSION.CODENAME).append(Build.BRAND).append(Build.MODEL).append("'").append(digitProduct).append("'").append(Build.ID).append(payName).toString();
		String base64 = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
		return base64;
	}
	public static void setPayOK(Context context, String payName)
	{
		String SMF = getSMF(payName);
		SharedPreferences sharedP = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedP.edit();

		edit.putString("smf_"+payName, SMF);
		edit.commit();
	}
	public static void startAddGoogleAccountIntent(Context ctx)
	{
	    Intent intent = new Intent(android.provider.Settings.ACTION_ADD_ACCOUNT);
	    ctx.startActivity(intent);
	}
}
