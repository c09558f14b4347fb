/*
 * Keeps the login state, user key, id and email, the country defaults, the automatic-setting flag
 * and the subscription flag in one private SharedPreferences file, behind a single process-wide
 * instance. init must run once with a Context before get is used, because get only returns the
 * stored field and yields null until then. Each setter writes one key through the shared editor
 * and commits it at once. Each getter reads the same key back, with an empty string or false as
 * its default. clear wipes the file but writes the two country values back.
 */
package core2.maz.com.core2.utills;

import android.content.Context;
import android.content.SharedPreferences;

public class BConnectPreference {

    /**
     * Set only by init. A second init call replaces the instance with a fresh one over the same
     * file.
     */
    private static BConnectPreference bConnectPreference;
    private static final String PREFERENCES = "BConnectPreference";

    private static final String USER_KEY = "userkey";
    private static final String USER_ID = "userid";
    private static final String IS_LOGIN = "islogin";
    private static final String USER_EMAIL = "userEmail";
    private static final String DEFAULT_COUNTRY = "defaultCountry";
    private static final String DEFAULT_COUNTRY_ALPHA = "defaultCountryAlpha";
    private static final String IS_SET_AUTOMATIC = "isSetAutomatic";
    private static final String IS_ACTIVE_SUB = "isActive";

    /**
     * Created once in the constructor and reused by every setter and by clear. commit writes
     * synchronously, and its result is not checked.
     */
    private SharedPreferences.Editor editor;

    private SharedPreferences sharedpreferences;

    private BConnectPreference(Context context) {
        sharedpreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
    }

    public static void init(Context context) {
        bConnectPreference = new BConnectPreference(context);
    }

    public static BConnectPreference get() {
        return bConnectPreference;
    }

    /**
     * Clears all values except the default country settings.
     */
    public void clear() {
        // The two country values are read before the wipe so that they survive it. If they were
        // never set, they come back as empty strings and are written back that way, so both keys
        // exist afterwards.
        String language = getDefaultCountryAlpha();
        String country = getDefaultCountry();
        editor.clear().commit();

        setDefaultCountry(country);
        setDefaultCountryAlpha(language);
    }

    public void setBConnectIsLogin(boolean isLogin) {
        editor.putBoolean(IS_LOGIN, isLogin).commit();
    }

    public Boolean getBConnectIsLogin() {
        return sharedpreferences.getBoolean(IS_LOGIN, false);
    }

    public void setUserKey(String UserKey) {
        editor.putString(USER_KEY, UserKey).commit();
    }

    public String getUserKey() {
        return sharedpreferences.getString(USER_KEY, "");
    }

    public void setUserId(String UserId) {
        editor.putString(USER_ID, UserId).commit();
    }

    public String getUserId() {
        return sharedpreferences.getString(USER_ID, "");
    }

    public void setUserEmail(String email) {
        editor.putString(USER_EMAIL, email).commit();
    }

    public String getUserEmail() {
        return sharedpreferences.getString(USER_EMAIL, "");
    }

    public void setDefaultCountry(String defaultCountry) {
        editor.putString(DEFAULT_COUNTRY, defaultCountry).commit();
    }

    public String getDefaultCountry() {
        return sharedpreferences.getString(DEFAULT_COUNTRY, "");
    }

    public void setDefaultCountryAlpha(String country) {
        editor.putString(DEFAULT_COUNTRY_ALPHA, country).commit();
    }

    public String getDefaultCountryAlpha() {
        return sharedpreferences.getString(DEFAULT_COUNTRY_ALPHA, "");
    }

    public void setIsSetAutomatic(boolean isSetAutomatic) {
        editor.putBoolean(IS_SET_AUTOMATIC, isSetAutomatic).commit();
    }

    public Boolean getIsSetAutomatic() {
        return sharedpreferences.getBoolean(IS_SET_AUTOMATIC, false);
    }

    public boolean getIsActiveSub() {
        return sharedpreferences.getBoolean(IS_ACTIVE_SUB, false);
    }

    public void setIsActiveSub(boolean isActiveSub) {
        editor.putBoolean(IS_ACTIVE_SUB, isActiveSub).commit();
    }
}
