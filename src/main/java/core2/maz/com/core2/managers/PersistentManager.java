/*
 * Every value lives in one private SharedPreferences file and goes through put, which picks the
 * storage type from the value's runtime class. Booleans and Longs are stored natively, Strings as
 * they are, and any other object as Gson JSON. Missing keys read back as "" for strings, false for
 * booleans, 0 for longs and null for objects. A key must be read with the same type it was written
 * with.
 */
package core2.maz.com.core2.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.data.model.SubscriptionInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * The app's persisted state: one SharedPreferences file, read and written through static accessors.
 */
public class PersistentManager {

    /**
     * File name of all persisted state; renaming it makes every stored value look absent.
     */
    private static final String PREFS = "core2_preferences";

    /**
     * Looked up on each access from the application context; Android returns the same instance for
     * the same name.
     */
    private static SharedPreferences prefs() {
        return MyApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Null removes the key, so the matching getter falls back to its default afterwards. An
     * Integer is neither Boolean nor Long, so it is written as a JSON string, such as 5 becoming
     * "5".
     */
    private static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) editor.remove(key);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else editor.putString(key, value instanceof String ? (String) value : new Gson().toJson(value));
        // apply() updates memory at once and writes to disk in the background, with no success
        // result.
        editor.apply();
    }

    private static String getString(String key) {
        // An absent key gives "" rather than null, so callers can call isEmpty() directly, as
        // setFeedUnLockedTime does.
        return prefs().getString(key, "");
    }

    private static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    /**
     * The Type parameter lets Gson rebuild generic collections described by a TypeToken; an absent
     * key returns null without parsing.
     */
    private static <T> T getObject(String key, java.lang.reflect.Type type) {
        String json = prefs().getString(key, null);
        return json == null ? null : new Gson().<T>fromJson(json, type);
    }

    public static void clear() {
        // Removes every key, including consent, onboarding and podcast state, not just the user
        // fields.
        prefs().edit().clear().apply();
    }

    // Signed-in user

    public static boolean isUserAuthenticationDone() {
        return getBoolean("isUserAuthenticationDone");
    }

    public static void setIsUserAuthenticationDone(boolean done) {
        put("isUserAuthenticationDone", done);
    }

    public static long getUserId() {
        // The long argument of setUserId is boxed to Long, so put stores it with putLong and this
        // read matches; it is 0 when never set.
        return prefs().getLong("userId", 0);
    }

    public static void setUserId(long userId) {
        put("userId", userId);
    }

    public static String getAuthToken() {
        return getString("authToken");
    }

    public static void setAuthToken(String authToken) {
        // A null token removes the key, so getAuthToken then returns "".
        put("authToken", authToken);
    }

    public static String getEmail() {
        return getString("email");
    }

    public static void setEmail(String email) {
        put("email", email);
    }

    public static void setDisplayName(String displayName) {
        put("displayName", displayName);
    }

    public static String getTempUserId() {
        return getString("tempUserId");
    }

    public static void setTempUserId(String tempUserId) {
        put("tempUserId", tempUserId);
    }

    public static String getTempUserAuthToken() {
        return getString("tempUserAuthToken");
    }

    public static void setTempUserAuthToken(String token) {
        put("tempUserAuthToken", token);
    }

    /**
     * Appended to content URLs (CDN signature); empty when the server gave none.
     */
    public static String getSignature() {
        return getString("signature");
    }

    // Facebook

    public static void setFBToken(String token) {
        put("fbToken", token);
    }

    public static String getFBToken() {
        return getString("fbToken");
    }

    public static void setFBid(String id) {
        put("fbId", id);
    }

    public static String getFBFirstName() {
        return getString("fbFirstName");
    }

    public static void setFBFirstName(String name) {
        put("fbFirstName", name);
    }

    public static String getFBEmail() {
        return getString("fbEmail");
    }

    public static void setFBEmail(String email) {
        put("fbEmail", email);
    }

    // Consent

    public static boolean isGdprConsent() {
        return getBoolean("gdprConsent");
    }

    public static void setIsGdprConsent(boolean consent) {
        put("gdprConsent", consent);
    }

    public static boolean isThirdPartyGdprConsent() {
        return getBoolean("thirdPartyGdprConsent");
    }

    public static void setIsThirdPartyGdprConsent(boolean consent) {
        put("thirdPartyGdprConsent", consent);
    }

    public static boolean isCcpaEnabled() {
        return getBoolean("ccpa");
    }

    public static void setIsCcpaEnabled(boolean enabled) {
        put("ccpa", enabled);
    }

    // Server date and metering

    /**
     * The server's date (from the last response's Date header), or 0 before any response.
     */
    public static long getCurrentDateInLong() {
        return prefs().getLong("currentDate", 0);
    }

    public static void setCurrentDateInLong(long date) {
        put("currentDate", date);
    }

    public static HashMap<String, Integer> getFreeViewedCountState() {
        // Null when never saved, unlike getPodCastSubscriptions, which returns an empty map.
        return getObject("freeViewedCount", new TypeToken<HashMap<String, Integer>>() {
        }.getType());
    }

    public static void setFreeViewedCountState(HashMap<String, Integer> viewCount) {
        // Stored as a JSON snapshot, so later changes to the caller's map are not kept until it is
        // set again.
        put("freeViewedCount", viewCount);
    }

    public static long getResetDate() {
        return prefs().getLong("resetDate", 0);
    }

    public static void setResetDate(Date resetDate) {
        // Kept as epoch milliseconds; null removes the key, so getResetDate returns 0.
        put("resetDate", resetDate == null ? null : resetDate.getTime());
    }

    public static boolean getMeterExpiredState() {
        return getBoolean("meterExpired");
    }

    public static void setMeterExpiredState(boolean expired) {
        put("meterExpired", expired);
    }

    public static String getMparticleMeteringCategoryInfo() {
        return getString("meteringCategory");
    }

    public static void setMparticleMeteringCategoryInfo(String category) {
        put("meteringCategory", category);
    }

    /**
     * Timed access state of a feed: remaining milliseconds, "Locked", "Expired" or "" (never opened).
     */
    public static String getFeedUnLockedTime(String identifier) {
        return getString("feedUnlock_" + identifier);
    }

    public static void setFeedUnLockedTime(String identifier, String value) {
        // One key per feed, for example identifier "abc" is stored under "feedUnlock_abc".
        put("feedUnlock_" + identifier, value);
    }

    /**
     * As {@link #setFeedUnLockedTime(String, String)}; with overwrite false an existing value is kept.
     */
    public static void setFeedUnLockedTime(String identifier, String value, boolean overwrite) {
        // With overwrite false, a stored "Locked" stays, while a missing value (read as "") is
        // written.
        if (overwrite || getFeedUnLockedTime(identifier).isEmpty())
            setFeedUnLockedTime(identifier, value);
    }

    /**
     * Comma-separated identifiers of the timed feeds already opened.
     */
    public static String getConsumedFeed() {
        return getString("consumedFeed");
    }

    public static void setConsumedFeed(String consumed) {
        put("consumedFeed", consumed);
    }

    /**
     * True when the identifier is a whole entry of the comma-joined consumed feeds, not just a
     * part of a longer one.
     */
    public static boolean isFeedConsumed(String identifier) {
        // Commas on both ends make every entry match whole. With consumed "a,ab" the text is
        // ",a,ab,", so "ab" matches and "b" does not.
        return ("," + getConsumedFeed() + ",").contains("," + identifier + ",");
    }

    /**
     * Identifiers of the issues that a subscription's duration unlocks, as one string.
     */
    public static String getNearestUnlockFeedIdentifiers() {
        return getString("nearestUnlock");
    }

    public static void setNearestUnlockFeedIdentifiers(String identifiers) {
        put("nearestUnlock", identifiers);
    }

    // Purchases and print subscriptions

    public static PrintSubCredentialModel getPrintSubUserInfo() {
        // Gson rebuilds the model from its stored JSON; null when nothing is saved.
        return getObject("printSubUserInfo", PrintSubCredentialModel.class);
    }

    public static void setPrintSubUserInfo(PrintSubCredentialModel model) {
        put("printSubUserInfo", model);
    }

    public static boolean getPrintSubAllAccessValue() {
        return getBoolean("printSubAllAccess");
    }

    public static void setPrintSubAllAccessValue(boolean allAccess) {
        put("printSubAllAccess", allAccess);
    }

    public static void setIsPrintCredentials(boolean printCredentials) {
        put("printCredentials", printCredentials);
    }

    public static String getPurchaseEndDateData() {
        // Defaults to null instead of "", so callers can tell a value that was never saved from an
        // empty one.
        return prefs().getString("purchaseEndDate", null);
    }

    public static void setPurchaseEndDateData(String json) {
        put("purchaseEndDate", json);
    }

    public static String getRestorePurchaseFromScreenName() {
        return getString("restoreFrom");
    }

    public static void setRestorePurchaseFromScreenName(String screen) {
        put("restoreFrom", screen);
    }

    public static boolean getRestorePurchaseIsReceipt() {
        return getBoolean("restoreIsReceipt");
    }

    public static void setRestorePurchaseIsReceipt(boolean isReceipt) {
        put("restoreIsReceipt", isReceipt);
    }

    public static SubscriptionInfo getSubscriptionInfo() {
        return getObject("subscriptionInfo", SubscriptionInfo.class);
    }

    public static void setSubscriptionInfo(SubscriptionInfo info) {
        put("subscriptionInfo", info);
    }

    // Settings

    public static boolean isAutoCacheEnabled() {
        return getBoolean("autoCache");
    }

    public static void setIsAutoCacheEnabled(boolean enabled) {
        put("autoCache", enabled);
    }

    public static boolean isAutoCacheUserEnabled() {
        return getBoolean("autoCacheUser");
    }

    public static void setIsAutoCacheUserEnabled(boolean enabled) {
        put("autoCacheUser", enabled);
    }

    public static boolean isDownloadVideoEnabled() {
        return getBoolean("downloadVideo");
    }

    public static void setIsDownloadVideoEnabled(boolean enabled) {
        put("downloadVideo", enabled);
    }

    public static boolean isDownloadVideoUserEnabled() {
        return getBoolean("downloadVideoUser");
    }

    public static void setIsDownloadVideoUserEnabled(boolean enabled) {
        put("downloadVideoUser", enabled);
    }

    public static boolean isCaptionsEnabled() {
        return getBoolean("captions");
    }

    public static void setIsCaptionsEnabled(boolean enabled) {
        put("captions", enabled);
    }

    /**
     * True once the user changed the captions switch, so the app stops following the system setting.
     */
    public static boolean isCaptionUserEnabled() {
        return getBoolean("captionsUser");
    }

    public static void setIsCaptionUserEnabled(boolean enabled) {
        put("captionsUser", enabled);
    }

    public static boolean IsOnBoardingFlowShown() {
        // The shown code sets this flag only to true; only clear() turns it back to false.
        return getBoolean("onBoardingShown");
    }

    /**
     * Called by OnBoardingUtils.setOnBoardingStateToSeen once onboarding is done.
     */
    public static void SetOnBoardingFlowShown() {
        put("onBoardingShown", true);
    }

    // Analytics and testing

    public static String getItemTitle() {
        return getString("itemTitle");
    }

    public static void setItemTitle(String title) {
        put("itemTitle", title);
    }

    public static boolean isAnalyticsLoggedEnableOnStaging() {
        return getBoolean("analyticsLogs");
    }

    public static void setAnalyticsLoggedEnableOnStaging(boolean enabled) {
        put("analyticsLogs", enabled);
    }

    public static boolean isLocalyticsLogsEnableOnStaging() {
        return getBoolean("localyticsLogs");
    }

    public static void setLocalyticsLogsEnableOnStaging(boolean enabled) {
        put("localyticsLogs", enabled);
    }

    public static boolean isAlertTestEnableOnStaging() {
        return getBoolean("alertTest");
    }

    public static String getFirstNotificationTypeRequest() {
        return getString("testNotification");
    }

    public static void setFirstNotificationTypeRequest(String payload) {
        put("testNotification", payload);
    }

    // MazID feeds

    public static LinkedList<Menu> getProgressItems() {
        // Parsed through a TypeToken so the list holds Menu objects; null when never saved.
        return getObject("progressItems", new TypeToken<LinkedList<Menu>>() {
        }.getType());
    }

    public static void progressItems(LinkedList<Menu> items) {
        // Serializes the whole list on each call, replacing what was stored before.
        put("progressItems", items);
    }

    public static LinkedList<Menu> getHistoryItems() {
        return getObject("historyItems", new TypeToken<LinkedList<Menu>>() {
        }.getType());
    }

    public static void historyItems(LinkedList<Menu> items) {
        put("historyItems", items);
    }

    // Podcast subscriptions: feed identifier -> newest episode identifier already handled

    public static HashMap<String, String> getPodCastSubscriptions() {
        HashMap<String, String> subscriptions = getObject("podCastSubscriptions", new TypeToken<HashMap<String, String>>() {
        }.getType());
        // A missing key yields a new empty map so callers can add to it directly. The map is
        // always freshly built from JSON, so changes persist only through setPodCastSubscriptions.
        return subscriptions == null ? new HashMap<>() : subscriptions;
    }

    public static void setPodCastSubscriptions(HashMap<String, String> subscriptions) {
        // Each value of the map is stored as part of one JSON string under a single key.
        put("podCastSubscriptions", subscriptions);
    }
}
