package adwords.fl.com.awords.Utils;

import adwords.fl.com.awords.Entity.Question;
import adwords.fl.com.awords.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Loads question images from assets "images/<name>" and shows a thumbnail large over a dark
 * background until the large image or the background is tapped.
 */
public class ImageAnimator {

    private static final int ZOOM_DURATION = 200;

    /**
     * Returns the question's image scaled to the given width, keeping its aspect ratio, or null
     * when the question has no image or the asset can't be read or decoded.
     */
    public static Bitmap getImageBitmapFromAssets(Context context, Question question, int width) {
        if (Utils.isEmptyString(question.getImage())) {
            return null;
        }
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(String.format("images/%s", question.getImage()));
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            if (bitmap == null || width <= 0) {
                return bitmap;
            }
            int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (IOException e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Shows the question's image as a GIF thumbnail, or as a bitmap thumbnail when the asset is not
     * GIF data, and fills the matching expanded view. A tap on the thumbnail zooms it over the
     * activity's iv_black_background. A question without an image hides both thumbnails.
     */
    public static void bindImagesFromResources(final Activity activity, Question question, final ImageView thumbnail, final ImageView expandedImage, final GifImageView gifThumbnail, final GifImageView expandedGif) {
        if (Utils.isEmptyString(question.getImage())) {
            thumbnail.setVisibility(View.GONE);
            gifThumbnail.setVisibility(View.GONE);
            return;
        }
        final ImageView blackBackground = (ImageView) activity.findViewById(R.id.iv_black_background);
        String pathToImageAssets = String.format("images/%s", question.getImage());
        try {
            // Each view gets its own drawable, as a drawable draws for one view at a time.
            gifThumbnail.setImageDrawable(new GifDrawable(activity.getAssets(), pathToImageAssets));
            expandedGif.setImageDrawable(new GifDrawable(activity.getAssets(), pathToImageAssets));
            gifThumbnail.setVisibility(View.VISIBLE);
            thumbnail.setVisibility(View.GONE);
            gifThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    zoomImageFromThumb(activity, gifThumbnail, expandedGif, blackBackground);
                }
            });
        } catch (IOException e) {
            // Not a GIF: fall back to a static bitmap
            Bitmap bitmap = getImageBitmapFromAssets(activity, question, Utils.getRealScreenWidth(activity));
            thumbnail.setImageBitmap(bitmap);
            expandedImage.setImageBitmap(bitmap);
            thumbnail.setVisibility(bitmap != null ? View.VISIBLE : View.GONE);
            gifThumbnail.setVisibility(View.GONE);
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    zoomImageFromThumb(activity, thumbnail, expandedImage, blackBackground);
                }
            });
        }
    }

    /**
     * Shows the expanded image and the dark background at once, then grows the image out of the
     * thumbnail's position. A tap on either hides both again.
     */
    public static void zoomImageFromThumb(Activity activity, View thumbView, final ImageView expandedImageView, final ImageView blackBackground) {
        expandedImageView.setVisibility(View.VISIBLE);
        blackBackground.setVisibility(View.VISIBLE);

        // The zoom starts from the thumbnail's centre, in the expanded view's coordinates.
        int[] thumbLocation = new int[2];
        int[] expandedLocation = new int[2];
        thumbView.getLocationInWindow(thumbLocation);
        expandedImageView.getLocationInWindow(expandedLocation);
        expandedImageView.setPivotX(thumbLocation[0] - expandedLocation[0] + thumbView.getWidth() / 2f);
        expandedImageView.setPivotY(thumbLocation[1] - expandedLocation[1] + thumbView.getHeight() / 2f);
        expandedImageView.setScaleX(0.8f);
        expandedImageView.setScaleY(0.8f);
        expandedImageView.animate().scaleX(1f).scaleY(1f).setDuration(ZOOM_DURATION).start();

        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandedImageView.animate().cancel();
                expandedImageView.setScaleX(1f);
                expandedImageView.setScaleY(1f);
                expandedImageView.setVisibility(View.GONE);
                blackBackground.setVisibility(View.GONE);
            }
        };
        expandedImageView.setOnClickListener(closeListener);
        blackBackground.setOnClickListener(closeListener);
    }
}
