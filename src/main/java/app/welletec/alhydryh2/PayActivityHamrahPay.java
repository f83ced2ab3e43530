/*
 * Loads HamrahPay's page for the PayCode extra and watches each navigation; reaching
 * HamrahPay.RETURN_URL starts verification through the static payActivity and closes the activity.
 */
package app.welletec.alhydryh2;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.SDTCOInApp.Market.HamrahPay;

// The HamrahPay payment page for a pay code; once the page returns to the app, the payment is verified.
public class PayActivityHamrahPay extends Activity {

    /**
     * Must be set before launch; it is used only once the return URL is reached.
     */
    static PayActivityHP payActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_hamrah_pay);
        final String payCode = getIntent().getStringExtra("PayCode");
        WebView web = (WebView) findViewById(R.id.pay_webview);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // false lets the WebView load every other page itself; true stops the return page
                // from loading, since the activity finishes.
                if (!url.startsWith(HamrahPay.RETURN_URL))
                    return false;
                payActivity.verify(payCode, false);
                finish();
                return true;
            }
        });
        web.loadUrl(HamrahPay.getPayUrl(payCode));
    }
}
