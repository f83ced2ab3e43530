/*
 * Titles itself with the static model's Text and shows its e.URL; model must be set before launch,
 * as onCreate reads it at once.
 */
package app.welletec.alhydryh2;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.SDTCOStyle.Layers.Model;

/** Shows model.e.URL: an asset page (.htm/.html) or HTML text. */
public class HtmlActivity extends Activity {
    public static Model model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        setTitle(model.Text);
        WebView webView = (WebView) findViewById(R.id.Web_WebView);
        String url = model.e.URL;
        // matches needs the whole string to match: "help.HTML" loads as an asset file, while
        // "<p>Hi</p>" goes to the else branch and shows as markup.
        if (url.toLowerCase().matches(".*\\.html?"))
            webView.loadUrl("file:///android_asset/" + url);
        else
            webView.loadDataWithBaseURL("file:///android_asset/", url, "text/html", "UTF-8", null);
    }
}
