package core2.maz.com.core2.managers;

import android.content.Context;
import android.graphics.Typeface;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.responsemodel.AppFeedResponseModel;
import core2.maz.com.core2.data.api.responsemodel.FontItemModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.utills.AppUtils;

/**
 * The fonts the feed sets for the text roles (primary, header, secondary), read from the cached
 * app feed; null names and typefaces mean the default font.
 */
public class FontManger {

    public static String getPrimaryFontName(Context context) {
        return getFontName("primary");
    }

    public static String getHeaderFontName(Context context) {
        return getFontName("header");
    }

    public static String getSecondaryFontName(Context context) {
        return getFontName("secondary");
    }

    /**
     * The header text colour (such as "#1A3C6E"), or null.
     */
    public static String getHeaderColor(Context context) {
        FontItemModel font = getFont("header");
        return font == null ? null : font.getColor();
    }

    public static boolean isHeaderCaps(Context context) {
        FontItemModel font = getFont("header");
        return font != null && font.isCaps();
    }

    /**
     * The font file of that name among the assets; null for no name or no such file.
     */
    public static Typeface getTypeface(String name) {
        if (AppUtils.isEmpty(name)) return null;
        try {
            return Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), name);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String getFontName(String role) {
        FontItemModel font = getFont(role);
        return font == null ? null : font.getName();
    }

    private static FontItemModel getFont(String role) {
        AppFeedResponseModel feed = CachingManager.getAppFeedResponse();
        if (feed == null || feed.getFonts() == null) return null;
        for (FontItemModel font : feed.getFonts()) {
            if (font != null && role.equalsIgnoreCase(font.getType()))
                return font;
        }
        return null;
    }
}
