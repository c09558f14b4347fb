package com.torritra.customLayouts.image;

/**
 * Disk caching asked of an image load; SOURCE keeps the downloaded bytes (MazImageView's `when`
 * lists every constant).
 */
public enum CacheStrategy {
    SOURCE
}
