/*
 * Static helpers that forward analytics to the Localytics SDK. Each public method first returns if
 * AppConfig.KLOCALYTICS_APP_KEY is empty. It then builds a fresh HashMap of string attributes,
 * always adding PlatformName from getPlatformType, and passes the map to one Localytics tag call.
 * No state is kept between calls; configuration and user data are read from AppConfig and
 * PersistentManager at call time. On staging builds where PersistentManager also has Localytics
 * logging switched on, each method also formats a bracketed text record of what it sent, writes it
 * to Logcat at error level under TAG, and appends it to the Localytics file through FileManager.
 */
package core2.maz.com.core2.features.analytics;

import android.text.TextUtils;
import android.util.Log;

import com.localytics.android.Customer;
import com.localytics.android.Localytics;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.DateUtils;

import java.util.HashMap;
import java.util.Map;

public  class LocalyticsWrapper {

    /**
     * Logcat tag shared by every staging debug record written in this class.
     */
    public static final String TAG = "Localytics-screen";

    /**
     * Gives the PlatformName attribute value: Amazon-Mobile when AppConstants.isAmazon is set,
     * otherwise Android-Mobile. It is worked out again on each call, so the debug records call it
     * a second time.
     */
    private static String getPlatformType() {
         String type ;
        if (AppConstants.isAmazon) {
            type = "Amazon-Mobile";
        } else {
            type = "Android-Mobile";
        }
        return type;
    }


    /**
     * Send screen name to localytics
     * @param screenName : Current screen name
     */

    public static void sendScreenName(String screenName) {
        // An empty or null app key means Localytics is not configured, so nothing is tagged or
        // logged.
        if (TextUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) return;
        Map<String, String> values = new HashMap<String, String>();

        values.put("PlatformName", getPlatformType());
        values.put("ScreenName", screenName); // The screen that fired the Analytics call

        // The event name is always the fixed string ScreenName and the real screen goes in as an
        // attribute, so every screen is grouped under one event.
        Localytics.tagEvent("ScreenName", values);

        // Both conditions must hold, the staging build flag and the persisted switch, so a
        // production build never writes these records even when the switch is on.
        if (PersistentManager.isLocalyticsLogsEnableOnStaging() && AppConfig.IS_STAGING) {

            String detailInfo = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") +
                    "],\n[ Method Name : sendScreenName ]," + "\n" + "[ ScreenName: " + screenName + " ]," + "\n"
                    + "[ PlatformType : " + getPlatformType() + " ] \n\n";
            Log.e(TAG, detailInfo);
            FileManager.appendTextInLocalyticsFile(detailInfo);
        }

    }


    /**
     * Send the login or register event to localytics and set the customer profile
     * @param category : Category
     * @param eventName : Activity
     * @param label : label
     * @param isLogin : true for login, false for registration
     */
    public static void sendRegistrationEventToLocalytics(String category, String eventName, String label, boolean isLogin) {

        if (TextUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) return;

        Map<String, String> values = new HashMap<String, String>();
        values.put("Category", category);
        values.put("Label", label);
        values.put("PlatformName", getPlatformType());

        // TextUtils.isEmpty treats null as empty, so a missing stored name or email becomes an
        // empty string rather than null before it reaches the Customer builder and the profile
        // attribute.
        String first_name = !TextUtils.isEmpty(PersistentManager.getFBFirstName()) ? PersistentManager.getFBFirstName() : "";
        String email_id = !TextUtils.isEmpty(PersistentManager.getFBEmail()) ? PersistentManager.getFBEmail() : "";


        // The customer id is the stored user id turned into text by joining it to an empty string;
        // the last name is always empty.
        Customer myNewCustomer = new Customer.Builder()
                .setCustomerId("" + PersistentManager.getUserId())
                .setFirstName(first_name) // [optional]
                .setLastName("") // [optional]
                .setEmailAddress(email_id) // [optional]
                .build();

        // The email is also stored as an application-scope profile attribute before the login or
        // registration tag, even when it is an empty string.
        Localytics.setProfileAttribute("Email", email_id, Localytics.ProfileScope.APPLICATION);

        // The same customer and attribute map go to either call; isLogin alone decides whether
        // Localytics records a login or a registration under eventName.
        if (isLogin) {
            Localytics.tagCustomerLoggedIn(myNewCustomer, eventName, values);
        } else {
            Localytics.tagCustomerRegistered(myNewCustomer, eventName, values);
        }

        if (PersistentManager.isLocalyticsLogsEnableOnStaging() && AppConfig.IS_STAGING) {
            String detailInfo = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") +
                    "],\n [ Method Name : sendRegistrationEventToLocalytics ]," + "\n" + "[ Category Name : " + category + " ],"
                    + "\n" + "[ action : " + eventName + " ]," + "\n" + ",[ PlatformType : " + getPlatformType() + " ]\n\n,"
                    + "[ Label : " + label + " ]";
            Log.e(TAG, detailInfo);
            FileManager.appendTextInLocalyticsFile(detailInfo);
        }

    }


