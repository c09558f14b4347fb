/*
 * Extends ImageView to load a URL string or File through Glide, with overloads for optional
 * ImageOptions and ImageLoaderCallbacks. Each load first checks the view's context with
 * isValidContextForGlide and does nothing if the check fails. Otherwise it applies the
 * RequestOptions that buildRequestOption derives from the ImageOptions, adds a cross-fade and
 * targets this view. The callback overloads attach a RequestListener that forwards success or
 * failure and still lets Glide set the image. roundedRadius is read only while options are built,
 * so it must be set before a load starts.
 */
package com.torritra.customLayouts.image

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority as GlidePriority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import core2.maz.com.core2.utills.customviews.image.BlurTransformation
import java.io.File

open class MazImageView : ImageView {
    /**
     * Default for roundedRadius, which is passed to RoundedCorners as a pixel radius for
     * CENTER_CROP_ROUNDED.
     */
    private val DAFAULT_RADIUS = 20
    var roundedRadius = DAFAULT_RADIUS

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * Cancels any pending request for this view and releases its resource. Glide.with(this)
     * resolves the request manager from the view, not from the context.
     */
    fun clear() {
        Glide.with(this).clear(this)
    }

    fun loadImage(
        url: String?,
    ) {
        // A null url skips the load, leaving the view's current image and request untouched.
        url?.let { url ->
            if (isValidContextForGlide(context)) {
                Glide.with(context)
                    .load(url)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(this)
            }
        }
    }

    fun loadImage(
        url: String?,
        imageOptions: ImageOptions
    ) {
        url?.let { url ->
            if (isValidContextForGlide(context)) {
                val glideRequest = Glide.with(context)
                    .load(url)
                glideRequest.apply(buildRequestOption(imageOptions))
                glideRequest.transition(DrawableTransitionOptions.withCrossFade())
                glideRequest.into(this)
            }
        }
    }

    fun loadImage(
        url: File,
        imageOptions: ImageOptions,
    ) {
        // The File parameter is non-null, so only the context check gates this load.
        if (isValidContextForGlide(context)) {
            val glideRequest = Glide.with(context)
                .load(url)
            glideRequest.apply(buildRequestOption(imageOptions))
            glideRequest.transition(DrawableTransitionOptions.withCrossFade())
            glideRequest.into(this)
        }
    }

    fun loadImage(
        url: String,
        imageLoaderCallbacks: ImageLoaderCallbacks
    ) {
        url.let { url ->
            if (isValidContextForGlide(context)) {
                Glide.with(context)
                    .load(url)
                    .listener(object : RequestListener<Drawable?> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable?>,
                            isFirstResource: Boolean
                        ): Boolean {
                            imageLoaderCallbacks.onFailed(e)
                            // Returning false lets Glide continue its normal failure handling, so
                            // any error placeholder is still shown after onFailed. The exception
                            // passed on may be null.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable?>,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            imageLoaderCallbacks.onSuccess(resource)
                            // Returning false lets Glide still put the drawable into this view
                            // after onSuccess has run.
                            return false
                        }
                    }).transition(DrawableTransitionOptions.withCrossFade())
                    .into(this)
            }
        }
    }

    fun loadImage(
        url: String,
        imageOptions: ImageOptions,
        imageLoaderCallbacks: ImageLoaderCallbacks
    ) {
        url.let { url ->
            if (isValidContextForGlide(context)) {
                val glideRequest = Glide.with(context)
                    .load(url)
                glideRequest.apply(buildRequestOption(imageOptions))
                glideRequest.listener(object : RequestListener<Drawable> {
                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable?>,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            imageLoaderCallbacks.onSuccess(resource)
                            return false
                        }

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable?>,
                            isFirstResource: Boolean
                        ): Boolean {
                            imageLoaderCallbacks.onFailed(e)
                            return false
                        }
                    })
                glideRequest.transition(DrawableTransitionOptions.withCrossFade())
                glideRequest.into(this)
            }
        }
    }

    /**
     * Returns true for every non-null context that is not itself an Activity, such as an
     * Application context or a wrapper around an Activity. Only a direct Activity is checked for
     * isDestroyed or isFinishing.
     */
    fun isValidContextForGlide(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        if (context is Activity) {
            val activity = context
            return !(activity.isDestroyed || activity.isFinishing)
        }
        return true
    }

    /**
     * Copies ImageOptions onto a fresh RequestOptions in a fixed order: placeholders, priority,
     * disk strategy, transform, override size, then the error resource id.
     */
    fun buildRequestOption(imageOptions: ImageOptions): RequestOptions {
        val options = RequestOptions()
        imageOptions.placeHolder?.let {
            options?.placeholder(it)
        }
        imageOptions.errorPlaceHolder?.let {
            options?.error(it)
        }
        imageOptions.placeHolderInt?.let {
            options?.placeholder(it)
        }
        // Passes on the priority from ImageOptions when one is set.
        imageOptions.priority?.let {
            // The conversion works by name, so each Priority constant must match a Glide Priority
            // constant. Otherwise Enum.valueOf throws IllegalArgumentException.
            options.priority(GlidePriority.valueOf(it.name))
        }
        imageOptions.diskStrategy?.let {
            // Only SOURCE is mapped, to Glide's DATA strategy, which caches the unmodified fetched
            // data. Any other value leaves Glide's default.
            when (it) {
                CacheStrategy.SOURCE -> {
                    options?.diskCacheStrategy(DiskCacheStrategy.DATA)
                }
            }
        }
        // Each check compares against a single constant, so at most one transform branch runs.
        if (imageOptions.transform == TransformImage.CENTER_CROP) {
            options?.centerCrop()
        }
        if (imageOptions.transform == TransformImage.CENTER_CROP_ROUNDED) {
            // The image is center-cropped first and the corners are then rounded on the cropped
            // result. With the default radius, each corner gets a 20-pixel radius.
            options?.transforms(CenterCrop(), RoundedCorners(roundedRadius))
        }
        if (imageOptions.transform == TransformImage.OPTIONAL_FIT_CENTER) {
            options?.optionalFitCenter()
        }
        if (imageOptions.transform == TransformImage.BLUR) {
            options?.transform(BlurTransformation(5, 2))
        }
        if (imageOptions.transform == TransformImage.CENTER_INSIDE) {
            options?.centerInside()
        }
        if (imageOptions.transform == TransformImage.FIT_CENTER) {
            options?.fitCenter()
        }
        imageOptions.dimensions?.let {
            // Decodes at exactly this width and height instead of the size measured from the view.
            options?.override(it.width, it.height)
        }
        imageOptions.errorPlaceHolderInt?.let {
            options?.error(it)
        }
        return options
    }
}
