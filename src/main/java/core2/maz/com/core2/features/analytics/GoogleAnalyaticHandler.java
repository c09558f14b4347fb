/*
 * Static analytics helper that turns app actions into category, action and label events and sends
 * them to GAMPWrapper and, for many calls, to LocalyticsWrapper. Timed events work in pairs. A
 * start method stores the label, action, category and a millisecond start time in one of seven
 * static maps, keyed by the action text. The matching end method looks that entry up, sends the
 * elapsed milliseconds and removes it, so start and end must build the same action string. Labels
 * come from walking a Menu's parents through AppFeedManager into a " | " path from root to item.
 * Purchase handlers read and then clear the pending SubscriptionInfo, and when staging analytics
 * logging is on, a text record goes to logcat and to the analytics file.
 */
package core2.maz.com.core2.features.analytics;

import android.text.TextUtils;
import android.util.Log;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.SubscriptionInfo;
import core2.maz.com.core2.data.model.Subscriptions;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.DateUtils;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so the session maps below are shared by all callers in the process for
 * its whole lifetime.
 */
public class GoogleAnalyaticHandler {

    /**
     * getPlatformType returns one of these two values, picked by AppConstants.isAmazon, and the
     * staging log records print it.
     */
    private final static String PLATFORM_TYPE_ANDROID = "Android-Mobile";
    private final static String PLATFORM_TYPE_AMAZON = "Amazon-Mobile";

    /**
     * GA Constants
     */
    public static final String kAttributeCategory = "Category";
    /**
     * kAttributeCategory, kAttributeAction and kAttributeLabel equal the literal keys "Category",
     * "Action" and "Label" that the start methods put into each session map. The end methods read
     * entries back through these constants, so if one side is renamed alone, get returns null and
     * the sent event loses its fields.
     */
    public static final String kAttributeAction = "Action";

    public static final String kAttributeLabel = "Label";
    /**
     * Map key for the session start time, stored as the decimal string of epoch milliseconds.
     * Every end method turns it back into a number with Long.parseLong.
     */
    public static final String kStartTime = "StartTime";

    /**
     * Open general timed sessions, keyed by action text. startTimedEvent fills it, including Time
     * In Feed sessions, and endTimedEvent empties it. A second start with the same action replaces
     * the first entry, so only the latest start time is measured.
     */
    private static Map<String, Map<String, String>> sessionList = new HashMap<String, Map<String, String>>(4);
    /**
     * Each media kind has its own map with the same entry layout as sessionList. Each start and
     * end pair touches only its own map, so ending one kind never closes another kind's entry,
     * even when the action texts match.
     */
    private static Map<String, Map<String, String>> pdfSessionList = new HashMap<>(4);
    private static Map<String, Map<String, String>> videoSessionList = new HashMap<>(4);
    private static Map<String, Map<String, String>> audioSessionList = new HashMap<>(4);
    /**
     * Used only by startOnBoardingTimedEvent and endOnBoardingTimedEvent.
     */
    private static Map<String, Map<String, String>> onBoardingSessionList = new HashMap<>(4);

    /*For article or image purpose*/
    private static Map<String, Map<String, String>> imageOpenSessionList = new HashMap<>(4);
    /**
     * articleSessionList holds both article view sessions and the "In-Article Link Open" session.
     * imageOpenSessionList serves the image start and end pair.
     */
    private static Map<String, Map<String, String>> articleSessionList = new HashMap<>(4);

    /**
     * Package-private. Its value is printed in every staging record built here.
     */
    static String getPlatformType() {
        return AppConstants.isAmazon ? PLATFORM_TYPE_AMAZON : PLATFORM_TYPE_ANDROID;
    }


