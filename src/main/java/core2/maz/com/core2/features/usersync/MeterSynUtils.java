/*
 * Pushes and pulls the user's metering state on the server: time-based feed unlocks and article
 * view counts. The only public sends are sendRequestForSaveMeter and
 * sendRequestForResetViewMeterOnServer, and both return early for Bloomberg builds.
 * callGetSaveMeterStatusApi reads the server meter and copies it into MeteringManager and
 * PersistentManager. Times travel to the server as seconds and are kept locally as milliseconds,
 * so the two converters turn them around in both directions.
 */
package core2.maz.com.core2.features.usersync;

import android.text.TextUtils;
import android.util.Log;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.model.BaseModel;
import core2.maz.com.core2.data.model.GetMeterResponseModel;
import core2.maz.com.core2.data.model.MeterModel;
import core2.maz.com.core2.data.model.SaveMeterRequestModel;
import core2.maz.com.core2.data.model.SaveMeterResponseModel;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.DateUtils;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class MeterSynUtils {

    /**
     * Queries the server meter with the user id and the request's auth token, token and platform.
     * The callback runs later and writes local state. On success, the local CTA cache is cleared
     * before anything is restored. Only one meter kind is applied: views take priority, and the
     * time list is read only when there are no views.
     */
    private static void callGetSaveMeterStatusApi(BaseModel baseRequest) {
        MazConnectAPIClient.getRequest().getMeterStatus(Utils.getUserId(), baseRequest.getAuth_token(), baseRequest.getToken(), baseRequest.getPlatform())
                .enqueue(new MazConnectAPICallback<GetMeterResponseModel>() {
            @Override
            public void onSuccess(final GetMeterResponseModel data) {
                if (AppUtils.isEmpty(data)) {
                    return;
                }
                MeteringManager.clearCtaCahceLocally(MyApplication.getAppContext());
                MeterModel meterModel = data.getMeters();
                // Mark every viewed id in the local view counts.
                if (meterModel != null && meterModel.getViews() != null && meterModel.getViews().size() > 0) {
                    if (!TextUtils.isEmpty(meterModel.getMeterStartDate()))
                        DateUtils.getAutoFormattedDate(meterModel.getMeterStartDate(), "dd/MM/yy", "dd/MMM/yyyy");
                    // Every viewed id gets a count of 1, because the server sends only the ids.
                    // The whole map is handed to MeteringManager in a single call.
                    HashMap<String, Integer> hashMap = new HashMap<>();
                    for (String id : meterModel.getViews()) {
                        hashMap.put(id, 1);
                    }
                    MeteringManager.setViewCountObject(hashMap);
                } else if (meterModel != null && meterModel.getTime() != null && meterModel.getTime().size() > 0) {
                    //Loop and get all feed and time and set to persistent manager.
                    ArrayList<HashMap<String, String>> timeMap = meterModel.getTime();
                    if (timeMap != null && timeMap.size() > 0) {
                        // Each list element is a map from unlock id to seconds. Every entry is
                        // stored as a feed unlock time, with "Expired" in place of the value when
                        // it is "0".
                        for (HashMap<String, String> stringHashMap : timeMap) {
                            Set set = stringHashMap.entrySet();
                            Iterator i = set.iterator();
                            while (i.hasNext()) {
                                Map.Entry entry = (Map.Entry) i.next();
                                String unlockId = (String) entry.getKey();
                                String value = (String) entry.getValue();
                                //A zero value means the unlock has expired.
                                if ("0".equalsIgnoreCase(value))
                                    value = "Expired";
                                else
                                    value = convertSecondToMilliSecond(value);
                                PersistentManager.setFeedUnLockedTime(unlockId, value, false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(String apiErrorModel) {
            }
        });

    }


    /**
     * Posts the meter to the server and does nothing with the result beyond an empty log line on
     * either path.
     */
    private static void callSaveMeterStatusApi(SaveMeterRequestModel baseRequest) {
        MazConnectAPIClient.getRequest().saveMeterStatus(Utils.getUserId(), baseRequest)
                .enqueue(new MazConnectAPICallback<SaveMeterResponseModel>() {
            @Override
            public void onSuccess(final SaveMeterResponseModel data) {
                Log.e("Result", "");
            }

            @Override
            public void onError(String apiErrorModel) {
                Log.e("Result", "");
            }
        });

    }

    /**
     * Converts a millisecond string to whole seconds, cutting off the fraction: "1500" gives "1"
     * and "999" gives "0". An empty string or "0" returns "0" without parsing.
     */
    private static String convertMilliSecondToSecond(String millisecond) {
        if (TextUtils.isEmpty(millisecond) || "0".equalsIgnoreCase(millisecond))
            return "0";

        return String.valueOf(TimeUnit.MILLISECONDS.toSeconds(parsToLong(millisecond)));
    }

    /**
     * The reverse of convertMilliSecondToSecond. Empty input or "0" returns "0" straight away, so
     * that value keeps its special meaning.
     */
    private static String convertSecondToMilliSecond(String second) {
        if (TextUtils.isEmpty(second) || "0".equalsIgnoreCase(second))
            return "0";

        return String.valueOf(TimeUnit.SECONDS.toMillis(parsToLong(second)));
    }

    /**
     * Returns 0 for any string that Long.parseLong rejects, such as "abc" or "1.5". Callers
     * therefore never see an exception, and bad input looks the same as zero.
     */
    private static long parsToLong(String time) {
        long value = 0;
        try {
            value = Long.parseLong(time);
        } catch (Exception e) {
        }
        return value;
    }


    /**
     * Builds the save request for one meter event. Only "feed_time" fills a meter model; for any
     * other type the meters field is set to null.
     */
    public static void sendRequestForSaveMeter(String meterType, String identifier, String time) {
        MeterModel saveMeter = null;
        if ("app_views".equalsIgnoreCase(meterType)) {
            MeteringManager.getViewedIdentifierList();
        } else if ("feed_time".equalsIgnoreCase(meterType)) {
            // For feed_time, the identifier maps to the time converted from milliseconds to
            // seconds, e.g. "90000" becomes "90". The server expects a list of such maps, so a
            // one-element list is built.
            HashMap<String, String> map = new HashMap<>();
            map.put(identifier, convertMilliSecondToSecond(time));
            ArrayList<HashMap<String, String>> timeList = new ArrayList<>();
            timeList.add(map);
            saveMeter = new MeterModel(meterType, timeList);
        }
        SaveMeterRequestModel baseRequest = new SaveMeterRequestModel();
        baseRequest.setMeters(saveMeter);

        // call api
        if (!AppConstants.isBloomberg())
            callSaveMeterStatusApi(baseRequest);
    }

    public static void callRequestForGetMeterSyn() {
        // Check app level blocking
        if (AppConstants.isBloomberg())
            return;

        BaseModel baseRequest = new BaseModel();
    }


    /**
     * Resets the server-side view meter by sending an "app_views" meter with an empty string and
     * an empty id list.
     */
    public static void sendRequestForResetViewMeterOnServer() {
        ArrayList<String> list = new ArrayList<>();
        MeterModel meterModel = new MeterModel("app_views", "", list);
        SaveMeterRequestModel baseRequest = new SaveMeterRequestModel();
        baseRequest.setMeters(meterModel);

        // call api
        if (!AppConstants.isBloomberg())
            callSaveMeterStatusApi(baseRequest);
    }
}
