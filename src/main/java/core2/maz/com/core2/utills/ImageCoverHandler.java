package core2.maz.com.core2.utills;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.torritra.customLayouts.image.Dimensions;
import com.torritra.customLayouts.image.ImageLoaderCallbacks;
import com.torritra.customLayouts.image.ImageOptions;
import com.torritra.customLayouts.image.MazImageView;
import com.torritra.customLayouts.image.TransformImage;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;

public class ImageCoverHandler {

    /**
     * The first request is sized to width by height; a null bestUrl loads nothing.
     */
    public static void loadImage(final String originalUrl, final String bestUrl, final MazImageView view, final int width, final int height) {
        if(bestUrl != null){
            ImageOptions onDemandImageOptions = new ImageOptions(R.drawable.img_placeholder, TransformImage.NONE, R.drawable.img_placeholder);
            int left = width;
            int top = height;
            Dimensions dimensions = new Dimensions(left, top);
            onDemandImageOptions.setDimensions(dimensions);
            view.loadImage(bestUrl, onDemandImageOptions, new ImageLoaderCallbacks() {
                @Override
                public void onSuccess(Drawable drawable) {
                }

                @Override
                public void onFailed(Exception e) {
                    // On failure the original URL is loaded once, posted so it runs
                    // after this callback returns.
                    try {
                        // retry with the original url
                        new Handler().post(() -> {
                            // If the original URL also fails there is no further retry.
                            loadImage(null, originalUrl, view, width, height);
                        });

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }
    /**
     * Uses the placeholder for both loading and error images and sets no dimensions.
     */
    public static void loadImage(final String originalUrl, final String bestUrl, final MazImageView view) {
        ImageOptions onDemandImageOptions = new ImageOptions(R.drawable.img_placeholder, TransformImage.NONE, R.drawable.img_placeholder);
        loadImageWithOptions(originalUrl, bestUrl,view, onDemandImageOptions);
    }

    public static void loadImageWithOptions(final String originalUrl, final String bestUrl, final MazImageView view, ImageOptions onDemandImageOptions) {
        if(bestUrl != null){
            view.loadImage(bestUrl, onDemandImageOptions, new ImageLoaderCallbacks() {
                @Override
                public void onSuccess(Drawable drawable) {
                }

                @Override
                public void onFailed(Exception e) {
                    try {
                        // retry once with the original url
                        new Handler().post(() -> {
                            loadImage(null, originalUrl, view);
                        });

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /*
    * This is the method that decides on the image size to be loaded.
    *
    * It takes in the available image sizes, ignores sizes of 1000 and above,
    * and picks the smallest size that fits the scaled required size,
    * falling back to the largest copied size when none fits.
    *
    * */
    public static String getBestImageUrl(int sizeArr[], int imageSize, String imagePath) {
        // The requested size is scaled first; for example a scale of 2.0 and a size of 300 gives
        // 600.
        int required = (int) (MyApplication.getScale() * imageSize);

        // Holds at most five sizes; sizes after the fifth are ignored.
        int[] sizes =new int[5];

        String bestUrl = imagePath;
        if (sizeArr!=null && sizeArr.length > 0){
            // Copying stops at the first size of 1000 or more, so later sizes are skipped even if
            // smaller; unused slots stay 0.
            for (int i = 0; i < sizeArr.length && i < sizes.length && sizeArr[i] < 1000; i++) {
                sizes[i] = sizeArr[i];
            }
            int nearest = 0;
            for (int aCoverImageSize : sizes) {
                // Takes the first size in input order that fits, so sizes should be listed in
                // ascending order to get the smallest one.
                if (required <= aCoverImageSize) {
                    nearest = aCoverImageSize;
                    break;
                }
            }
            // When nothing fits, the largest copied size is used.
            if(nearest==0){
                for (int aCoverImageSize : sizes) {
                    nearest = Math.max(nearest, aCoverImageSize);
                }
            }

            // An empty or null size array returns imagePath unchanged.
            bestUrl = prepareNewUrl(imagePath, nearest);
        }
        return bestUrl;
    }

    /*
    * this function takes in a url and an integer and returns the new image url with
    * "-" and the integer inserted before the extension as the image size.
    *
    * */

    public static String prepareNewUrl(String imageUrl, int size) {
        StringBuilder newUrl = new StringBuilder();
        if (imageUrl != null && imageUrl.length() > 0) {
            // The last dot is used, so "a.b/img.jpg" with size 300 becomes "a.b/img-300.jpg"; a
            // dot in the query string would be used instead.
            int i = imageUrl.lastIndexOf(".");
            if (i != -1) {
                newUrl = new StringBuilder(imageUrl);
                newUrl.insert(i, "-" + size);
            }
        }
        // A null, empty or dotless URL returns an empty string, not the input.
        return newUrl.toString();
    }
}
