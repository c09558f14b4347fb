/*
 * Applies a light colour scheme to screens when the cached app feed is marked light, and otherwise
 * leaves colours alone. Each method asks isLightColorTheme afresh, so a change in the cached feed
 * takes effect on the next call. Tints come from app resources through the application context.
 */
package core2.maz.com.core2.utills;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;

/**
 * This class will manage all colors of the screen
 */
public class ColorUtils {

    public static boolean isLightColorTheme() {
        return CachingManager.isLightTheme(CachingManager.getAppFeed());
    }

    public static int getTintColor() {
        return MyApplication.getAppContext().getResources().getColor(R.color.text_color_black);
    }

    private static int getTintColorStatusBar() {
        return MyApplication.getAppContext().getResources().getColor(R.color.color_white_theme_statusBar);
    }

    /**
     * change status bar to white if app is in white theme
     */
    static void changeStatusBarToLightTheme(Activity activity) {
        boolean isLight = ColorUtils.isLightColorTheme();
        if (isLight) {
            // From API 23, the light status bar flag gives dark icons on the bar, and
            // setSystemUiVisibility replaces any other visibility flags the decor view had. Older
            // versions instead get the bar colour from a resource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                int color = getTintColorStatusBar();
                activity.getWindow().setStatusBarColor(color);
            }
        }
    }

    public static void setLightThemeColors(TextView tvTitle, ImageView imgTitle, Toolbar toolbar, TextView tvSubTitle) {
        boolean isLight = ColorUtils.isLightColorTheme();
        if (isLight) {
            int tintColor = getTintColor();
            // Any of the four views may be null and is then skipped, so callers pass only what
            // their layout has.
            if (tvTitle != null)
                tvTitle.setTextColor(tintColor);
            if (imgTitle != null)
                ImageViewCompat.setImageTintList(imgTitle, ColorStateList.valueOf(tintColor));
            // The navigation icon is checked too, because a toolbar without one returns null.
            if (toolbar != null && toolbar.getNavigationIcon() != null)
                toolbar.getNavigationIcon().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
            if (tvSubTitle != null)
                tvSubTitle.setTextColor(tintColor);
        }
    }

    public static String getPrimaryColor() {
        // Returns an empty string when AppUtils.isEmpty reports no feed. Otherwise it returns
        // black as a hex string in light theme, and the feed's own primary colour in any other
        // theme.
        String colorValue = "";
        Feed appFeed = CachingManager.getAppFeed();
        if (!AppUtils.isEmpty(appFeed)) {
            boolean isLight = ColorUtils.isLightColorTheme();
            if (isLight)
                colorValue = "#000000";
            else
                colorValue = appFeed.getPrimaryColor();
        }
        return colorValue;
    }
}
