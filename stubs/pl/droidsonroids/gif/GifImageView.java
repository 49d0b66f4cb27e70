/*
 * Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable). The real library decodes
 * GIFs in native Android code that cannot load on the JVM that runs this app under Robolectric;
 * this is a plain ImageView.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
