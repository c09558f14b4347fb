package com.torritra.customLayouts.image;

import android.graphics.drawable.Drawable;

/**
 * Result of a MazImageView load.
 */
public interface ImageLoaderCallbacks {
    void onSuccess(Drawable drawable);

    /** Called with Glide's exception, which may be null. */
    void onFailed(Exception e);
}