    /**
     * Log Event to GA and localytics
     *
     * @param categoryName
     * @param action       - action of event
     */
    public static void logEventToGA(String categoryName, String action) {
        // Sends an empty label to GAMPWrapper and only the category and action to
        // LocalyticsWrapper. No label means no "&" replacement is needed, unlike logEvent.
        GAMPWrapper.getInstance().sendEventData(categoryName, action, "");
        LocalyticsWrapper.logEventToLocalytics(categoryName, action);
        // Both the persisted staging toggle and the build flag must be true before anything is
        // written to logcat or the analytics file. In release builds this whole branch is skipped.
        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            String date =
                    "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss")
                            + "]," + "\n" + " [ Method Name : logEventToGA ]," + "\n" + "[ Category Name : " + categoryName
                            + " ]," + "\n" + "[ action : " + action + " ]," + "\n" + "," + "[ PlatformType : "
                            + getPlatformType() + " ]" + "\n\n";
            Log.e("Analytics", date);
            FileManager.appendTextInAnalyticsFile(date);
        }

    }

    /**
     * Log Event to GA and Localytics with custom param
     *
     * @param categoryName
     * @param action       - action of event
     * @param label        - label of event
     */
    public static void logEventToGA(String categoryName, String action, String label) {
        // Delegates to logEvent with Localytics turned on, so the label gets the same "&"
        // replacement as every other labelled event.
        logEvent(categoryName, action, label, true);

    }

    /**
     * Log event to GA n localytics with custom param
     *
     * @param categoryName          - category of action
     * @param action                - action of event
     * @param label                 - label of event
     * @param logEventToLocalytics-either true or false
     *                              true-localytics will get same event as GA
     *                              false-event send to GA only
     */

    public static void logEvent(String categoryName, String action, String label,
                                boolean logEventToLocalytics) {
        // Replaces every "&" with "and" before the label leaves the app, for example "News &
        // Sports" becomes "News and Sports". The step is skipped when AppUtils.isEmpty reports the
        // label as empty.
        if (!AppUtils.isEmpty(label)) {
            label = label.replace("&", "and");
        }
        // GAMPWrapper always receives the event. LocalyticsWrapper receives it only when the flag
        // is true, and every timed start method passes false.
        GAMPWrapper.getInstance().sendEventData(categoryName, action, label);
        if (logEventToLocalytics) {
            LocalyticsWrapper.logEventToLocalytics(categoryName, action, label);
        }
        // Unlike the two-argument logEventToGA, this staging record carries no timestamp line.
        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            String date =
                    "[ Method Name : logEventToGA ]," + "\n" + "[ Category Name : " + categoryName + " ]," + "\n"
                            + "[ action : " + action + " ]," + "\n" + "[ label :  " + label + " ]," + "\n"
                            + "[ PlatformType : " + getPlatformType() + " ] " + "\n\n";
            Log.e("Analytics-screen", date);
            FileManager.appendTextInAnalyticsFile(date);
        }
    }

    public static void logEventOnBoarding(String categoryName, String action, String label) {
        if (!AppUtils.isEmpty(label)) {
            label = label.replace("&", "and");
        }
        // Goes through sendOnBoardingEventData instead of sendEventData, and there is no
        // Localytics call. The staging record adds an Onboarding custom dimension line.
        GAMPWrapper.getInstance().sendOnBoardingEventData(categoryName, action, label);

        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            String date =
                    "[ Method Name : logEventOnBoarding ]," + "\n" + "[ Category Name : " + categoryName + " ]," + "\n"
                            + "[ action : " + action + " ]," + "\n" + "[ label :  " + label + " ]," + "\n"
                            + "[ PlatformType : " + getPlatformType() + " ] " + "," + "\n"
                            + "[ Custom Dimension :  Onboarding]" + "\n\n";
            Log.e("Analytics-screen", date);
            FileManager.appendTextInAnalyticsFile(date);
        }
    }


    /**
     * Screen view event
     *
     * @param screenName - screen to view
     */
    public static void logScreenView(String screenName, String screenAction) {
        // Only screenName reaches GAMPWrapper.sendScreenData, and LocalyticsWrapper is not called
        // for screen views.
        GAMPWrapper.getInstance().sendScreenData(screenName);
        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            String date =
                    "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss")
                            + "]," + "\n"
                            + "[ Method Name : logScreenView ]," + "\n"
                            + "[ ScreenName: " + screenName + " ]," + "\n"
                            + "[ PlatformType : " + getPlatformType() + " ] " + "\n\n";
            Log.e("Analytics-screen", date);
            FileManager.appendTextInAnalyticsFile(date);
        }

    }

    /**
     * Time event start n save in list as session
     * At event end log time difference as endtime-starttime
     *
     * @param categoryName
     * @param action       - action of event
     * @param label        - label of event
     */


    public static void startTimedEvent(String categoryName, String action, String label) {
        // The start time is the wall clock in milliseconds. The session is keyed by action, so
        // endTimedEvent has to be given the same action string to close it.
        Long tsLong = Calendar.getInstance().getTimeInMillis();
        Map<String, String> paramArr = new HashMap<String, String>();
        paramArr.put("Label", label);
        paramArr.put("Action", action);
        paramArr.put("Category", categoryName);
        paramArr.put(kStartTime, String.valueOf(tsLong));
        // Replaces any open session with the same action, so the earlier start time is lost.
        sessionList.put(action, paramArr);
        // The start is sent as a plain event with Localytics skipped. Localytics hears about the
        // session only through sendEndTimeEventToLocalytics when it ends.
        logEvent(categoryName, action, label, false);
        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            String date = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "],"
                    + "\n" + "[ Method Name : startTimedEvent ]," + "\n" + " [ Category Name : " + categoryName + " ],"
                    + " \n " + "[ action : " + action + " ]," + "\n" + " [ label :  " + label + " ]," + " \n "
                    + "[ PlatformType : " + getPlatformType() + " ," + "\n " + "[ Start Time : "
                    + DateUtils.convertLongToDate(tsLong, "dd/MM/yyyy hh:mm:ss") + " ]" + " \n\n";
            Log.e("Analytics", date);
            FileManager.appendTextInAnalyticsFile(date);
        }
    }

    /**
     * A null item starts nothing. The label is the item's parent path from getItemPath, and the
     * action says whether the PDF was locked.
     */
    public static void setPdfStartTimeEvent(boolean forLockedPdf, Menu currentItem) {
        if (currentItem != null) {
            String contentStatus = forLockedPdf ? "locked" : "unlocked";
            String actionText = "PDF View (" + contentStatus + ")";
            String actionTextForOffline = "PDF View (offline)";
            String itemName = getItemPath(currentItem);
            startPdfTimedEvent("PDF", actionText, itemName);
            // Opens a second session while the device is offline. The end side checks connectivity
            // again instead of looking at the map, so the offline entry is closed only if the
            // device is still offline when the PDF closes.
            if (!AppUtils.isInternetAvailableOnDevice()) {
                startPdfTimedEvent("PDF", actionTextForOffline, itemName);
            }
        }
    }

    /**
     * forLockedPdf must match the value given at start, because it decides the action key. With a
     * different value, endPdfTimedEvent finds no entry and returns without sending anything.
     */
    public static void setPdfEndTime(boolean forLockedPdf) {
        String contentStatus = forLockedPdf ? "locked" : "unlocked";
        String actionText = "PDF View (" + contentStatus + ")";
        String actionTextForOffline = "PDF View (offline)";
        endPdfTimedEvent(actionText);
        if (!AppUtils.isInternetAvailableOnDevice()) {
            endPdfTimedEvent(actionTextForOffline);
        }
    }


    /**
     * Same entry layout and logging as startTimedEvent, but stored in pdfSessionList. It is
     * reached only through setPdfStartTimeEvent.
     */
    private static void startPdfTimedEvent(String categoryName, String eventName, String itemName) {
        Long startTime = Calendar.getInstance().getTimeInMillis();
        Map<String, String> paramArr = new HashMap<String, String>();
        paramArr.put("Label", itemName);
        paramArr.put("Action", eventName);
        paramArr.put("Category", categoryName);
        paramArr.put(kStartTime, String.valueOf(startTime));
        pdfSessionList.put(eventName, paramArr);
        logEvent(categoryName, eventName, itemName, false);
        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            String date = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "],"
                    + "\n" + "[ Method Name : startPdfTimedEvent ]," + "\n" + " [ Category Name : " + categoryName + " ],"
                    + " \n" + " [ action : " + eventName + " ]," + "\n" + " [ label :  " + itemName + " ]," + " \n "
                    + "[ PlatformType : " + getPlatformType() + " ," + "\n " + "[ Start Time : "
                    + DateUtils.convertLongToDate(startTime, "dd/MM/yyyy hh:mm:ss") + " ]" + " \n\n";
            Log.e("Analytics", date);
            FileManager.appendTextInAnalyticsFile(date);
        }
    }

    private static void endPdfTimedEvent(String eventName) {
        // If no entry exists for the key, the method does nothing. So an end without a start, or a
        // second end, sends no event.
        if (pdfSessionList.get(eventName) != null) {
            Map<String, String> paramArr = pdfSessionList.get(eventName);
            // Elapsed time is end minus start in milliseconds. For example, start 1000000 and end
            // 1045500 give 45500 ms sent to GAMPWrapper, while the staging record shows 45500 /
            // 1000 = 45, because integer division drops the fraction.
            long startTime = Long.parseLong(paramArr.get(kStartTime));
            long endTime = Calendar.getInstance().getTimeInMillis();
            long timeDifference = endTime - startTime;
            GAMPWrapper.getInstance().sendTimedEvent(paramArr.get(kAttributeCategory),
                    paramArr.get(kAttributeAction), paramArr.get(kAttributeLabel), timeDifference);
            // LocalyticsWrapper gets the whole stored map along with the duration and both
            // timestamps.
            LocalyticsWrapper.sendEndTimeEventToLocalytics(paramArr, timeDifference, startTime, endTime);
            if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
                String content = getContent("endPdfTimedEvent", startTime, endTime, timeDifference, paramArr);
                FileManager.appendTextInAnalyticsFile(content);
            }
            // Removed only after sending, so the next end call for this key does nothing until a
            // new start.
            pdfSessionList.remove(eventName);
        }
    }

    /**
     * Public entry used by setAudioStartTimeEvent. It stores into audioSessionList, keyed by
     * eventName, and logs the start without Localytics.
     */
    public static void startAudioTimedEvent(String categoryName, String eventName, String itemName) {
        Long startTime = Calendar.getInstance().getTimeInMillis();
        Map<String, String> paramArr = new HashMap<String, String>();
        paramArr.put("Label", itemName);
        paramArr.put("Action", eventName);
        paramArr.put("Category", categoryName);
        paramArr.put(kStartTime, String.valueOf(startTime));
        audioSessionList.put(eventName, paramArr);
        logEvent(categoryName, eventName, itemName, false);
        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            String date = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "],"
                    + "\n" + "[ Method Name : startAudioTimedEvent ]," + "\n" + " [ Category : " + categoryName + " ],"
                    + "\n" + " [ action : " + eventName + " ]," + "\n" + "  [ label :  " + itemName + " ]," + "\n"
                    + " [ PlatformType : " + getPlatformType() + ",\n" + " [ Start Time : "
                    + DateUtils.convertLongToDate(startTime, "dd/MM/yyyy hh:mm:ss") + " ]" + " \n\n";
            Log.e("Analytics", date);
            Log.d("AudioSessionList", "startAudioTimedEvent: " + itemName);
            FileManager.appendTextInAnalyticsFile(date);
        }
    }

    /**
     * Same end pattern as endPdfTimedEvent, with the record built inline. The eventName printed in
     * the record is also the stored action, because the session was keyed by it.
     */
    public static void endAudioTimedEvent(String eventName) {
        if (audioSessionList.get(eventName) != null) {
            Map<String, String> paramArr = audioSessionList.get(eventName);
            long startTime = Long.parseLong(paramArr.get(kStartTime));
            long endTime = Calendar.getInstance().getTimeInMillis();
            long timeDifference = endTime - startTime;
            GAMPWrapper.getInstance().sendTimedEvent(paramArr.get(kAttributeCategory),
                    paramArr.get(kAttributeAction), paramArr.get(kAttributeLabel), timeDifference);
            LocalyticsWrapper.sendEndTimeEventToLocalytics(paramArr, timeDifference, startTime, endTime);
            if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
                String date = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "],"
                        + "[ Method Name : endAudioTimedEvent]," + "\n" + " [ Duplicate -> eventName for testing purpose "
                        + eventName + " ]," + "\n" + " [ action : " + paramArr.get(kAttributeAction) + " ],"
                        + "\n" + " [ Category : " + paramArr.get(kAttributeCategory) + " ]," + "\n" + " [ label : "
                        + paramArr.get(kAttributeLabel) + " ]," + "\n" + " [ PlatformType : " + getPlatformType() + " ,"
                        + "\n" + " [ Start Time : " + DateUtils.convertLongToDate(startTime, "dd/MM/yyyy hh:mm:ss")
                        + " ]," + "\n" + " [ End Time : " + DateUtils.convertLongToDate(endTime, "dd/MM/yyyy hh:mm:ss")
                        + " ]," + "\n" + " [ Difference Time : " + timeDifference / 1000 + " ]" + " \n\n";
                Log.e("Analytics", date);
                Log.d("AudioSessionList", "endAudioTimedEvent: " + paramArr.get(kAttributeLabel));
                FileManager.appendTextInAnalyticsFile(date);
            }
            audioSessionList.remove(eventName);
        }
    }

    /*OnBoarding*/
    public static void startOnBoardingTimedEvent(String categoryName, String eventName, String itemName) {
        // The start event goes through logEvent and therefore through the regular sendEventData,
        // not sendOnBoardingEventData. Only the session entry is kept apart, in
        // onBoardingSessionList.
        Long startTime = Calendar.getInstance().getTimeInMillis();
        Map<String, String> paramArr = new HashMap<String, String>();
        paramArr.put("Label", itemName);
        paramArr.put("Action", eventName);
        paramArr.put("Category", categoryName);
        paramArr.put(kStartTime, String.valueOf(startTime));
        onBoardingSessionList.put(eventName, paramArr);
        logEvent(categoryName, eventName, itemName, false);
        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            String date = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "],"
                    + "\n" + "[ Method Name : startOnBoardingTimedEvent ]," + "\n" + " [ Category : " + categoryName + " ],"
                    + "\n" + " [ action : " + eventName + " ]," + "\n" + "  [ label :  " + itemName + " ]," + "\n"
                    + " [ PlatformType : " + getPlatformType() + ",\n" + " [ Start Time : "
                    + DateUtils.convertLongToDate(startTime, "dd/MM/yyyy hh:mm:ss") + " ]" + " \n\n";
            Log.e("Analytics", date);
            Log.d("OnBoardingSessionList", "startOnBoardingTimedEvent: " + itemName);
            FileManager.appendTextInAnalyticsFile(date);
        }
    }

    /**
     * Closes an onboarding session with the same sendTimedEvent and Localytics calls as the other
     * end methods. A missing key does nothing.
     */
    public static void endOnBoardingTimedEvent(String eventName) {
        if (onBoardingSessionList.get(eventName) != null) {
            Map<String, String> paramArr = onBoardingSessionList.get(eventName);
            long startTime = Long.parseLong(paramArr.get(kStartTime));
            long endTime = Calendar.getInstance().getTimeInMillis();
            long timeDifference = endTime - startTime;
            GAMPWrapper.getInstance().sendTimedEvent(paramArr.get(kAttributeCategory),
                    paramArr.get(kAttributeAction), paramArr.get(kAttributeLabel), timeDifference);
            LocalyticsWrapper.sendEndTimeEventToLocalytics(paramArr, timeDifference, startTime, endTime);
            if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
                String date = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "],"
                        + "[ Method Name : endOnBoardingTimedEvent]," + "\n"
                        + " [ Duplicate -> eventName for testing purpose " + eventName + " ]," + "\n" + " [ action : "
                        + paramArr.get(kAttributeAction) + " ]," + "\n" + " [ Category : "
                        + paramArr.get(kAttributeCategory) + " ]," + "\n" + " [ label : " + paramArr.get(kAttributeLabel)
                        + " ]," + "\n" + " [ PlatformType : " + getPlatformType() + " ," + "\n"
                        + " [ Start Time : " + DateUtils.convertLongToDate(startTime, "dd/MM/yyyy hh:mm:ss")
                        + " ]," + "\n" + " [ End Time : " + DateUtils.convertLongToDate(endTime, "dd/MM/yyyy hh:mm:ss")
                        + " ]," + "\n" + " [ Difference Time : " + timeDifference / 1000 + " ]" + " \n\n";
                Log.e("Analytics", date);
                Log.d("OnBoardingSessionList", "endOnBoardingTimedEvent: " + paramArr.get(kAttributeLabel));
                FileManager.appendTextInAnalyticsFile(date);
            }
            onBoardingSessionList.remove(eventName);
        }
    }

    /**
     * Video counterpart of startAudioTimedEvent, storing into videoSessionList.
     * setVideoStartTimeEvent may call it up to four times for one playback, once per distinct
     * action key.
     */
    public static void startVideoTimedEvent(String categoryName, String eventName, String itemName) {
        Long startTime = Calendar.getInstance().getTimeInMillis();
        Map<String, String> paramArr = new HashMap<String, String>();
        paramArr.put("Label", itemName);
        paramArr.put("Action", eventName);
        paramArr.put("Category", categoryName);
        paramArr.put(kStartTime, String.valueOf(startTime));
        videoSessionList.put(eventName, paramArr);
        logEvent(categoryName, eventName, itemName, false);
        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            String date = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "],"
                    + "\n" + "[ Method Name : startVideoTimedEvent ]," + "\n" + " [ Category : " + categoryName + " ],"
                    + "\n" + " [ action : " + eventName + " ]," + "\n" + "  [ label :  " + itemName + " ]," + "\n"
                    + " [ PlatformType : " + getPlatformType() + ",\n" + " [ Start Time : "
                    + DateUtils.convertLongToDate(startTime, "dd/MM/yyyy hh:mm:ss") + " ]" + " \n\n";
            Log.e("Analytics", date);
            FileManager.appendTextInAnalyticsFile(date);
        }
    }

    /**
     * Ends one video session by key. setVideoEndTimeEvent calls it once per action key that
     * setVideoStartTimeEvent may have opened.
     */
    public static void endVideoTimedEvent(String eventName) {
        if (videoSessionList.get(eventName) != null) {
            Map<String, String> paramArr = videoSessionList.get(eventName);
            long startTime = Long.parseLong(paramArr.get(kStartTime));
            long endTime = Calendar.getInstance().getTimeInMillis();
            long timeDifference = endTime - startTime;
            GAMPWrapper.getInstance().sendTimedEvent(paramArr.get(kAttributeCategory),
                    paramArr.get(kAttributeAction), paramArr.get(kAttributeLabel), timeDifference);
            LocalyticsWrapper.sendEndTimeEventToLocalytics(paramArr, timeDifference, startTime, endTime);
            if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
                String date = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "],"
                        + "[ Method Name : endVideoTimedEvent]," + "\n"
                        + " [ Duplicate -> eventName for testing purpose " + eventName + " ]," + "\n"
                        + " [ action : " + paramArr.get(kAttributeAction) + " ]," + "\n" + " [ Category : "
                        + paramArr.get(kAttributeCategory) + " ]," + "\n" + " [ label : " + paramArr.get(kAttributeLabel)
                        + " ]," + "\n" + " [ PlatformType : " + getPlatformType() + " ," + "\n"
                        + " [ Start Time : " + DateUtils.convertLongToDate(startTime, "dd/MM/yyyy hh:mm:ss")
                        + " ]," + "\n" + " [ End Time : " + DateUtils.convertLongToDate(endTime, "dd/MM/yyyy hh:mm:ss")
                        + " ]," + "\n" + " [ Difference Time : " + timeDifference / 1000 + " ]" + " \n\n";
                Log.e("Analytics", date);
                FileManager.appendTextInAnalyticsFile(date);
            }
            videoSessionList.remove(eventName);
        }
    }

    /**
     * Builds the shared staging record for the end methods that use it and writes it to logcat
     * itself, so callers only append it to the file. Durations are printed in whole seconds: 2999
     * ms shows as 2.
     */
    private static String getContent(String methodName, long startTime, long endTime, long timeDifference, Map<String, String> paramArr) {
        String content = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," + "\n"
                + "[ Method Name : " + methodName + " ]," + "\n" + " [ action : " + paramArr.get(kAttributeAction)
                + " ]," + "\n" + " [ Category : " + paramArr.get(kAttributeCategory) + " ]," + "\n" + " [ label : "
                + paramArr.get(kAttributeLabel) + " ]," + "\n" + " [ PlatformType : " + getPlatformType() + " ," + "\n"
                + " [ Start Time : " + DateUtils.convertLongToDate(startTime, "dd/MM/yyyy hh:mm:ss")
                + " ]," + "\n" + " [ End Time : " + DateUtils.convertLongToDate(endTime, "dd/MM/yyyy hh:mm:ss")
                + " ]," + "\n" + " [ Difference Time : " + timeDifference / 1000 + " ]" + " \n\n";
        Log.e("Analytics", content);
        return content;
    }

    /**
     * Closes a session opened by startTimedEvent, including Time In Feed sessions closed through
     * endTimeInFeedEvent. An unknown key is ignored.
     */
    public static void endTimedEvent(String eventName) {
        if (sessionList.get(eventName) != null) {
            Map<String, String> paramArr = sessionList.get(eventName);
            long startTime = Long.parseLong(paramArr.get(kStartTime));
            long endTime = Calendar.getInstance().getTimeInMillis();
            long timeDifference = endTime - startTime;
            GAMPWrapper.getInstance().sendTimedEvent(paramArr.get(kAttributeCategory),
                    paramArr.get(kAttributeAction), paramArr.get(kAttributeLabel), timeDifference);
            LocalyticsWrapper.sendEndTimeEventToLocalytics(paramArr, timeDifference, startTime, endTime);
            if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
                String content = getContent("endTimedEvent", startTime, endTime, timeDifference, paramArr);
                FileManager.appendTextInAnalyticsFile(content);
            }
            sessionList.remove(eventName);
        }

    }


    /**
     * Looks up a SKU's price in the cached app feed. It returns 0 when the SKU is empty, there is
     * no feed, the feed lists no subscriptions, or nothing matches, and transactionEvent treats 0
     * as "no price found".
     */
    public static float getSubscriptionPrice(String subscriptionSku) {
        Feed mAppFeed = CachingManager.getAppFeed();
        if (TextUtils.isEmpty(subscriptionSku)) {
            return 0;
        }

        if (mAppFeed == null) {
            return 0;
        }

        if (mAppFeed.getSubscriptions() == null || mAppFeed.getSubscriptions().size() == 0) {
            return 0;
        }

        // Entries without an IAP, or with an empty IAP identifier, are skipped. The first
        // case-insensitive identifier match wins, so "SKU_A" matches "sku_a".
        for (Subscriptions memberShip : mAppFeed.getSubscriptions()) {
            if (memberShip.getIap() != null) {
                if (!TextUtils.isEmpty(memberShip.getIap().getIdentifier()) && subscriptionSku.equalsIgnoreCase(memberShip.getIap().getIdentifier())) {
                    return memberShip.getIap().getPrice();
                }
            }
        }

        return 0;
    }

    /**
     * Round a number to the given number of decimal places.
     *
     * @param d        number to round.
     * @param decimals is number of decimals.
     */
    public static double round(double d, int decimals) {
        // A negative decimal count is rejected with IllegalArgumentException, because 10 to a
        // negative power would give a zero long factor.
        if (decimals < 0) throw new IllegalArgumentException();

        // Scales, rounds half up with Math.round, then scales back. For example, round(9.987, 2)
        // uses factor 100, which gives about 998.7, rounds to 999, and returns 9.99.
        long factor = (long) Math.pow(10, decimals);
        d = d * factor;
        long tmp = Math.round(d);
        return (double) tmp / factor;
    }

    /**
     * Builds a root-to-item label. For an item "Story" under "World" under root "News", the parent
     * walk collects [World, News], "Story" is inserted in front to give [Story, World, News], and
     * reversing and joining gives "News | World | Story". The title stored in PersistentManager
     * may then be appended.
     */
    public static String getCompletePath(Menu feedItem) {

        ArrayList<String> parentTitle = new ArrayList<>();

        Menu checkForParent = getParent(feedItem);
        String feedTitle = Utils.getTitleForAnalytics(feedItem);

        // An item with no parent gets a path made of its own title only.
        if (checkForParent == null) {
            parentTitle.add(feedTitle);
        } else if (!TextUtils.isEmpty(checkForParent.getIdentifier())) {
            recursiveCheckParent(checkForParent, parentTitle);
        }

        // The duplicate check compares values, so if an ancestor has the same title as the item,
        // the item's title is not added a second time.
        if (!parentTitle.contains(feedTitle)) {
            parentTitle.add(0, feedTitle);
        }

        Collections.reverse(parentTitle);
        String gaLabel;
        gaLabel = TextUtils.join(" | ", parentTitle);
        // The stored item title is appended only when it is not already a substring of the label.
        // With label "News | World" and stored title "World", nothing is added.
        if (!TextUtils.isEmpty(PersistentManager.getItemTitle())) {
            if (!gaLabel.contains(PersistentManager.getItemTitle())) {
                gaLabel = gaLabel + " | " + PersistentManager.getItemTitle();
            }
        }

        return gaLabel;
    }

    /**
     * Same parent walk as getCompletePath, without the PersistentManager suffix. A null item
     * returns null instead of a label.
     */
    public static String getItemPath(Menu currentItem) {
        ArrayList<String> parentTitle = new ArrayList<>();
        if (currentItem == null) {
            return null;
        }
        Menu checkForParent = getParent(currentItem);
        String feedTitle = Utils.getTitleForAnalytics(currentItem);
        if (checkForParent == null) {
            parentTitle.add(feedTitle);
        } else if (!TextUtils.isEmpty(checkForParent.getIdentifier())) {
            recursiveCheckParent(checkForParent, parentTitle);
        }
        if (!parentTitle.contains(feedTitle)) {
            parentTitle.add(0, feedTitle);
        }
        Collections.reverse(parentTitle);
        String gaLabel;
        gaLabel = TextUtils.join(" | ", parentTitle);
        return gaLabel;
    }

    /**
     * Appends ancestor titles nearest first, which is why callers reverse the list. The recursion
     * stops at the first parent that is null or has an empty identifier.
     */
    private static void recursiveCheckParent(Menu checkForParent, ArrayList<String> parentTitle) {
        String feedTitle;
        feedTitle = Utils.getTitleForAnalytics(checkForParent);
        parentTitle.add(feedTitle);
        Menu mParent = getParent(checkForParent);
        if (mParent != null && !TextUtils.isEmpty(mParent.getIdentifier())) {
            recursiveCheckParent(mParent, parentTitle);
        }
    }

    /**
     * Returns null without asking AppFeedManager when the item is null or its identifier is empty.
     */
    private static Menu getParent(Menu item) {
        Menu parent = null;

        if (item != null && !TextUtils.isEmpty(item.getIdentifier())) {
            parent = AppFeedManager.getParent(item.getIdentifier());
        }

        return parent;
    }

    /**
     * Logs a completed subscription from the pending SubscriptionInfo. An info without an
     * identifier is a purchase from a subscribe window or section; with an identifier it is tied
     * to a content item. For example, with type T and screen name "Sub Section", the screen
     * becomes "Sub | T | Subscribe Section".
     */
    public static void subscriptionLogEvent(String subscriptionId, boolean isOnBoarding) {
        SubscriptionInfo subscriptionInfo = PersistentManager.getSubscriptionInfo();
        if (null == subscriptionInfo) return;

        String subscriptionType;
        String gaAction;
        String label;
        if (TextUtils.isEmpty(subscriptionInfo.getIdentifier())) {
            String categoryText = subscriptionInfo.getCategoryName();
            subscriptionType = getSubscriptionType(subscriptionId);
            label = subscriptionType + " | ";
            label += "Sub Section".equals(subscriptionInfo.getScreenName()) ? "Subscribe Section" : "Subscribe Window";
            logScreenView("Sub | " + label, "");
            if ("Sub Section".equalsIgnoreCase(subscriptionInfo.getScreenName())) {
                // The Sub Section check comes before isOnBoarding, so a section purchase during
                // onboarding is still logged through logEventToGA.
                logEventToGA(categoryText, "Sub Purchase - Sub Section", subscriptionType);
            } else if (isOnBoarding) {
                // The onboarding path uses the fixed category "Subscriptions" and
                // logEventOnBoarding, which makes no Localytics call.
                logEventOnBoarding("Subscriptions", "Sub Purchase - Sub Window", subscriptionType);
            } else {
                logEventToGA(categoryText, "Sub Purchase - Sub Window", subscriptionType);
            }
        } else {
            // getMenuItem also searches modular lists under the parent when the direct lookup
            // misses.
            Menu currentItem = getMenuItem(subscriptionInfo.getIdentifier());
            String categoryText = subscriptionInfo.getCategoryName();
            // The action reflects the item's free-access state: Inactive, Expired or Active.
            gaAction = getActionForSubscription(currentItem);
            label = getCompletePath(currentItem);
            subscriptionType = getSubscriptionType(subscriptionId);
            String value;
            value = subscriptionType + " | ";
            value += getCompletePath(currentItem);
            logScreenView("Sub | " + subscriptionType + " | " + label, "");
            // Items with time access, or any active metering, get the state-specific action.
            // Everything else is logged as the generic CTA purchase, with the label formed as type
            // | complete path.
            if (AppUtils.isTimeAccess(currentItem) || MeteringManager.isMeteringExist()) {
                logEventToGA(categoryText, gaAction, value);
            } else {
                logEventToGA(categoryText, "Sub Purchase - CTA", value);
            }
        }
        // Sends the subscription type as the transaction path, with the price saved in
        // SubscriptionInfo.
        transactionEvent(subscriptionType, subscriptionId, true, subscriptionInfo.getPrice());
        // Clearing the pending info makes a repeated callback return early at the null check
        // instead of logging the purchase again.
        PersistentManager.setSubscriptionInfo(null);
    }

    /**
     * Logs a single-item purchase only when the pending info names an item. The info is cleared in
     * every case once it exists.
     */
    public static void purchaseLogEvent(String sku) {
        SubscriptionInfo subscriptionInfo = PersistentManager.getSubscriptionInfo();
        if (null == subscriptionInfo) return;

        if (!TextUtils.isEmpty(subscriptionInfo.getIdentifier())) {
            Menu currentItem = getMenuItem(subscriptionInfo.getIdentifier());
            String categoryText = subscriptionInfo.getCategoryName();
            String gaAction = getActionForPurchases(currentItem);
            if (AppUtils.isTimeAccess(currentItem) || MeteringManager.isMeteringExist()) {
                // The event label is the item's feed title, or its analytics title when the feed
                // title is empty.
                logEventToGA(categoryText, gaAction, TextUtils.isEmpty(currentItem.getFeedTitle()) ? Utils.getTitleForAnalytics(currentItem) : currentItem.getFeedTitle());
            } else {
                logEventToGA(categoryText, "Single Purchase - CTA", TextUtils.isEmpty(currentItem.getFeedTitle()) ? Utils.getTitleForAnalytics(currentItem) : currentItem.getFeedTitle());
            }
            String gaLabel;
            // Content-as-section items use "title | feedTitle", for example "Issue 12 | Weekly".
            // Other items use the full path. The result names both the "Purchase | ..." screen and
            // the transaction path.
            if (AppFeedManager.isContentAsSection(currentItem.getIdentifier())) {
                gaLabel = Utils.getTitleForAnalytics(currentItem) + " | " + currentItem.getFeedTitle();
            } else {
                gaLabel = getCompletePath(currentItem);
            }
            logScreenView("Purchase | " + gaLabel, "");
            transactionEvent(gaLabel, sku, false, subscriptionInfo.getPrice());
        }

        PersistentManager.setSubscriptionInfo(null);
    }

    /**
     * Maps a subscription SKU to the text from AppUtils.getDuration for the first feed
     * subscription whose IAP identifier matches it, ignoring case. Without a SKU, a feed,
     * subscriptions or a match, it returns "default".
     */
    private static String getSubscriptionType(String subscriptionId) {
        if (!TextUtils.isEmpty(subscriptionId) && CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getSubscriptions() != null && CachingManager.getAppFeed().getSubscriptions().size() > 0) {
            ArrayList<Subscriptions> subScriptions = CachingManager.getAppFeed().getSubscriptions();
            if (null != subScriptions) for (Subscriptions subscription : subScriptions) {
                if (null != subscription.getIap() && subscription.getIap().getIdentifier().equalsIgnoreCase(subscriptionId)) {
                    return AppUtils.getDuration(subscription.getDuration());
                }
            }
        }
        return "default";
    }

    /**
     * Classifies the item's free access. Without metering, timed 5 gives 5000; a stored unlock
     * value of "4000" gives 1000 (Active), "5000" gives 0 (Inactive), and "Expired" is treated as
     * empty, giving 5000 and then Expired. With metering, MeteringManager's viewed and remaining
     * counts decide instead.
     */
    private static String getActionForSubscription(Menu currentItem) {
        int meteringCount;
        int defaultViews = 0;
        if (currentItem != null && currentItem.getMenuAccess() != null) {
            defaultViews = currentItem.getMenuAccess().getTimed();
        }
        if (MeteringManager.isMeteringExist()) {
            meteringCount = MeteringManager.getFreeViewsCount();
        } else {
            meteringCount = defaultViews * 1000; // To Do: Need to check out why multiple * 1000
        }
        // The stored value is either a number string or the marker "Expired" or "Locked". Both
        // markers are cleared so that Integer.parseInt below only sees a number or nothing.
        String feedUnlockTime = PersistentManager.getFeedUnLockedTime(currentItem.getIdentifier());
        String unlockTime = feedUnlockTime;
        // A cleared marker counts as no views spent, so the full meteringCount is treated as
        // viewed. "Locked" therefore ends as Active and "Expired" as Expired.
        if ("Expired".equalsIgnoreCase(unlockTime) || "Locked".equalsIgnoreCase(unlockTime)) {
            unlockTime = "";
        }

        // Any other non-numeric stored value makes Integer.parseInt throw NumberFormatException.
        int viewedAccessCount = MeteringManager.isMeteringExist() ? MeteringManager.getViewedCount() : (meteringCount - (!TextUtils.isEmpty(unlockTime) ? Integer.parseInt(unlockTime) : 0));
        if (viewedAccessCount == 0) {
            return "Sub Purchase - CTA (Inactive)";
        }
        // The expired test uses the raw stored value, not unlockTime, because unlockTime was
        // blanked for the markers above.
        boolean isExpired = MeteringManager.isMeteringExist() ? MeteringManager.getRemaningFreeAccessCount() == 0
                : "Expired".equalsIgnoreCase(feedUnlockTime);
        if (isExpired) {
            return "Sub Purchase - CTA (Expired)";
        } else {
            return "Sub Purchase - CTA (Active)";
        }
    }

    /**
     * Same classification as getActionForSubscription, with the result prefixed "Single Purchase"
     * for purchaseLogEvent.
     */
    private static String getActionForPurchases(Menu currentItem) {
        int meteringCount;
        int defaultViews = 0;
        if (currentItem != null && currentItem.getMenuAccess() != null) {
            defaultViews = currentItem.getMenuAccess().getTimed();
        }
        if (MeteringManager.isMeteringExist()) {
            meteringCount = MeteringManager.getFreeViewsCount();
        } else {
            meteringCount = defaultViews * 1000;
        }
        String feedUnlockTime = PersistentManager.getFeedUnLockedTime(currentItem.getIdentifier());
        String unlockTime = feedUnlockTime;
        if ("Expired".equalsIgnoreCase(unlockTime) || "Locked".equalsIgnoreCase(unlockTime)) {
            unlockTime = "";
        }

        int viewedAccessCount = MeteringManager.isMeteringExist() ? MeteringManager.getViewedCount() : (meteringCount - (!TextUtils.isEmpty(unlockTime) ? Integer.parseInt(unlockTime) : 0));
        if (viewedAccessCount == 0) {
            return "Single Purchase - CTA (Inactive)";
        }
        boolean isExpired = MeteringManager.isMeteringExist() ? MeteringManager.getRemaningFreeAccessCount() == 0
                : "Expired".equalsIgnoreCase(feedUnlockTime);
        if (isExpired) {
            return "Single Purchase - CTA (Expired)";
        } else {
            return "Single Purchase - CTA (Active)";
        }
    }

    /**
     * Resolves the identifier, which may be a modular item, and logs Meter - Start with its
     * complete path.
     */
    public static void meteringStartLogEvent(String identifier) {
        Menu currentItem = getMenuItem(identifier);
        logEventToGA("Metering", "Meter - Start",
                getCompletePath(currentItem));
    }

    /**
     * Logs a meter start only when the stored unlock value equals timed × 1000 as a string, as set
     * for an untouched allowance. With timed 3, a stored "3000" logs and "2000" does not. The
     * check reads checkMeterItem, but the label comes from currentItem.
     */
    public static void meteringStartLogEvent(Menu checkMeterItem, Menu currentItem) {
        String unlockTime = PersistentManager.getFeedUnLockedTime(checkMeterItem.getIdentifier());
        if (!TextUtils.isEmpty(unlockTime) && !"Expired".equalsIgnoreCase(unlockTime) && !"Locked".equalsIgnoreCase(unlockTime)) {
            // String.valueOf never returns an empty string, so the emptiness test below always
            // passes. The comparison ignores case but is effectively an exact digit match.
            String viewLimit = String.valueOf(checkMeterItem.getMenuAccess().getTimed() * 1000);
            if (!TextUtils.isEmpty(viewLimit) && unlockTime.equalsIgnoreCase(viewLimit)) {
                logEventToGA("Metering", "Meter - Start",
                        getCompletePath(currentItem));
            }
        }
    }

    /**
     * Looks the item up by identifier; otherwise the same as meteringExpiredLogEvent.
     */
    public static void meteringExpiredViewLogEvent(String identifier) {
        Menu currentItem = getMenuItem(identifier);
        logEventToGA("Metering", "Meter - Expired",
                getCompletePath(currentItem));
    }

    /**
     * Logs Meter - Expired with the complete path of an item already in hand.
     */
    public static void meteringExpiredLogEvent(Menu currentItem) {
        logEventToGA("Metering", "Meter - Expired",
                getCompletePath(currentItem));
    }

    /**
     * Alias for getCompletePath, so menu labels match the paths used in events.
     */
    public static String createLabelFromMenu(Menu feedItem) {
        return getCompletePath(feedItem);
    }

    /**
     * The category is fixed to "Time In Feed" and categoryName becomes the action key. The key is
     * also saved in PersistentManager so endTimeInFeedEvent can close the session later without
     * the caller passing it back.
     */
    public static void TimeInFeedStartLogEvent(Menu currentMenu, String categoryName) {
        if (null == currentMenu) return;
        String gaLabel = getCompletePath(currentMenu);

        PersistentManager.setMparticleMeteringCategoryInfo(categoryName);
        startTimedEvent("Time In Feed", categoryName, gaLabel);
    }

    /**
     * The label comes from the parent alone. For example, title "Economy" and feed title "Daily"
     * give "Economy | Daily"; with no title the label starts with " | ", and with neither it is
     * empty.
     */
    public static void loggedTimeInFeedEventForContentAsSection(Menu currentMenu, String categoryName, Menu parentMenu) {
        if (null == currentMenu) return;

        String gaLabel = "";
        if (!AppUtils.isEmpty(parentMenu) && !TextUtils.isEmpty(parentMenu.getTitle())) {
            gaLabel += parentMenu.getTitle();
        }

        if (!AppUtils.isEmpty(parentMenu) && !TextUtils.isEmpty(parentMenu.getFeedTitle())) {
            gaLabel += " | " + parentMenu.getFeedTitle();
        }

        PersistentManager.setMparticleMeteringCategoryInfo(categoryName);
        startTimedEvent("Time In Feed", categoryName, gaLabel);
    }

    /**
     * Ends Time In Feed only when the list's first entry exists and is not of type "menu", and
     * currentMenu is not null.
     */
    public static void timeInFeedStopLogEvent(ArrayList<Menu> lockedCheckList, Menu currentMenu) {
        if (lockedCheckList != null && !lockedCheckList.isEmpty()
                && lockedCheckList.get(0) != null
                && !"menu".equalsIgnoreCase(lockedCheckList.get(0).getType())) {
            if (currentMenu == null) return;

            endTimeInFeedEvent();
        }
    }

    /**
     * The session key saved at start is read back and used to end the session.
     */
    public static void endTimeInFeedEvent() {

        String mparticleMeteringCategoryInfo = PersistentManager.getMparticleMeteringCategoryInfo();

        if (!TextUtils.isEmpty(mparticleMeteringCategoryInfo)) {
            endTimedEvent(mparticleMeteringCategoryInfo);
            // Clearing the key makes a second call a no-op until the next start.
            PersistentManager.setMparticleMeteringCategoryInfo("");
        }
    }

    /**
     * Screen names are the item's parent path, prefixed "Locked | " for locked items. For example,
     * "Locked | News | World".
     */
    public static void screenNameLogEvent(Menu currentItem, boolean isLock) {
        String screenName = (isLock ? "Locked | " : "") + getItemPath(currentItem);
        GAMPWrapper.getInstance().sendScreenData(screenName);

        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            String date =
                    "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss")
                            + "]," + "\n" + "[ Method Name : screenNameLogEvent ]," + "\n" + "[ ScreenName : "
                            + screenName + " ]," + "\n" + "[ PlatformType : " + getPlatformType() + " " + "\n\n";
            Log.e("Analytics", date);
            FileManager.appendTextInAnalyticsFile(date);
        }
    }

    /**
     * Sends one purchase to GAMPWrapper and LocalyticsWrapper. The transaction id is the current
     * epoch milliseconds as a string.
     */
    public static void transactionEvent(String path, String sku, boolean isSubscription, float itemPrice) {

        // When the app resource kLogPurchaseEvents is false, nothing is sent and no staging record
        // is written.
        if (MyApplication.getAppContext().getResources().getBoolean(R.bool.kLogPurchaseEvents)) {
            double revenue = 0;
            // Revenue is the given price rounded to 2 places. Subscriptions fall back to the feed
            // price for the SKU when the given price is 0 or less, and purchases without a price
            // report 0. For example, a subscription with itemPrice 0 and a feed price of 4.99
            // gives 4.99.
            if (isSubscription) {
                if (itemPrice > 0) {
                    revenue = round(itemPrice, 2);
                } else if (getSubscriptionPrice(sku) > 0) {
                    revenue = round(getSubscriptionPrice(sku), 2);
                }
            } else {
                if (itemPrice > 0) {
                    revenue = round(itemPrice, 2);
                }
            }

            // GAMPWrapper gets revenue as a double, while LocalyticsWrapper gets it cast to float.
            GAMPWrapper.getInstance().sendPurchaseEvent(path, sku, revenue, "" + System.currentTimeMillis(), "");
            LocalyticsWrapper.transactionEvent(path, sku, (float) revenue);

            if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
                String date =
                        "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss")
                                + "]," + "\n" + "[ Method Name : purchaseEvent ]," + " [ Sku Code : " + sku
                                + " ]," + "[ PlatformType : " + getPlatformType() + " , "
                                + "[ Quantity : 1 ] ," + "[ TransactionRevenue : " + revenue + " ]," + "\n"
                                + " [ Path : " + path + " ] \n\n";
                Log.e("Analytics", date);
                FileManager.appendTextInAnalyticsFile(date);
            }

        }
    }

    /**
     * Falls back to the modular list under the identifier's parent when the direct lookup misses.
     * Identifiers are compared ignoring case.
     */
    private static Menu getMenuItem(String identifier) {
        Menu item = AppFeedManager.getItem(identifier);
        Menu modItem = null;

        // The loop does not stop at a match, so if several modular items match, the last one is
        // returned.
        if (item == null) {
            Menu parent = AppFeedManager.getParent(identifier);
            if (parent != null) {
                ArrayList<Menu> modularList = AppFeedManager.getModularMenuList(parent.getIdentifier());
                for (Menu modularItem : modularList) {
                    if (identifier.equalsIgnoreCase(modularItem.getIdentifier())) {
                        modItem = modularItem;
                    }
                }

            }
        }
        // Returns the direct item when found, otherwise the modular match, which may be null.
        return item != null ? item : modItem;
    }


    /*Time spent in article view*/
    private static void startArticleViewTimedEvent(String categoryName, String eventName, String itemName) {
        // Stores into articleSessionList. Every article view key and the link-open key share this
        // map.
        Long startTime = Calendar.getInstance().getTimeInMillis();
        Map<String, String> paramArr = new HashMap<String, String>();
        paramArr.put("Label", itemName);
        paramArr.put("Action", eventName);
        paramArr.put("Category", categoryName);
        paramArr.put(kStartTime, String.valueOf(startTime));
        articleSessionList.put(eventName, paramArr);
        logEvent(categoryName, eventName, itemName, false);
        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            String date = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "],"
                    + "\n" + "[ Method Name : startArticleViewTimedEvent ]," + "\n" + "[ Category Name : " + categoryName + " ]," + "\n"
                    + "[ action : " + eventName + " ]," + "\n" + "[ label : " + itemName + " ]," + "\n"
                    + "[ Start Time : " + DateUtils.convertLongToDate(startTime, "dd/MM/yyyy hh:mm:ss") + " ]," + "\n"
                    + "[ PlatformType : " + getPlatformType() + " ]" + " \n\n";
            Log.e("Analytics", date);
            FileManager.appendTextInAnalyticsFile(date);
        }
    }

    /**
     * Closes one article or link-open session. Its staging record lists eventName and label, but
     * not category.
     */
    private static void endArticleViewTimedEvent(String eventName) {
        if (articleSessionList.get(eventName) != null) {
            Map<String, String> paramArr = articleSessionList.get(eventName);
            long startTime = Long.parseLong(paramArr.get(kStartTime));
            long endTime = Calendar.getInstance().getTimeInMillis();
            long timeDifference = endTime - startTime;
            GAMPWrapper.getInstance().sendTimedEvent(paramArr.get(kAttributeCategory),
                    paramArr.get(kAttributeAction), paramArr.get(kAttributeLabel), timeDifference);
            LocalyticsWrapper.sendEndTimeEventToLocalytics(paramArr, timeDifference, startTime, endTime);
            if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
                String date =
                        "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss")
                                + "]," + "\n" + "[ Method Name : endArticleViewTimedEvent ]," + "\n"
                                + "[ eventName : " + eventName + " ]," + "\n" + "[ Start Time : "
                                + DateUtils.convertLongToDate(startTime, "dd/MM/yyyy hh:mm:ss")
                                + " ]," + "\n" + "[ End Time : "
                                + DateUtils.convertLongToDate(endTime, "dd/MM/yyyy hh:mm:ss")
                                + " ]," + "\n" + "[ label : " + paramArr.get(kAttributeLabel) + " ],"
                                + "\n" + "[ Difference Time : " + timeDifference / 1000 + " ]," + "\n"
                                + "[ PlatformType : " + getPlatformType() + " ]" + " \n\n";

                Log.e("Analytics", date);
                FileManager.appendTextInAnalyticsFile(date);
            }
            articleSessionList.remove(eventName);
        }
    }


    /**
     * Opens up to four audio sessions for one playback, each with its own action key. For example,
     * unlocked, saved and autoplay gives "Audio Play (unlocked)" with label "Saved | T", "Audio
     * Play (saved)" with label "T", and "Audio Autoplay (unlocked)" with label "Saved | T".
     * Playback from the feed labels the main session with the complete path.
     */
    public static void setAudioStartTimeEvent(boolean forLockedContent, Menu currentItem, int position, boolean fromSavedSection, boolean isAutoPlay, boolean isFromSearch) {
        String contentStatus = forLockedContent ? "locked" : "unlocked";

        String itemName = Utils.getTitleForAnalytics(currentItem);
        // Saved takes priority over search when both flags are set.
        String completePath = (fromSavedSection || isFromSearch) ? (fromSavedSection ? "Saved" : "Search") + " | " + itemName : getCompletePath(currentItem);
        String actionText = "Audio Play (" + contentStatus + ")";
        Log.d("AudioSessionList", "itemName: " + itemName);
        startAudioTimedEvent("Audio", actionText, completePath);
        // The saved and search sessions carry the bare title, so those actions can be counted
        // without location prefixes.
        if (fromSavedSection) {
            actionText = "Audio Play (saved)";
            startAudioTimedEvent("Audio", actionText, itemName);
        }
        if (isFromSearch) {
            actionText = "Audio Play (search - " + contentStatus + " )";
            startAudioTimedEvent("Audio", actionText, itemName);
        }
        // Autoplay labels follow the same rule as the main label: the complete path from the feed,
        // "Saved | T" from saved, and the bare title from search.
        if (isAutoPlay) {
            String autoPlayLabel = itemName;
            if (!fromSavedSection && !isFromSearch) {
                autoPlayLabel = getCompletePath(currentItem);
            }
            // This condition amounts to fromSavedSection && !isFromSearch, so the prefix here is
            // always "Saved".
            if ((fromSavedSection || isFromSearch) && !isFromSearch) {
                autoPlayLabel = (fromSavedSection ? "Saved" : "Search") + " | " + itemName;
            }
            actionText = isFromSearch ? ("Audio Autoplay (search - " + contentStatus + " )")
                    : ("Audio Autoplay (" + contentStatus + ")");
            startAudioTimedEvent("Audio", actionText, isFromSearch ? itemName : autoPlayLabel);
        }
    }

    /**
     * The flags must match those given at start, since they rebuild the same action keys. Any key
     * with no open session is skipped by endAudioTimedEvent.
     */
    public static void setAudioEndTimeEvent(boolean forLockedContent, Menu currentItem, int position, boolean fromSavedSection, boolean isAutoPlay, boolean isFromSearch) {
        String contentStatus = forLockedContent ? "locked" : "unlocked";
        String actionText = "Audio Play (" + contentStatus + ")";

        endAudioTimedEvent(actionText);
        if (fromSavedSection) {
            actionText = "Audio Play (saved)";
            endAudioTimedEvent(actionText);
        }
        if (isFromSearch) {
            actionText = "Audio Play (search - " + contentStatus + " )";
            endAudioTimedEvent(actionText);
        }
        if (isAutoPlay) {
            actionText = isFromSearch ? ("Audio Autoplay (search - " + contentStatus + " )")
                    : ("Audio Autoplay (" + contentStatus + ")");
            endAudioTimedEvent(actionText);
        }
    }

    /**
     * Chooses the main action by item type: live, simulated live ("fake" on the item or its
     * parent), or ordinary video. It then adds saved, search and autoplay sessions like the audio
     * method does.
     */
    public static void setVideoStartTimeEvent(boolean forLockedContent, Menu currentItem, int position, boolean fromSavedSection, boolean isAutoPlay, boolean isFromSearch) {
        // The position becomes 1-based, and it is used only in a simulated-live label with a
        // parent. For example, position 0 gives "1 | News | Live".
        position++;
        String actionText;
        String completePath;
        String contentStatus = forLockedContent ? "locked" : "unlocked";

        // A live item with a parent is labelled with the parent's path. Without a parent, the
        // label is the item's own path plus its feed title.
        if ("live".equalsIgnoreCase(currentItem.getType())) {
            Menu checkIdentifier = AppFeedManager.getParent(currentItem.getIdentifier());
            // AppFeedManager.getParent decides whether the item sits inside a parent feed.
            if (checkIdentifier == null) {
                completePath = getCompletePath(currentItem);
                String feedTitle = currentItem.getFeedTitle();
                if (!TextUtils.isEmpty(feedTitle)) {
                    completePath = completePath + " | " + feedTitle;
                }
            } else {
                completePath = getCompletePath(checkIdentifier);
            }
            actionText = "Live Play (" + contentStatus + ")";
            startVideoTimedEvent("Video", actionText, completePath);
        } else if ("fake".equalsIgnoreCase(currentItem.getType()) ||
                (!AppUtils.isEmpty(AppFeedManager.getParent(currentItem.getIdentifier()))
                        && "fake".equalsIgnoreCase(AppFeedManager.getParent(currentItem.getIdentifier()).getType()))) {
            // Entered when the item or its parent is of type "fake". The label is built the same
            // way as for live, except that a parent label gets the position prefix.
            Menu checkIdentifier = AppFeedManager.getParent(currentItem.getIdentifier());
            if (checkIdentifier == null) {
                completePath = getCompletePath(currentItem);
                String feedTitle = currentItem.getFeedTitle();
                if (!TextUtils.isEmpty(feedTitle)) {
                    completePath = completePath + " | " + feedTitle;
                }
            } else {
                completePath = position + " | " + getCompletePath(checkIdentifier);
            }
            actionText = "Simulated Live Play (" + contentStatus + ")";
            startVideoTimedEvent("Video", actionText, completePath);
        } else {
            // Ordinary video: the label is "Saved | T", "Search | T" or, from the feed, the
            // complete path. Saved wins when both flags are set.
            String itemNamePlayed = fromSavedSection ? "Saved" + " | " + Utils.getTitleForAnalytics(currentItem) : Utils.getTitleForAnalytics(currentItem);
            itemNamePlayed = isFromSearch && !fromSavedSection ? "Search" + " | " + Utils.getTitleForAnalytics(currentItem) : itemNamePlayed;
            actionText = "Video Play (" + contentStatus + ")";
            completePath = isFromSearch || fromSavedSection ? itemNamePlayed : getCompletePath(currentItem);
            startVideoTimedEvent("Video", actionText, completePath);
        }
        String videoActionName;
        if (fromSavedSection) {
            actionText = "Video Play (saved)";
            startVideoTimedEvent("Video", actionText, Utils.getTitleForAnalytics(currentItem));
        }
        if (isFromSearch) {
            videoActionName = "Video Play (search - " + contentStatus + " )";
            startVideoTimedEvent("Video", videoActionName, Utils.getTitleForAnalytics(currentItem));
        }

        // The autoplay label for feed playback is always the item's own complete path, even for
        // live items, whose main label used the parent's path.
        if (isAutoPlay) {
            String autoPlayLabel = Utils.getTitleForAnalytics(currentItem);
            videoActionName = completePath;
            if (!fromSavedSection && !isFromSearch) {
                videoActionName = getCompletePath(currentItem);
            }
            // As in the audio method, this reduces to fromSavedSection && !isFromSearch, giving
            // "Saved | T". Search autoplay uses autoPlayLabel, the bare title.
            if ((fromSavedSection || isFromSearch) && !isFromSearch) {
                videoActionName = (fromSavedSection ? "Saved" : "Search") + " | " + Utils.getTitleForAnalytics(currentItem);
            }
            actionText = isFromSearch ? ("Video Autoplay (search - " + contentStatus + " )")
                    : ("Video Autoplay (" + contentStatus + ")");

            startVideoTimedEvent("Video", actionText, isFromSearch ? autoPlayLabel : videoActionName);
        }
    }

    /**
     * The type branch is worked out again from the item and AppFeedManager when playback ends. The
     * item must still resolve to the same type and parent, or the main action key will not match
     * the open session.
     */
    public static void setVideoEndTimeEvent(boolean forLockedContent, Menu currentItem, int position, boolean fromSavedSection, boolean isAutoPlay, boolean isFromSearch) {

        String contentStatus = forLockedContent ? "locked" : "unlocked";
        String actionText;

        // Each branch builds the same action string its counterpart in setVideoStartTimeEvent
        // stored.
        if ("live".equalsIgnoreCase(currentItem.getType())) {
            actionText = "Live Play (" + contentStatus + ")";
            endVideoTimedEvent(actionText);
        } else if ("fake".equalsIgnoreCase(currentItem.getType()) ||
                (!AppUtils.isEmpty(AppFeedManager.getParent(currentItem.getIdentifier()))
                        && "fake".equalsIgnoreCase(AppFeedManager.getParent(currentItem.getIdentifier()).getType()))) {
            actionText = "Simulated Live Play (" + contentStatus + ")";
            endVideoTimedEvent(actionText);
        } else {
            actionText = "Video Play (" + contentStatus + ")";
            endVideoTimedEvent(actionText);
        }

        if (fromSavedSection) {
            actionText = "Video Play (saved)";
            endVideoTimedEvent(actionText);
        }
        if (isFromSearch) {
            actionText = "Video Play (search - " + contentStatus + " )";
            endVideoTimedEvent(actionText);
        }

        if (isAutoPlay) {
            actionText = isFromSearch ? "Video Autoplay (search - " + contentStatus + " )"
                    : "Video Autoplay (" + contentStatus + ")";
            endVideoTimedEvent(actionText);
        }
    }


    /*For Social Login/ Sign up Registration event*/
    public static void sendRegistrationEventToGA(String eventName, boolean isRegister) {
        // "login" always logs Log In with the Email label. For "email", "facebook" or "twitter",
        // isRegister true maps to the "Log In" action and false to "Register". Any other event
        // name sends nothing.
        boolean isLasLoggedIn = eventName.equalsIgnoreCase("login");

        if (isLasLoggedIn) {
            logEventToGA("Registration", "Log In", "Email");
            LocalyticsWrapper.sendRegistrationEventToLocalytics("Registration", "Log In", "Email", true);
        }

        else if (eventName.equalsIgnoreCase("email") || eventName.equalsIgnoreCase("facebook") || eventName.equalsIgnoreCase("twitter")) {
            String platform = "";

            if (eventName.equalsIgnoreCase("facebook")) {
                platform = "Facebook";
            } else if (eventName.equalsIgnoreCase("twitter")) {
                platform = "Twitter";
            } else if (eventName.equalsIgnoreCase("email")) {
                platform = "Email";
            }


            // logEventToGA already forwards the event to LocalyticsWrapper through logEvent. The
            // next call sends the registration through its dedicated Localytics method as well.
            if (isRegister) {
                logEventToGA("Registration", "Log In", platform);
                LocalyticsWrapper.sendRegistrationEventToLocalytics("Registration", "Log In", platform, isRegister);

            } else {
                logEventToGA("Registration", "Register", platform);
                LocalyticsWrapper.sendRegistrationEventToLocalytics("Registration", "Register", platform, isRegister);
            }
        }


    }


    /*For Social Login/ Sign up Registration event on On boarding part*/
    public static void sendOnBoardingRegistrationEventToGA(String eventName, boolean isRegister) {
        // Same mapping as sendRegistrationEventToGA, sent through logEventOnBoarding. There
        // Localytics hears only the dedicated registration call, since logEventOnBoarding makes no
        // Localytics call.
        boolean isLasLoggedIn = eventName.equalsIgnoreCase("login");

        if (isLasLoggedIn) {
            logEventOnBoarding("Registration", "Log In", "Email");
            LocalyticsWrapper.sendRegistrationEventToLocalytics("Registration", "Log In", "Email", true);
        }

        else if (eventName.equalsIgnoreCase("email") || eventName.equalsIgnoreCase("facebook") || eventName.equalsIgnoreCase("twitter")) {
            String platform = "";

            if (eventName.equalsIgnoreCase("facebook")) {
                platform = "Facebook";
            } else if (eventName.equalsIgnoreCase("twitter")) {
                platform = "Twitter";
            } else if (eventName.equalsIgnoreCase("email")) {
                platform = "Email";
            }


            if (isRegister) {
                logEventOnBoarding("Registration", "Log In", platform);
                LocalyticsWrapper.sendRegistrationEventToLocalytics("Registration", "Log In", platform, isRegister);

            } else {
                logEventOnBoarding("Registration", "Register", platform);
                LocalyticsWrapper.sendRegistrationEventToLocalytics("Registration", "Register", platform, isRegister);
            }
        }


    }


    /**
     * Logs Log Out under Registration with no label.
     */
    public static void sendLogoutEventToGA() {
        logEventToGA("Registration", "Log Out");
        LocalyticsWrapper.logEventToLocalytics("Registration", "Log Out");
    }

    /**
     * The label is the item's parent path from getItemPath. The event goes to GAMPWrapper and is
     * also passed to LocalyticsWrapper.
     */
    public static void sendMazInternalEvent(Menu currentItem) {
        String itemPath = getItemPath(currentItem);
        logEventToGA("MAZ Internal", "Unlocked Feed - Unique Views", itemPath);
        LocalyticsWrapper.logEventToLocalytics("MAZ Internal", "Unlocked Feed - Unique Views", itemPath);
    }


    /**
     * Opens image sessions for each case that applies: the main locked or unlocked view, offline,
     * saved, search, and swipe variants. For example, unlocked, saved, swipe and online gives
     * "Image View (unlocked)" with label "Saved | T", "Image View (saved)" with label "T", and
     * "Image View from Swipe (saved)" with label "T".
     */
    public static void setImageOpenStartTimeEvent(boolean forLockedContent, Menu currentItem, boolean fromSavedSection, boolean isFromSearch, boolean isFromSwipeGesture) {
        String contentStatus = forLockedContent ? "locked" : "unlocked";

        String actionText = "Image View (" + contentStatus + ")";
        String actionTextForOffline = "Image View (offline)";
        // Saved or search views get a location prefix and the item title. Feed views get the
        // item's parent path.
        String itemName = (fromSavedSection || isFromSearch) ? (fromSavedSection ? "Saved" : "Search") + " | " + Utils.getTitleForAnalytics(currentItem) : getItemPath(currentItem);

        startImageOpenTimedEvent("Image", actionText, itemName);
        if (!AppUtils.isInternetAvailableOnDevice()) {
            startImageOpenTimedEvent("Image", actionTextForOffline, itemName);
        }

        if (fromSavedSection) {
            actionText = "Image View (saved)";
            startImageOpenTimedEvent("Image", actionText, Utils.getTitleForAnalytics(currentItem));
        }
        if (isFromSearch) {
            actionText = "Image View (search - " + contentStatus + ")";
            startImageOpenTimedEvent("Image", actionText, Utils.getTitleForAnalytics(currentItem));
        }

        // A swipe from saved opens only the saved swipe session, not the locked or unlocked one.
        // Unlike articles, there is no search-specific swipe session.
        if (isFromSwipeGesture) {
            if (!fromSavedSection) {
                actionText = "Image View from Swipe (" + contentStatus + ")";
                startImageOpenTimedEvent("Image", actionText, itemName);
            }
            if (!AppUtils.isInternetAvailableOnDevice()) {
                actionTextForOffline = "Image View from Swipe (offline)";
                startImageOpenTimedEvent("Image", actionTextForOffline, itemName);
            }
            if (fromSavedSection) {
                actionText = "Image View from Swipe (saved)";
                startImageOpenTimedEvent("Image", actionText, Utils.getTitleForAnalytics(currentItem));
            }
        }

    }

    /**
     * Public, but otherwise the same as the other start helpers, storing into
     * imageOpenSessionList. Its staging record calls the method startImageTimedEvent.
     */
    public static void startImageOpenTimedEvent(String categoryName, String eventName, String itemName) {
        Long startTime = Calendar.getInstance().getTimeInMillis();
        Map<String, String> paramArr = new HashMap<String, String>();
        paramArr.put("Label", itemName);
        paramArr.put("Action", eventName);
        paramArr.put("Category", categoryName);
        paramArr.put(kStartTime, String.valueOf(startTime));
        imageOpenSessionList.put(eventName, paramArr);
        logEvent(categoryName, eventName, itemName, false);
        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            String date = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss")
                    + "]," + "\n" + "[ Method Name : startImageTimedEvent ]," + "\n"
                    + " [ Category Name : " + categoryName
                    + " ]," + "\n" + " [ action : " + eventName + " ]," + "\n " + " [ label :  " + itemName
                    + " ]," + "\n" + " [ PlatformType : " + getPlatformType() + ",\n"
                    + " [ Start Time : " + DateUtils.convertLongToDate(startTime, "dd/MM/yyyy hh:mm:ss")
                    + " ]" + " \n\n";
            Log.e("Analytics", date);
            FileManager.appendTextInAnalyticsFile(date);
        }
    }

    /**
     * Rebuilds every key setImageOpenStartTimeEvent could have opened from the same flags. Offline
     * keys are closed only if the device is still offline at this moment.
     */
    public static void setImageOpenEndTimeEvent(boolean forLockedContent, boolean fromSavedSection, boolean isFromSearch, boolean isFromSwipeGesture) {
        String contentStatus = forLockedContent ? "locked" : "unlocked";
        String actionText = "Image View (" + contentStatus + ")";
        String actionTextForOffline = "Image View (offline)";
        endImageOpenedTimedEvent(actionText);

        if (!AppUtils.isInternetAvailableOnDevice()) {
            endImageOpenedTimedEvent(actionTextForOffline);
        }

        if (fromSavedSection) {
            actionText = "Image View (saved)";
            endImageOpenedTimedEvent(actionText);
        }
        if (isFromSearch) {
            actionText = "Image View (search - " + contentStatus + ")";
            endImageOpenedTimedEvent(actionText);
        }

        if (isFromSwipeGesture) {
            if (!fromSavedSection) {
                actionText = "Image View from Swipe (" + contentStatus + ")";
                endImageOpenedTimedEvent(actionText);
            }
            if (!AppUtils.isInternetAvailableOnDevice()) {
                actionTextForOffline = "Image View from Swipe (offline)";
                endImageOpenedTimedEvent(actionTextForOffline);
            }
            if (fromSavedSection) {
                actionText = "Image View from Swipe (saved)";
                endImageOpenedTimedEvent(actionText);
            }
        }
    }

    /**
     * Closes one image session by key and writes the getContent record on staging. A missing key
     * does nothing.
     */
    private static void endImageOpenedTimedEvent(String eventName) {
        if (imageOpenSessionList.get(eventName) != null) {
            Map<String, String> paramArr = imageOpenSessionList.get(eventName);
            long startTime = Long.parseLong(paramArr.get(kStartTime));
            long endTime = Calendar.getInstance().getTimeInMillis();
            long timeDifference = endTime - startTime;
            GAMPWrapper.getInstance().sendTimedEvent(paramArr.get(kAttributeCategory),
                    paramArr.get(kAttributeAction), paramArr.get(kAttributeLabel), timeDifference);
            LocalyticsWrapper.sendEndTimeEventToLocalytics(paramArr, timeDifference, startTime, endTime);

            if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
                String content = getContent("endImageOpenedTimedEvent", startTime, endTime, timeDifference, paramArr);
                FileManager.appendTextInAnalyticsFile(content);
            }
            imageOpenSessionList.remove(eventName);
        }
    }


    /**
     * Same combinations as the image method, plus a search-specific swipe session. The labels
     * follow the image rules: prefixed or path for the main, offline and unlocked swipe sessions,
     * and the bare title for saved and search sessions.
     */
    public static void setArticleViewStartTimeEvent(boolean forLockedContent, Menu currentItem,
                                                    boolean fromSavedSection,
                                                    boolean isFromSearch, boolean isFromSwipeGesture) {

        String contentStatus = forLockedContent ? "locked" : "unlocked";
        String actionText = "Article View (" + contentStatus + ")";
        String actionTextForOffline = "Article View (offline)";
        String itemName = (fromSavedSection || isFromSearch) ? (fromSavedSection ? "Saved" : "Search") + " | " + Utils.getTitleForAnalytics(currentItem) : getItemPath(currentItem);

        startArticleViewTimedEvent("Article", actionText, itemName);

        if (!AppUtils.isInternetAvailableOnDevice()) {
            startArticleViewTimedEvent("Article", actionTextForOffline, itemName);
        }

        if (fromSavedSection) {
            actionText = "Article View (saved)";
            startArticleViewTimedEvent("Article", actionText, Utils.getTitleForAnalytics(currentItem));
        }
        if (isFromSearch) {
            actionText = "Article View (search - " + contentStatus + ")";
            startArticleViewTimedEvent("Article", actionText, Utils.getTitleForAnalytics(currentItem));
        }

        // Swipe from saved opens only the saved swipe session. Swipe from search opens both the
        // locked or unlocked swipe session and the search swipe session.
        if (isFromSwipeGesture) {
            if (!fromSavedSection) {
                actionText = "Article View from Swipe (" + contentStatus + ")";
                startArticleViewTimedEvent("Article", actionText, itemName);
            }
            if (!AppUtils.isInternetAvailableOnDevice()) {
                actionTextForOffline = "Article View from Swipe (offline)";
                startArticleViewTimedEvent("Article", actionTextForOffline, itemName);
            }
            if (fromSavedSection) {
                actionText = "Article View from Swipe (saved)";
                startArticleViewTimedEvent("Article", actionText, Utils.getTitleForAnalytics(currentItem));
            }
            if (isFromSearch) {
                actionText = "Article View from Swipe (search - " + contentStatus + ")";
                startArticleViewTimedEvent("Article", actionText, Utils.getTitleForAnalytics(currentItem));
            }
        }

    }


    /**
     * Must receive the same flags as the start call. A key with no open session is skipped.
     */
    public static void setArticleViewEndTimeEvent(boolean forLockedContent, boolean fromSavedSection,
                                                  boolean isFromSearch, boolean isFromSwipeGesture) {
        String contentStatus = forLockedContent ? "locked" : "unlocked";
        String actionText = "Article View (" + contentStatus + ")";
        String actionTextForOffline = "Article View (offline)";
        endArticleViewTimedEvent(actionText);


        if (!AppUtils.isInternetAvailableOnDevice()) {
            endArticleViewTimedEvent(actionTextForOffline);
        }

        if (fromSavedSection) {
            actionText = "Article View (saved)";
            endArticleViewTimedEvent(actionText);
        }
        if (isFromSearch) {
            actionText = "Article View (search - " + contentStatus + ")";
            endArticleViewTimedEvent(actionText);
        }

        if (isFromSwipeGesture) {
            if (!fromSavedSection) {
                actionText = "Article View from Swipe (" + contentStatus + ")";
                endArticleViewTimedEvent(actionText);
            }
            if (!AppUtils.isInternetAvailableOnDevice()) {
                actionTextForOffline = "Article View from Swipe (offline)";
                endArticleViewTimedEvent(actionTextForOffline);
            }
            if (fromSavedSection) {
                actionText = "Article View from Swipe (saved)";
                endArticleViewTimedEvent(actionText);
            }
            if (isFromSearch) {
                actionText = "Article View from Swipe (search - " + contentStatus + ")";
                endArticleViewTimedEvent(actionText);
            }
        }
    }


    /**
     * The label is the article's parent path followed by the link's analytics title. There is one
     * fixed key, so opening another link before the end call replaces the earlier start time.
     */
    public static void setArticleLinkOpenViewStartTimeEvent(Menu currentItem, String titleForAnalytics) {

        String actionText = "In-Article Link Open";
        String itemName = getItemPath(currentItem);
        itemName = itemName + " | " + titleForAnalytics;
        startArticleViewTimedEvent("Article", actionText, itemName);

    }

    /**
     * Closes the single link-open session in articleSessionList.
     */
    public static void setArticleLinkOpenViewEndTimeEvent() {
        String actionText = "In-Article Link Open";
        endArticleViewTimedEvent(actionText);
    }


    /**
     * Thresholds add up: 30 sends > 25%, 60 sends > 25% and > 50%, 80 adds > 75%, and exactly 100
     * also sends Completion. Values below 25 or above 100 send nothing. No state is kept here, so
     * a second call with 60 sends both events again.
     */
    public static void sendAudioPlayedInPercentageEvent(String itemPath, int playingPrecise) {
        if (playingPrecise == 100) {
            logEventToGA("Audio", "Audio Played > 25%", itemPath);
            logEventToGA("Audio", "Audio Played > 50%", itemPath);
            logEventToGA("Audio", "Audio Played > 75%", itemPath);
            logEventToGA("Audio", "Audio Played to Completion", itemPath);
        } else if (playingPrecise >= 25 && playingPrecise < 50) {
            logEventToGA("Audio", "Audio Played > 25%", itemPath);
        } else if (playingPrecise >= 50 && playingPrecise < 75) {
            logEventToGA("Audio", "Audio Played > 25%", itemPath);
            logEventToGA("Audio", "Audio Played > 50%", itemPath);
        } else if (playingPrecise >= 75 && playingPrecise < 100) {
            logEventToGA("Audio", "Audio Played > 25%", itemPath);
            logEventToGA("Audio", "Audio Played > 50%", itemPath);
            logEventToGA("Audio", "Audio Played > 75%", itemPath);
        }
    }

    /**
     * Same cumulative thresholds as the audio method, under the Video category.
     */
    public static void sendVideoPlayedInPercentageEvent(String itemPath, int playingPrecise) {
        if (playingPrecise == 100) {
            logEventToGA("Video", "Video Played > 25%", itemPath);
            logEventToGA("Video", "Video Played > 50%", itemPath);
            logEventToGA("Video", "Video Played > 75%", itemPath);
            logEventToGA("Video", "Video Played to Completion", itemPath);
        } else if (playingPrecise >= 25 && playingPrecise < 50) {
            logEventToGA("Video", "Video Played > 25%", itemPath);
        } else if (playingPrecise >= 50 && playingPrecise < 75) {
            logEventToGA("Video", "Video Played > 25%", itemPath);
            logEventToGA("Video", "Video Played > 50%", itemPath);
        } else if (playingPrecise >= 75 && playingPrecise < 100) {
            logEventToGA("Video", "Video Played > 25%", itemPath);
            logEventToGA("Video", "Video Played > 50%", itemPath);
            logEventToGA("Video", "Video Played > 75%", itemPath);
        }
    }


    /**
     * The label is "Saved | T" or "Search | T" for saved or search reads, otherwise the item's
     * parent path. The cumulative thresholds match the audio and video methods.
     */
    public static void sendArticleViewInPercentageEvent(Menu currentItem, int readingPrecise, boolean fromSavedSection, boolean isFromSearch) {

        String itemName = (fromSavedSection || isFromSearch) ? (fromSavedSection ? "Saved" : "Search") + " | " + Utils.getTitleForAnalytics(currentItem) : getItemPath(currentItem);

        if (readingPrecise == 100) {
            logEventToGA("Article", "Article Read > 25%", itemName);
            logEventToGA("Article", "Article Read > 50%", itemName);
            logEventToGA("Article", "Article Read > 75%", itemName);
            logEventToGA("Article", "Article Read to Completion", itemName);
        } else if (readingPrecise >= 25 && readingPrecise < 50) {
            logEventToGA("Article", "Article Read > 25%", itemName);
        } else if (readingPrecise >= 50 && readingPrecise < 75) {
            logEventToGA("Article", "Article Read > 25%", itemName);
            logEventToGA("Article", "Article Read > 50%", itemName);
        } else if (readingPrecise >= 75 && readingPrecise < 100) {
            logEventToGA("Article", "Article Read > 25%", itemName);
            logEventToGA("Article", "Article Read > 50%", itemName);
            logEventToGA("Article", "Article Read > 75%", itemName);
        }
    }
}
