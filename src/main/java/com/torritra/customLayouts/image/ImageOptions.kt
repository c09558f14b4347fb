/*
 * Holds the per-load image settings that MazImageView.buildRequestOption turns into Glide request
 * options: a required transform, plus optional placeholders, disk cache strategy, priority and
 * target size. Only transform is in the primary constructor, so the data-class equals, hashCode,
 * copy and toString look at transform alone. Each secondary constructor fills a different subset
 * of the mutable fields and leaves the rest null.
 */
package com.torritra.customLayouts.image

import android.graphics.drawable.Drawable

data class ImageOptions(var transform: TransformImage) {
    var placeHolder: Drawable ?= null
    var errorPlaceHolder: Drawable ?= null
    var diskStrategy: CacheStrategy? = null
    var priority: Priority? = null
    var dimensions: Dimensions? = null
    /**
     * These resource-id forms can be set alongside the Drawable forms. buildRequestOption applies
     * the Drawable first and the id afterwards for each slot.
     */
    var errorPlaceHolderInt: Int? = null
    var placeHolderInt: Int? = null

    constructor(
        placeHolder: Drawable? = null,
        transform: TransformImage,
        errorPlaceHolderInt: Int? = null
    ):this(transform){
        this.placeHolder = placeHolder
        this.errorPlaceHolderInt = errorPlaceHolderInt
    }

    constructor(
        placeHolder: Drawable? = null,
        transform: TransformImage,
        errorPlaceHolder: Drawable? = null,
    ):this(transform){
        this.placeHolder = placeHolder
        this.errorPlaceHolder = errorPlaceHolder
    }

    constructor(
        priority: Priority?,
        transform: TransformImage
    ):this(transform){
        this.priority = priority
    }

    constructor(
        placeHolder: Int? = null,
        transform: TransformImage,
        errorPlaceHolder: Int? = null
    ):this(transform){
        // The Int error parameter is stored in errorPlaceHolderInt, not in errorPlaceHolder.
        placeHolderInt = placeHolder
        errorPlaceHolderInt = errorPlaceHolder
    }

    constructor(
        diskCacheStrategy: CacheStrategy?,
        transform: TransformImage,
        errorPlaceHolder: Int? = null,
    ):this(transform){
        diskStrategy = diskCacheStrategy
        errorPlaceHolderInt = errorPlaceHolder
    }

    constructor(
        diskCacheStrategy: CacheStrategy?,
        transform: TransformImage,
        dimensions: Dimensions?
    ):this(transform){
        diskStrategy = diskCacheStrategy
        this.dimensions = dimensions
    }

    constructor(
        diskCacheStrategy: CacheStrategy?,
        transform: TransformImage
    ):this(transform){
        diskStrategy = diskCacheStrategy
    }
}
