/*
 * Wraps the static Image and AlowShare, which the caller sets before launch, in a new Parag, and
 * hosts one PlaceholderGallery fragment built from it as the whole content.
 */
package app.welletec.alhydryh2;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.SDTCOStyle.Layers.Parag;

/** A paragraph's image full screen and zoomable, shared when allowed: one PlaceholderGallery page. */
public class ImageViewActivity extends FragmentActivity {
    public static String Image = "";
    public static boolean AlowShare = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Parag P = new Parag();
        P.Image = Image;
        P.CanShare = AlowShare;
        // Only on a first start: after recreation the restored fragment is already there, and
        // adding it again would stack a copy.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new PlaceholderGallery().newInstance(this, 1, R.layout.one_gallery, P))
                    .commit();
    }
}
