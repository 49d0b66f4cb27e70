/*
 * Stand-in for pl.droidsonroids.gif.GifDrawable (android-gif-drawable), whose native decoder
 * cannot load on the JVM that runs this app under Robolectric. It shows the GIF asset's picture
 * as a still drawable, and throws IOException for an asset that isn't GIF data, as the real one
 * does.
 */
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        super(null, decode(assets, assetName));
    }

    private static Bitmap decode(AssetManager assets, String assetName) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = assets.open(assetName)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        byte[] data = out.toByteArray();
        String header = data.length >= 6 ? new String(data, 0, 6, "US-ASCII") : "";
        if (!header.equals("GIF87a") && !header.equals("GIF89a")) {
            throw new IOException("Not GIF data: " + assetName);
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + assetName);
        }
        return bitmap;
    }
}