    /**
     * Send an event with its category to localytics
     * @param category : Category
     * @param eventName : Activity
     */
    public static void logEventToLocalytics(String category, String eventName) {
        if (TextUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) return;

        Map<String, String> values = new HashMap<String, String>();
        values.put("Category", category);
        values.put("PlatformName", getPlatformType());
        // This overload sends no Label key; the three-argument version adds one.
        Localytics.tagEvent(eventName, values);

        if (PersistentManager.isLocalyticsLogsEnableOnStaging() && AppConfig.IS_STAGING) {
            String detailInfo = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") +
                    "],\n [ Method Name : logEventToLocalytics ]," + "\n" + "[ Category Name : " + category + " ],"
                    + "\n" + "[ action : " + eventName + " ]," + "\n" + ",[ PlatformType : " + getPlatformType() + " ]\n\n";
            Log.e(TAG, detailInfo);
            FileManager.appendTextInLocalyticsFile(detailInfo);
        }
    }

    /**
     * Send an event with its category and label to localytics
     * @param category : Category
     * @param eventName : Activity
     * @param label : label
     */
    public static void logEventToLocalytics(String category, String eventName, String label) {

        if (TextUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) return;


        Map<String, String> values = new HashMap<String, String>();
        values.put("Category", category);
        values.put("Label", label);
        values.put("PlatformName", getPlatformType());
        Localytics.tagEvent(eventName, values);

        if (PersistentManager.isLocalyticsLogsEnableOnStaging() && AppConfig.IS_STAGING) {
            // Unlike the other records, this one carries no timestamp.
            String detailInfo = "[ Method Name : logEventToLocalytics ]," + "\n" + "[ Category Name : " + category + " ],"
                    + "\n" + "[ action : " + eventName + " ],"
                    + "\n" + "[ label :  " + label + " ],"
                    + "\n" + "[ PlatformType : " + getPlatformType() + " ] \n\n";
            Log.e(TAG, detailInfo);
            FileManager.appendTextInLocalyticsFile(detailInfo);
        }
    }

    /**
     * When end time event calls with Event length.
     * @param map : Map
     * @param eventLength : Event Length
     * @param startTime : start time
     * @param endTime : end time
     */
    public static void sendEndTimeEventToLocalytics(Map<String, String> map, long eventLength, long startTime, long endTime) {

        if (TextUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) return;

        // Category, Action and Label are read from map, and Action becomes the event name. A
        // missing key gives null, which HashMap accepts as a value.
        String category = map.get("Category");
        String eventName = map.get("Action");
        String label = map.get("Label");

        Map<String, String> values = new HashMap<String, String>();
        values.put("Category", category);
        values.put("Label", label);
        // The raw eventLength is sent unchanged; only the debug record below divides it.
        values.put("EventLength", String.valueOf(eventLength));
        values.put("PlatformName", getPlatformType());

        Localytics.tagEvent(eventName, values);

        if (PersistentManager.isLocalyticsLogsEnableOnStaging() && AppConfig.IS_STAGING) {
            // startTime and endTime are used only in this record. Difference Time is eventLength /
            // 1000 in long division, which drops the remainder, so an eventLength of 2500 is shown
            // as 2.
            String detailInfo = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") +
                    "],\n[ Method Name : sendEndTimeEventToLocalytics ]," + "\n" + "[ eventName : " + eventName + " ],"
                    + "\n" + "[ Start Time : " + DateUtils.convertLongToDate(startTime, "dd/MM/yyyy hh:mm:ss") + " ],"
                    + "\n" + "[ End Time : " + DateUtils.convertLongToDate(endTime, "dd/MM/yyyy hh:mm:ss") + " ],"
                    + "\n" + "[ label : " + map.get("Label") + " ],"
                    + "\n" + "[ Difference Time : " + eventLength / 1000 + " ],"
                    + "\n" + "[ PlatformType : " + getPlatformType() + " ] \n\n";
            Log.e(TAG, detailInfo);
            FileManager.appendTextInLocalyticsFile(detailInfo);

        }

    }

    /**
     * send revenue event/purchase event
     * @param name : Name of sku code
     * @param sku  : Sku code
     * @param revenue  : revenue
     */
    public static void transactionEvent(String name, String sku , float revenue) {
        if (TextUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) return;

        Map<String, String> values = new HashMap<String, String>();
        values.put("PlatformName", getPlatformType());
        // The float revenue is cast to long, which drops the fraction, so 4.99 is sent as 4. The
        // third argument is always an empty string.
        Localytics.tagPurchased (name, sku, "", (long)revenue,  values);

        if (PersistentManager.isLocalyticsLogsEnableOnStaging() && AppConfig.IS_STAGING) {
            // The record names itself purchaseEvent, always reports a quantity of 1, and shows
            // name as Path.
            String purchaseEvent = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") +
                    "],\n[ Method Name : purchaseEvent ]," + " [ Sku Code : " + sku + " ]," + "[ PlatformType : " + getPlatformType()
                    + " , [ Quantity : 1 ] ,[ TransactionRevenue : " + revenue +" ],\n"  + " [ Path : " + name + " ] \n\n";
            Log.e(TAG, purchaseEvent);
            FileManager.appendTextInLocalyticsFile(purchaseEvent);
        }
    }

    /**
     * Passes the push registration token to Localytics, skipped when the app key is empty.
     */
    public static void setPushRegistrationId(String push_registration_id) {
       if (TextUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) return;
       Localytics.setPushRegistrationId (push_registration_id);
    }
}
