package core2.maz.com.core2.utills;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.apiclient.BConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.AddSubscriptionModel;
import core2.maz.com.core2.data.api.responsemodel.AppFeedResponseModel;
import core2.maz.com.core2.data.api.responsemodel.Book;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.DfpAd;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MosaicArticleModel;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers shared by the whole app.
 */
public class AppUtils {

    private static final String DATE_FORMAT = "MM/dd/yyyy";

    /** Folder of what auto-cache keeps for offline use. */
    public static final String AUTO_CACHE_FOLDER = "AutoCache";

    /**
     * True for null, an empty string, collection, map or array.
     */
    public static boolean isEmpty(Object object) {
        if (object == null) return true;
        if (object instanceof CharSequence) return ((CharSequence) object).length() == 0;
        if (object instanceof Collection) return ((Collection<?>) object).isEmpty();
        if (object instanceof Map) return ((Map<?, ?>) object).isEmpty();
        if (object.getClass().isArray()) return Array.getLength(object) == 0;
        return false;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * Debug output: shown on staging builds only.
     */
    public static void showToast(String message) {
        if (AppConfig.IS_STAGING)
            Toast.makeText(MyApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static <T> T parseJson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * Stores a signed-in user from the server's reply.
     *
     * @param type  how the user signed in ("login", "register", ...), kept for analytics
     * @param email the address the user gave
     * @param from  the screen or method of the sign-in
     */
    public static void storeDataInSharedPreference(LoginResponseModel response, String type, String email, String from) {
        PersistentManager.setIsUserAuthenticationDone(true);
        PersistentManager.setUserId(response.getUser_id());
        PersistentManager.setAuthToken(response.getAuth_token());
        PersistentManager.setDisplayName(response.getDisplay_name());
        PersistentManager.setEmail(isEmpty(response.getEmail()) ? email : response.getEmail());
    }

    public static boolean isInternetAvailableOnDevice() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the feed turns on user accounts (sign-in and the registration wall).
     */
    public static boolean isUserSyncOn() {
        AppFeedResponseModel feed = CachingManager.getAppFeedResponse();
        return feed != null && feed.isUserSync();
    }

    public static boolean isSingleSignOn() {
        AppFeedResponseModel feed = CachingManager.getAppFeedResponse();
        return feed != null && feed.isSingleSignOn();
    }

    // Dates

    /**
     * Today as MM/dd/yyyy.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
    }

    /**
     * The start (00:00) of the day of the given time.
     */
    public static long getDate(long millis) {
        return getMilliSeconds(getDateFromMillis(millis));
    }

    public static String getDateFromMillis(long millis) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(millis));
    }

    /**
     * Milliseconds of an MM/dd/yyyy date, or 0 when it cannot be read.
     */
    public static long getMilliSeconds(String date) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * Reads an ISO date (yyyy-MM-dd, with or without time) and gives it as MM/dd/yyyy; other text is
     * returned as it is.
     */
    public static String parseDateToMMddyyyy(String date) {
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(parsed);
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    /**
     * A duration in milliseconds as mm:ss.
     */
    public static String convertSecondsToMinutes(long millis) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    // Display

    public static float dipToPixels(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * A phone rather than a tablet: the smallest screen side is under 600dp.
     */
    public static boolean isSmartPhone(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    public static boolean isDeviceInPortraitView() {
        return MyApplication.getAppContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The feed's primary colour on the status bar; the light theme darkens its icons instead.
     */
    public static void setStatusBarColor(Activity activity) {
        activity.getWindow().setStatusBarColor(CachingManager.getPrimaryColor(activity));
        ColorUtils.changeStatusBarToLightTheme(activity);
    }

    public static void setToolBarAndStatusBarColor(Toolbar toolbar, Activity activity) {
        toolbar.setBackgroundColor(CachingManager.getPrimaryColor(activity));
        setStatusBarColor(activity);
    }

    public static void openIntentForURL(Activity activity, String url) {
        if (isEmpty(url)) return;
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * True when no task of the app is in front any more (the user left it).
     */
    public static boolean isApplicationSentToBackground() {
        Context context = MyApplication.getAppContext();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) return true;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(context.getPackageName()))
                return false;
        }
        return true;
    }

    // Lists

    public static int getPositionByIdentifierForMenus(ArrayList<Menu> menus, String identifier) {
        if (menus == null) return -1;
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i) != null && menus.get(i).getIdentifier() != null && menus.get(i).getIdentifier().equals(identifier))
                return i;
        }
        return -1;
    }

