/*
 * transform draws the source, shrunk by sampling, into a pooled bitmap and then calls blurRows
 * twice. The first pass blurs rows into a transposed buffer; the second blurs those rows and
 * transposes back, giving a two-dimensional box blur. equals, hashCode and updateDiskCacheKey all
 * depend on radius and sampling, so Glide's caches keep different settings apart.
 */
package core2.maz.com.core2.utills.customviews.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation that shrinks the image by {@code sampling} and box-blurs it with
 * {@code radius} pixels (of the shrunk image).
 */
public class BlurTransformation extends BitmapTransformation {
    private static final String ID = "core2.maz.com.core2.utills.customviews.image.BlurTransformation";
    private final int radius;
    private final int sampling;

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        // A floor of 1 keeps the divisions in transform from dividing by zero.
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division with a floor of 1 pixel; e.g. a 1080x720 image with sampling 4 becomes
        // 270x180.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas makes the full-size draw land shrunk, and the filter flag smooths the
        // downsampling.
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        int[] pixels = new int[width * height];
        int[] turned = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        blurRows(pixels, turned, width, height, radius);
        // Reads the transposed buffer as height rows of width pixels and transposes back, so
        // pixels ends in its original layout.
        blurRows(turned, pixels, height, width, radius);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each pixel of a row with its r neighbours on both sides (edges repeated) and writes
     * the result transposed, so two calls blur both directions.
     */
    private static void blurRows(int[] src, int[] dst, int w, int h, int r) {
        // The window holds 2r+1 pixels; each channel is summed on its own and divided when
        // written, which truncates.
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, g = 0, b = 0;
            // Fills the window for x = 0; indices before the row's start or past its end are
            // clamped to the edge pixels.
            for (int i = -r; i <= r; i++) {
                int p = src[row + Math.min(Math.max(i, 0), w - 1)];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                dst[x * h + y] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                // Slides the window one step: adds the pixel entering at x+r+1 and drops the one
                // leaving at x-r, both clamped to the row.
                int in = src[row + Math.min(x + r + 1, w - 1)];
                int out = src[row + Math.max(x - r, 0)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key text carries both settings, so a cached result is reused only for the same
        // radius and sampling.
        messageDigest.update((ID + "(" + radius + "," + sampling + ")").getBytes(CHARSET));
    }
}
