package com.torritra.customLayouts.image;

/**
 * Transformation MazImageView applies to a loaded image; NONE leaves it as the view's scale type
 * shows it.
 */
public enum TransformImage {
    NONE, CENTER_CROP, CENTER_CROP_ROUNDED, OPTIONAL_FIT_CENTER, BLUR, CENTER_INSIDE, FIT_CENTER
}
