package core2.maz.com.core2.features.audioplayer.audioutils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Helpers of the audio player and the podcast lists.
 */
public class AudioUtil {

    /** An item is locked when its parent feed is locked for this user. */
    public static boolean isLocked(String identifier) {
        return PurchaseHelper.getInstance().isLocked(AppFeedManager.getParent(identifier));
    }

    /**
     * The activity's metering check for a locked item (it shows the paywall or login when no free
     * view is left, replayed as "audio_click"); without such an activity the item stays closed.
     */
    public static boolean isMeteringConditionVerify(Activity activity, String identifier, int position, String type) {
        return activity instanceof BaseActivity && ((BaseActivity) activity).isMeteringConditionVerify(
                AppFeedManager.getParent(identifier), identifier, position, type, "audio_click", "", false);
    }

    /** The audio items of a saved list or feed, from position on. */
    public static ArrayList<Menu> getSaveAudioMenus(ArrayList<Menu> menus, int position) {
        return getAudioMenus(menus, position, false);
    }

    /** The audio items of the search results from position on; locked ones are left out, as a search click refuses them. */
    public static ArrayList<Menu> getSearchAudioMenus(ArrayList<Menu> menus, int position) {
        return getAudioMenus(menus, position, true);
    }

    private static ArrayList<Menu> getAudioMenus(ArrayList<Menu> menus, int position, boolean skipLocked) {
        ArrayList<Menu> audioMenus = new ArrayList<>();
        for (int i = Math.max(position, 0); i < menus.size(); i++) {
            Menu menu = menus.get(i);
            if ("audio".equalsIgnoreCase(menu.getType()) && !(skipLocked && isLocked(menu.getIdentifier()))) {
                audioMenus.add(menu);
            }
        }
        return audioMenus;
    }

    /**
     * A feed duration ("hh:mm:ss", "mm:ss" or seconds) in milliseconds; 0 when it cannot be read.
     */
    public static long getTimeRemaining(String duration) {
        double seconds = 0;
        try {
            for (String part : duration.trim().split(":")) {
                seconds = seconds * 60 + Double.parseDouble(part);
            }
        } catch (RuntimeException e) {
            return 0;
        }
        return (long) (seconds * 1000);
    }

    /** Milliseconds as "1 hr 5 min", "5 min" or, under a minute, "45 sec". */
    public static String getTimeInHourMin(String milliseconds) {
        long seconds;
        try {
            seconds = Math.max(0, Long.parseLong(milliseconds)) / 1000;
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        long hours = seconds / 3600, minutes = seconds / 60 % 60;
        if (hours > 0) return String.format(Locale.US, "%d hr %d min", hours, minutes);
        if (minutes > 0) return String.format(Locale.US, "%d min", minutes);
        return String.format(Locale.US, "%d sec", seconds);
    }

    /** The published date (else the modified date) as MM/dd/yyyy. */
    public static String getDateLabel(Menu menu) {
        String date = AppUtils.isEmpty(menu.getPublished()) ? menu.getModified() : menu.getPublished();
        return AppUtils.isEmpty(date) ? "" : AppUtils.parseDateToMMddyyyy(date);
    }

    /** Milliseconds as mm:ss. */
    public static String stringForTime(int milliseconds) {
        return AppUtils.convertSecondsToMinutes(milliseconds);
    }

    public static String getButtonColor() {
        return ColorUtils.getPrimaryColor();
    }

    /** The feed's secondary colour, else the button colour. */
    public static String getProgressColor() {
        Feed feed = CachingManager.getAppFeed();
        return feed == null || AppUtils.isEmpty(feed.getSecondaryColor()) ? getButtonColor() : feed.getSecondaryColor();
    }

    /** Opaque background of the player: the feed's background colour darkening downwards. */
    public static DrawableGradient getAudioGradient() {
        Feed feed = CachingManager.getAppFeed();
        int color = feed == null || AppUtils.isEmpty(feed.getBgColor()) ? Color.BLACK : CachingManager.getColor(feed.getBgColor());
        return new DrawableGradient(GradientDrawable.Orientation.TOP_BOTTOM, color,
                androidx.core.graphics.ColorUtils.blendARGB(color, Color.BLACK, 0.4f));
    }

    /** Background of the playing podcast row: the primary colour fading out to the right. */
    public static Drawable getPodcastAudioGradient() {
        int color = CachingManager.getColor(ColorUtils.getPrimaryColor());
        return new DrawableGradient(GradientDrawable.Orientation.LEFT_RIGHT, (color & 0x00FFFFFF) | 0x33000000, Color.TRANSPARENT);
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
