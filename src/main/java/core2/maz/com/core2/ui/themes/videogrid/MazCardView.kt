/*
 * Builds one card of a grid of menu items: it inflates a layout with a cover image, a play icon
 * and a progress bar, then setData fills them from one Menu. Each of the three constructors does
 * the same inflation and view lookup, so the lateinit views are set before setData can be called.
 * setData runs three steps in order: it sizes and loads the cover, shows the play icon for "vid"
 * or "audio" types, and shows a resume-progress bar for items that are not folders.
 */
package core2.maz.com.core2.ui.themes.videogrid

import android.content.Context
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.torritra.customLayouts.image.ImageOptions
import com.torritra.customLayouts.image.MazImageView
import com.torritra.customLayouts.image.TransformImage
import core2.maz.com.core2.R
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.usersync.RememberSpot
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.ImageCoverHandler
import core2.maz.com.core2.utills.Utils

class MazCardView : ConstraintLayout {

    /**
     * Passed as the last argument to Utils.getColoredDrawable when the cover placeholder is built.
     */
    private val ALPHA_VIDEO_THEME_PLACE_HOLDER = 55

    lateinit var ivCover: MazImageView

    lateinit var ivCoverPlayVideo: ImageView

    lateinit var pbRememberSpot: ProgressBar

    lateinit var cvRootContainer: CardView

    constructor(context: Context) : super(context) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.maz_card_view, this, true)
        ivCover = view.findViewById(R.id.ivCover)
        ivCoverPlayVideo = view.findViewById(R.id.ivCoverPlayVideo)
        pbRememberSpot = view.findViewById(R.id.rememberSpot)
        // Tints the progress drawable with the cached primary color; SRC_IN keeps the drawable's
        // shape and replaces its color.
        pbRememberSpot.progressDrawable.setColorFilter(CachingManager.getPrimaryColor(context),
            PorterDuff.Mode.SRC_IN)
        cvRootContainer = view.findViewById(R.id.cvRootContainer)
    }

    constructor(context: Context, attrs: AttributeSet?)
            : super(context, attrs) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.maz_card_view, this, true)
        ivCover = view.findViewById(R.id.ivCover)
        ivCoverPlayVideo = view.findViewById(R.id.ivCoverPlayVideo)
        pbRememberSpot = view.findViewById(R.id.rememberSpot)
        pbRememberSpot.progressDrawable.setColorFilter(CachingManager.getPrimaryColor(context),
            PorterDuff.Mode.SRC_IN)
        cvRootContainer = view.findViewById(R.id.cvRootContainer)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.maz_card_view, this, true)
        ivCover = view.findViewById(R.id.ivCover)
        ivCoverPlayVideo = view.findViewById(R.id.ivCoverPlayVideo)
        pbRememberSpot = view.findViewById(R.id.rememberSpot)
        pbRememberSpot.progressDrawable.setColorFilter(CachingManager.getPrimaryColor(context),
            PorterDuff.Mode.SRC_IN)
        cvRootContainer = view.findViewById(R.id.cvRootContainer)
    }

    fun setData(menu: Menu?, imageDimen: PointF) {
        // A null menu returns without touching any view, so whatever an earlier call showed stays
        // on screen.
        menu ?: return
        setImage(menu, imageDimen)
        setVideoIcon(menu)
        setRememberSpot(menu)
    }

    private fun setRememberSpot(menu: Menu) {

        val videoType = menu.type
        // The type is compared ignoring case, so "Menu" and "MENU" also count as a folder and
        // never show progress.
        if ("menu".equals(videoType, true)) {
            //gone folder
            pbRememberSpot.visibility = GONE
        } else {
            //visible vod contents
            val rememberSpot = RememberSpot.getInstance(this.context)
            val percentage = rememberSpot.getPercentage(menu)
            if (percentage > 0) {
                pbRememberSpot.visibility = VISIBLE
                // The stored percentage is treated as a fraction: 0.25 becomes progress 25, and
                // any value of zero or below hides the bar instead.
                pbRememberSpot.progress = (100 * percentage).toInt()
            } else {
                pbRememberSpot.visibility = GONE
            }
        }

    }

    private fun setVideoIcon(menu: Menu) {
        val videoType = menu.type

        // Matching ignores case; any other type, including null, hides the play icon.
        if ("vid".equals(videoType, true)
            || "audio".equals(videoType, true)
        ) {

            ivCoverPlayVideo.visibility = VISIBLE
        } else
            ivCoverPlayVideo.visibility = GONE

    }

    private fun setImage(menu: Menu, imageDimen: PointF) {
        // The dp size is turned into whole pixels, and the same pixel width is later used to pick
        // the best image URL from menu.sizes.
        val widthPixels = AppUtils.dipToPixels(context, imageDimen.x).toInt()
        val heightPixels = AppUtils.dipToPixels(context, imageDimen.y).toInt()
        val params = LayoutParams(widthPixels, heightPixels)
        // Replaces the cover's layout params, so the cover takes this exact size on every bind.
        ivCover.layoutParams = params
        val url = ImageCoverHandler.getBestImageUrl(
            menu.sizes, widthPixels, menu.image
        )

        val placeholderImage: Drawable = Utils.getColoredDrawable(context, R.drawable.img_placeholder, ALPHA_VIDEO_THEME_PLACE_HOLDER)
        ivCover.clear()
        // The same placeholder drawable fills both drawable slots of ImageOptions, and the image
        // is center-cropped.
        val options = ImageOptions(placeholderImage,
            TransformImage.CENTER_CROP, placeholderImage)
        // Both the raw menu.image and the chosen url are handed to the loader.
        ImageCoverHandler.loadImageWithOptions(menu.image, url, ivCover, options)

        // The item's alt tag becomes the cover's accessibility description.
        ivCover.contentDescription = menu.imageAltTag
    }
}