    public static int getPositionByIdentifierForItemNAd(ArrayList<ItemNAd> items, String identifier) {
        if (items == null) return -1;
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isDfpAd() && identifier != null && identifier.equals(((Menu) items.get(i)).getIdentifier()))
                return i;
        }
        return -1;
    }

    /**
     * The items with an ad row inserted as the feed's adFrequency and firstAdIndex ask.
     */
    public static ArrayList<ItemNAd> getItemNAdList(ArrayList<Menu> menus) {
        ArrayList<ItemNAd> list = new ArrayList<>(menus);
        AppFeedResponseModel feed = CachingManager.getAppFeedResponse();
        if (feed == null || feed.getAdFrequency() <= 0) return list;
        int position = Math.max(feed.getFirstAdIndex(), 0);
        while (position <= list.size()) {
            list.add(position, new DfpAd());
            position += feed.getAdFrequency() + 1;
        }
        return list;
    }

    /**
     * Whether video ads are asked for: the playing section allows them (AppConstants.showAd), and the
     * app feed sets an ad interval and an IMA ad tag or a SpotX channel.
     */
    public static boolean playAd() {
        return AppConstants.showAd && getSpotXAdInterval() > 0 && CachingManager.getAppFeed() != null
                && (CachingManager.getAdTagUrl() != null || !isEmpty(CachingManager.getAppFeed().getSpotxId()));
    }

    /**
     * Every how many videos an ad is due (the app feed's videoAdFrequency; 0 when unset).
     */
    public static int getSpotXAdInterval() {
        AppFeedResponseModel feed = CachingManager.getAppFeedResponse();
        return feed == null ? 0 : feed.getVideoAdFrequency();
    }

    // Print and subscriber-account subscriptions

    /**
     * Whether the app offers print-subscriber access: a subscriber status API is configured.
     */
    public static boolean hasPrintSubscription() {
        return !isEmpty(AppConfig.kSubscriberStatusAPIUrl);
    }

    /**
     * Adds a store subscription to the signed-in user's subscriber account; once the server accepts
     * it, it is recorded through getSub.
     */
    public static void addBBDigitalSub(final Activity activity, final AddSubscriptionModel model) {
        BConnectPreference preference = BConnectPreference.get();
        BConnectAPIClient.getRequest()
                .addUserSubscriptions(preference.getUserKey(), preference.getUserId(), model)
                .enqueue(new retrofit2.Callback<Object>() {
                    @Override
                    public void onResponse(retrofit2.Call<Object> call, retrofit2.Response<Object> response) {
                        if (!response.isSuccessful()) {
                            Log.e("AppUtils", "addBBDigitalSub refused: " + response.code());
                            return;
                        }
                        try {
                            getSub(activity, model);
                        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<Object> call, Throwable t) {
                        Log.e("AppUtils", "addBBDigitalSub failed: " + t);
                    }
                });
    }

    /**
     * Records a subscription the subscriber-account server has just accepted for the signed-in user:
     * the account counts as subscribed, and open screens get the "purchase-success" broadcast.
     */
    public static void getSub(Activity activity, AddSubscriptionModel model)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        Log.d("AppUtils", "Subscription added: " + model);
        BConnectPreference.get().setIsActiveSub(true);
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity)
                    .sendBroadcast(new Intent("purchase-success").putExtra("isSub", true));
        }
    }

    /**
     * When the subscriber account must next be validated: today plus the configured
     * kMinimumDaysToVerifySubscriberLogin days.
     */
    public static long getNextValidationDate() {
        int days = 0;
        if (MyApplication.configurationObject != null && MyApplication.configurationObject.getSubscriptionConfig() != null) {
            try {
                days = Integer.parseInt(MyApplication.configurationObject.getSubscriptionConfig().getkMinimumDaysToVerifySubscriberLogin());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return getDate(System.currentTimeMillis()) + TimeUnit.DAYS.toMillis(days);
    }

    public static void storeDateForPrintSubValidation(Activity activity, long date) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong("printSubValidationDate", date).apply();
    }

    /** Deletes a downloaded archive from its folder on external storage. */
    public static void deleteZip(String file, String folder) {
        new File(FileManager.getFolderOnExternalDirectory(folder), file).delete();
    }

    /** Takes the item off the saved list (ApplicationCache). */
    public static void removeSaveitem(Menu menu) {
        ArrayList<Menu> saved = CachingManager.getSaveItemList();
        for (int i = saved.size() - 1; i >= 0; i--) {
            if (saved.get(i).getIdentifier().equals(menu.getIdentifier())) saved.remove(i);
        }
    }

    /**
     * A CTA price button: rounded and filled with the feed's CTA text colour (white without one);
     * the caller gives the text the bar's colour and the outline.
     */
    public static void setCTAColorForTap(TextView textView) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dipToPixels(textView.getContext(), 4));
        String color = CachingManager.getAppFeed() == null ? null : CachingManager.getAppFeed().getTextColor();
        background.setColor(isEmpty(color) ? Color.WHITE : CachingManager.getColor(color));
        textView.setBackground(background);
    }

    // Themes

    /**
     * Mosaic rows of a feed list, positions indexing it: an ad slot (7), a hidden "ad" item (6), a
     * "header" (3), else the item's layout-pattern style: style2 pairs it with the next plain item
     * (2), other styles show it alone (1).
     */
    public static ArrayList<MosaicArticleModel> prepareModel(ArrayList<ItemNAd> items) {
        ArrayList<MosaicArticleModel> rows = new ArrayList<>();
        Menu first = null;
        for (ItemNAd item : items == null ? new ArrayList<ItemNAd>() : items) {
            if (!item.isDfpAd()) {
                first = (Menu) item;
                break;
            }
        }
        if (first == null) return rows;
        String[] patterns = ThemeUtils.getLayoutPattern(new ArrayList<ItemNAd>(Collections.singletonList(first)));
        int section = getSectionIndex(first);
        for (int i = 0; i < items.size(); i++) {
            MosaicArticleModel row = new MosaicArticleModel();
            row.setArticle1(items.get(i));
            row.setPosition(i);
            if (items.get(i).isDfpAd()) {
                row.setViewType(7);
            } else if ("ad".equalsIgnoreCase(((Menu) items.get(i)).getType())) {
                row.setViewType(6);
            } else if ("header".equalsIgnoreCase(((Menu) items.get(i)).getType())) {
                row.setViewType(3);
            } else if (ThemeUtils.getViewType((Menu) items.get(i), patterns, section) == 5 && isPlainItem(items, i + 1)) {
                row.setViewType(2);
                row.setArticle2(items.get(i + 1));
                row.setSecondPosition(++i);
            } else {
                row.setViewType(1);
            }
            rows.add(row);
        }
        return rows;
    }

    private static boolean isPlainItem(ArrayList<ItemNAd> items, int index) {
        if (index >= items.size() || items.get(index).isDfpAd()) return false;
        String type = ((Menu) items.get(index)).getType();
        return !"ad".equalsIgnoreCase(type) && !"header".equalsIgnoreCase(type);
    }

    /**
     * Index among the sections of the section a menu belongs to; 0 when none is found.
     */
    private static int getSectionIndex(Menu menu) {
        ArrayList<Menu> sections = CachingManager.getSections();
        for (Menu node = menu; node != null; node = AppFeedManager.getParent(node.getIdentifier())) {
            for (int i = 0; i < sections.size(); i++) {
                if (sections.get(i).getIdentifier().equals(node.getIdentifier())) return i;
            }
        }
        return 0;
    }

    /**
     * {width, height} in pixels of an image of the given size shown across the screen; 16:9 when
     * the size is unknown.
     */
    public static int[] getHeightAndWidth(int width, int height) {
        int screenWidth = MyApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
        if (width <= 0 || height <= 0) {
            width = 16;
            height = 9;
        }
        return new int[]{screenWidth, screenWidth * height / width};
    }

    /**
     * The path segments of a deep link: "app://top/a1/item" and "top/a1/item" give [top, a1, item].
     */
    public static ArrayList<String> prepareCustomUrlList(String url) {
        ArrayList<String> segments = new ArrayList<>();
        if (url == null) return segments;
        int scheme = url.indexOf("://");
        for (String segment : url.substring(scheme < 0 ? 0 : scheme + 3).split("/")) {
            if (!segment.isEmpty()) segments.add(segment);
        }
        return segments;
    }

    /**
     * The deep link to an item within a custom URL's section: its path without an item part, then
     * the identifier and "item".
     */
    public static String getDeeplinkUrl(String customUrl, String identifier) {
        ArrayList<String> path = prepareCustomUrlList(customUrl);
        if (!path.isEmpty() && "item".equalsIgnoreCase(path.get(path.size() - 1))) {
            path.remove(path.size() - 1);
            if (!path.isEmpty()) path.remove(path.size() - 1);
        }
        path.add(identifier);
        path.add("item");
        return TextUtils.join("/", path);
    }

    /**
     * The deep link last viewed from a "last viewed" menu, or null (prefs "LastViewed", key id + "url").
     */
    public static String getLastViewedUrl(Activity activity, String identifier) {
        return activity.getSharedPreferences("LastViewed", Context.MODE_PRIVATE).getString(identifier + "url", null);
    }

    /**
     * Whether a "last viewed" menu was opened before.
     */
    public static boolean isLastView(Activity activity, String identifier) {
        return activity.getSharedPreferences("LastViewed", Context.MODE_PRIVATE).getBoolean(identifier, false);
    }

    /**
     * Whether the HPub book of an item is unpacked (Hpubs/id/book.json).
     */
    public static boolean isHpubAvailLocally(String identifier) {
        return FileManager.checkIfFolderExistsOnExternalDirectory("Hpubs" + File.separator + identifier + File.separator + "book.json");
    }

    /**
     * The book.json of an unpacked HPub folder, or null.
     */
    public static Book getBookforSingle(String path) {
        File file = new File(path, "book.json");
        if (!file.exists()) return null;
        try {
            return parseJson(FileManager.readStream(file), Book.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Whether the media of an item was downloaded: Audios/id.ext, or .Videos/id.ext for video.
     */
    public static boolean isItemAvailableOffline(Menu menu) {
        if (menu == null || isEmpty(menu.getContentUrl())) return false;
        String url = menu.getContentUrl();
        String extension = FileManager.getMediaExtension(url);
        if ("vid".equalsIgnoreCase(menu.getType()))
            return FileManager.checkIfFolderExistsOnExternalDirectory(".Videos" + File.separator + menu.getIdentifier() + "." + extension);
        return FileManager.checkIfFolderExistsOnExternalDirectory("Audios" + File.separator + menu.getIdentifier() + "." + extension);
    }

    /**
     * A locked menu whose timed access is used up ("Expired"), or which has none ("Locked" or no
     * timed access at all).
     */
    public static boolean isExpired(Menu menu, PurchaseHelper purchaseHelper) {
        if (menu == null || purchaseHelper == null || !purchaseHelper.isLocked(menu)) return false;
        String time = PersistentManager.getFeedUnLockedTime(menu.getIdentifier());
        return !isTimeAccess(menu) || "Expired".equals(time) || "Locked".equals(time);
    }

    /**
     * Whether a menu opens for a limited time before its lock applies.
     */
    public static boolean isTimeAccess(Menu menu) {
        return menu != null && menu.getMenuAccess() != null && menu.getMenuAccess().getTimed() > 0;
    }

    // Sign-in

    /**
     * Opens the login form. isRegistrationWall picks the wall's login metadata; without
     * isRegistrationLoginWall the wall opens at the registration form.
     */
    public static void launchLoginActivity(Activity activity, boolean isRegistrationWall, boolean isRegistrationLoginWall) {
        startLogin(activity, isRegistrationWall, isRegistrationLoginWall, false);
    }

    /** As launchLoginActivity, opening at the registration form. */
    public static void launchRegisterActivity(Activity activity, boolean isRegistrationWall, boolean isRegistrationLoginWall) {
        startLogin(activity, isRegistrationWall, isRegistrationLoginWall, true);
    }

    private static void startLogin(Activity activity, boolean isRegistrationWall, boolean isRegistrationLoginWall, boolean isRegister) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("isRegistrationWall", isRegistrationWall);
        intent.putExtra("isRegistrationLoginWall", isRegistrationLoginWall);
        intent.putExtra("isRegister", isRegister);
        activity.startActivity(intent);
    }

    /** Darkens the row's background while it is pressed. */
    public static void setColorForBBTap(TextView textView) {
        textView.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                view.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
            else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                view.getBackground().clearColorFilter();
            return false;
        });
    }

    /** A hidden spinner centred over the activity's content. */
    public static ProgressBar addProgressBar(Activity activity) {
        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(progressBar,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return progressBar;
    }

    public static void showProgressBar(ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
    }

    public static void hideProgressBar(ProgressBar progressBar) {
        progressBar.setVisibility(View.GONE);
    }

    /** The offline copy of an article (or video page) kept by auto-cache. */
    public static File getAutoCachedArticleFile(Menu menu) {
        return FileManager.getFileOnExternalDirectory(AUTO_CACHE_FOLDER + File.separator + menu.getIdentifier() + ".html");
    }

    /** The offline copy of an image item kept by auto-cache. */
    public static File getAutoCachedImageFile(Menu menu) {
        return FileManager.getFileOnExternalDirectory(AUTO_CACHE_FOLDER + File.separator + menu.getIdentifier() + ".img");
    }

    /** Downloads an article page for offline reading; without overwrite a copy already kept stays. Not on the main thread. */
    public static void savedArticleForOffline(Menu menu, boolean overwrite) {
        File file = getAutoCachedArticleFile(menu);
        if (overwrite || !file.exists()) downloadToFile(menu.getContentUrl(), file);
    }

    /** Downloads an image item (its content, else its cover) for offline viewing. Not on the main thread. */
    public static void saveImageForOffline(Menu menu) {
        downloadToFile(menu.getContentUrl() != null ? menu.getContentUrl() : menu.getImage(), getAutoCachedImageFile(menu));
    }

    /** Fetches the cover an item shows in its section into the image cache, so it shows offline. */
    public static void saveCoverImageForOffline(Menu item, Menu section) {
        if (!isEmpty(item.getImage()))
            Glide.with(MyApplication.getAppContext()).downloadOnly().load(item.getImage()).submit();
    }

    /** Writes url into file through a temporary file, so a failed download leaves no file. */
    private static void downloadToFile(String url, File file) {
        if (isEmpty(url)) return;
        File temp = new File(file.getPath() + ".tmp");
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream();
             OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            temp.delete();
            return;
        }
        temp.renameTo(file);
    }

    /** Deletes the downloaded PDF issues (Pdfs, with their page thumbnails). */
    public static void deletePdf() {
        deleteRecursive(FileManager.getFolderOnExternalDirectory("Pdfs"));
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursive(child);
        }
        file.delete();
    }

    /** Gives the text cursor of the field the colour (Android 10 and later). */
    public static void setCursorColor(EditText editText, int color) {
        if (Build.VERSION.SDK_INT >= 29 && editText.getTextCursorDrawable() != null) {
            Drawable cursor = editText.getTextCursorDrawable().mutate();
            cursor.setTint(color);
            editText.setTextCursorDrawable(cursor);
        }
    }

    /** The subscription type analytics labels use: the feed's duration label, "default" without one. */
    public static String getDuration(String duration) {
        return isEmpty(duration) ? "default" : duration;
    }

    /** Screen width in pixels; the PDF viewer's tap zones are shares of it. */
    public static int getScreenWidthPDF(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }
}
