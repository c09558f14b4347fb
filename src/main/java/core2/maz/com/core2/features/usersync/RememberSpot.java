/*
 * Keeps per-item reading or playback progress in a private SharedPreferences file named
 * "RememberSpot" and keeps it in step with the server. Each item's progress sits under its
 * identifier, with sibling keys made by adding "duration", "contentId" and "type" to it.
 * setRememberSpotForItem writes these keys, updates the MazIdUtils history and progress lists, and
 * then posts the progress through ApiManager. syncData pulls server progress back into the same
 * keys; PDF pages go to a separate preferences file instead. The read methods turn the stored
 * strings back into floats, fractions or list positions.
 */
package core2.maz.com.core2.features.usersync;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.ArticleProgressRequestModel;
import core2.maz.com.core2.data.api.responsemodel.ArticleProgressItem;
import core2.maz.com.core2.data.api.responsemodel.ArticlesProgressResponseModel;
import core2.maz.com.core2.data.model.Item;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RememberSpot {

    private Context context;
    private  SharedPreferences rememberSpot;
    /**
     * Shared instance built lazily by getInstance; the context passed on the first call is the one
     * every later caller gets.
     */
    private static RememberSpot mInstance;

    public RememberSpot(Context context) {
        this.context = context;
        rememberSpot = this.context
                .getSharedPreferences("RememberSpot", Context.MODE_PRIVATE);
    }

    public static RememberSpot getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RememberSpot(context);
        }
        return mInstance;
    }

    /**
     * Returns the stored progress of the item as a fraction,
     * capped at 1 for the completed state
     */
    public float getPercentage(Menu item){
        // Stays 0 for a null or empty item, so callers get no progress rather than an error.
        float percentage = 0;
        if(!AppUtils.isEmpty(item)){
            // gallery, video and hpub are matched case-sensitively, while article and web ignore
            // case; anything else, including a null or empty type, takes the time-over-duration
            // branch.
            if(!AppUtils.isEmpty(item.getType()) && (item.getType().equals("gallery") ||
                    item.getType().equalsIgnoreCase("article")
                    || item.getType().equalsIgnoreCase("web")  ||
                    item.getType().equals("video") ||item.getType().equals("hpub"))){
                // For these types the stored value is already a fraction and is returned as it is,
                // apart from the cap below.
                percentage =  Float.parseFloat(rememberSpot.getString(item.getIdentifier(), "0"));
            }else{
                float audioDuration =  Float.parseFloat(rememberSpot.getString(item.getIdentifier() + "duration", "0"));
                float time =  Float.parseFloat(rememberSpot.getString(item.getIdentifier(), "0"));
                // Example: time "30" and duration "120" give 0.25; a missing or zero duration
                // gives 0 instead of dividing by zero.
                percentage = (audioDuration != 0) ? (float) (time / audioDuration) : 0;
            }

            // A stored time past the duration, such as 130 over 120, would give about 1.08, so the
            // result is capped at 1.
            if(percentage > 1)
                percentage = 1;
        }

        return percentage;
    }

    /*
       Returns the current time for audio item
     */
    public float getCurrentTimeInSeconds(Menu item) {
        if(!AppUtils.isEmpty(item))
            return (Float.parseFloat(rememberSpot.getString(item.getIdentifier(), "0")));
        else
            return 0;
    }

    /**
     * Get current item position from the feed
     */
    public int getCurrentItemPosition(List<Menu> feeds ,Menu mcqItem){
        if(!AppUtils.isEmpty(mcqItem)){
            // The "contentId" key is written only for "fake" items, so other items fall back to
            // "0" and are looked up under that id.
            String fakeitemId = rememberSpot.getString(mcqItem.getIdentifier() + "contentId", "0");
            return getPositionFromList(feeds, fakeitemId);
        }else{
            return 0;
        }

    }

    /*
       Removes remembered data from shared prefernce
     */
    public void clearRememeberedData(Menu menuItem) {
        SharedPreferences.Editor editor = rememberSpot.edit();
        if (!AppUtils.isEmpty(menuItem)) {
            editor.remove(menuItem.getIdentifier());
            editor.remove(menuItem.getIdentifier() + "duration");
            editor.remove(menuItem.getIdentifier() + "contentId");
            editor.remove(menuItem.getIdentifier() + "type");
        }
        // Commits even when the item is empty, in which case nothing is removed.
        editor.commit();
    }

    /**
     * Stores remembered data for the content id
     */
    public void setRememberSpotForItem(Menu item, float time, float duration, String contentId) {
        // The "time" and "duration" arguments are stored as strings under the identifier key and
        // the "duration" key.
        SharedPreferences.Editor editor = rememberSpot.edit();
        if (!AppUtils.isEmpty(item)) {
            editor.putString(item.getIdentifier(), String.valueOf(time));
            editor.putString(item.getIdentifier() + "duration", String.valueOf(duration));
            editor.putString(item.getIdentifier() + "type", item.getType());
            // Only "fake" items record which content inside them was last shown.
            if (item.getType() != null && item.getType().equals("fake")) {
                editor.putString(item.getIdentifier() + "contentId", contentId);
            }
        }
        editor.commit();
        // History and progress lists skip "fake" items; an item is kept in the progress list while
        // time is below duration and removed once it reaches it.
        if (!"fake".equalsIgnoreCase(item.getType())){
            MazIdUtils.addHistoryItem(item);
            if (Float.compare(time,duration)<0){
                MazIdUtils.addProgressItem(item);
            } else if (Float.compare(time,duration)>=0){
                MazIdUtils.removeProgressItem(item);
            }
        }

        // Lets listeners on the audio feed refresh after audio progress changes.
        if ("audio".equalsIgnoreCase(item.getType())) {
            Intent audioProgressIntent = new Intent("Audio_Maz_Id_Feed");
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(audioProgressIntent);
        }

        // Clamping happens after the local write, so a time of 130 on a duration of 120 is stored
        // locally as 130 but sent as 120.
        if (time > duration) {
            time = duration;
        }
        sendUserSyncRequestForItem(item, time, duration, contentId);
    }

    private void sendUserSyncRequestForItem(Menu item, float time, float duration, String contentId) {

        // A zero or negative time is never sent. A null type falls to the default case below.
        if (time > 0 && !AppUtils.isEmpty(item)) {
            // GET USER DATA
            String userId = Utils.getUserId();
            String times = String.valueOf(time);
            String durations = String.valueOf(duration);
            String identifier = item.getIdentifier();
            String type = item.getType();

            String progressType = null;


            // SET TYPE
            switch (type != null ? type : "") {
                case "pdf":
                    progressType = "pdf";
                    break;
                case "audio":
                    progressType = "audio";
                    break;
                case "fake":
                    progressType = "fake";
                    break;
                case "apdf":
                    progressType = "apdf";
                    break;
                case "article":
                case "web":
                    progressType = "article";
                    break;
                default:
                    progressType = "vid";
            }

            // SET PROGRESS MODEL
            ArticleProgressItem articleProgressItem = new ArticleProgressItem(times, durations, progressType, identifier,contentId);

            // The request carries a map holding this single item, keyed by its identifier.
            HashMap<String, ArticleProgressItem> progress = new HashMap<>();
            progress.put(identifier, articleProgressItem);


            // SEND PROGRESS REQUEST
            String deviceType = AppConstants.isAmazon ? "amazon_mobile" : "android_mobile";
            ArticleProgressRequestModel saveProgressRequestModel = new ArticleProgressRequestModel(deviceType, Utils.getAuthToken(), progress);
            // Sends the progress on to ApiManager with the user id and a request holding the
            // device type, auth token and progress map.
            ApiManager.callSaveArticlesProgressApi(userId, saveProgressRequestModel, false);
        }

    }


    /*
        Fetches remembered progress from the server
        when a user id and auth token are available
     */

    public void syncData() {
        String MUID = Utils.getUserId();
        String token = Utils.getAuthToken();
        // The request is only made when both the user id and the auth token are non-empty.
        if (!MUID.equals("") && !token.equals("")) {
            String deviceType = AppConstants.isAmazon ? "amazon_mobile" : "android_mobile";
            this.callGetArticlesProgressApi(MUID, deviceType, token);
        }
    }

    public void callGetArticlesProgressApi(String MUID, String deviceType, String authToken) {
        MazConnectAPIClient.getRequest().getArticlesProgressApi(MUID, deviceType, authToken)
                .enqueue(new MazConnectAPICallback<ArticlesProgressResponseModel>() {

                    @Override
                    public void onSuccess(ArticlesProgressResponseModel response) {
                        Log.e(this.getClass().getSimpleName(), "onSuccess Response");
                        if (!AppUtils.isEmpty(response) && !AppUtils.isEmpty(response.getProgress())) {
                            Iterator<Map.Entry<String, ArticleProgressItem>> iterator = response.getProgress().entrySet().iterator();

                            // The callback reopens the same "RememberSpot" preferences through the
                            // stored context instead of using the instance field.
                            SharedPreferences rememberSpot = context.getSharedPreferences("RememberSpot", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = rememberSpot.edit();


                            while (iterator.hasNext()) {
                                Map.Entry<String, ArticleProgressItem> entry = iterator.next();
                                String key = entry.getKey();
                                ArticleProgressItem obj = entry.getValue();

                                if ("pdf".equalsIgnoreCase(obj.getType()) || "apdf".equalsIgnoreCase(obj.getType())) {
                                    SharedPreferences pdfSharedPreferences = context.getSharedPreferences(AppConstants.PDF_SHARED_PREFERENC_KEY, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor pdfEditor = pdfSharedPreferences.edit();
                                    // The page is stored in the PDF preferences under "page" + key
                                    // + ".pdf" as a truncated int, so "12.7" becomes page 12.
                                    pdfEditor.putInt("page" + key + ".pdf", (int) Double.parseDouble(obj.getP()));  // store pdf page
                                    pdfEditor.commit();
                                } else {

                                    if (obj.getType() != null && obj.getType().equals("fake")) {
                                        editor.putString(key + "contentId", obj.getContentId());
                                    }
                                    // The server's p and t strings are stored as they are, so they
                                    // must parse as floats for later reads.
                                    editor.putString(key, obj.getP()); // store current time
                                    editor.putString(key + "duration", obj.getT());  // store duration
                                    // Entries written here are removed from the response map, so
                                    // after the loop it holds only the pdf and apdf entries.
                                    iterator.remove();
                                }
                            }
                            // The non-PDF entries are committed together in one write after the
                            // loop.
                            editor.commit();


                            // notify listeners that the sync has finished
                            Intent i = new Intent("sync-complete");
                            i.putExtra("message", "syncDone");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // Failures are only logged, so existing local progress stays as it is.
                        Log.e(this.getClass().getSimpleName(), "onError");
                    }

                });
    }


    /**
     * Packs the stored time, duration, type and, for "fake" items, the stored contentId into a
     * RememberSpotData object.
     */
    public RememberSpotData getRememberSpotData(Menu item) {

        RememberSpotData data = new RememberSpotData();

        float timeInteger;
        float durationInteger;
        // Missing keys read as "0", so an item with no saved progress gets a time and duration of
        // 0.
        timeInteger = Float.parseFloat(rememberSpot.getString(item.getIdentifier(), "0"));
        durationInteger = Float.parseFloat(rememberSpot.getString(item.getIdentifier() + "duration", "0"));
        String type = item.getType();
        String contentId = null;

        if (type.equals("fake")) {
            contentId = rememberSpot.getString(item.getIdentifier() + "contentId", "0");

        }

        data.setRememberSpotData(timeInteger, durationInteger, type, item.getIdentifier(), contentId);


        return data;
    }

    /**
     * Returns the index of recordId in feeds, or 0 if it is not found
     */
    private int getPositionFromList(List<Menu> feeds, String recordId) {
        // Returns the first index whose identifier matches; a match at index 0 and no match both
        // give 0.
        for (int index = 0; index < feeds.size(); index++) {
            if (feeds.get(index).getIdentifier().equals(recordId)) {
                return index;
            }
        }
        return 0;
    }

    /*
        Maps old data and keep synchonize value upto date
     */
    public void mapOldData() {

        // Rewrites every stored entry, except web items, from a fraction into time units using its
        // duration.
        Map<String,?> keys = rememberSpot.getAll();
        SharedPreferences.Editor editor = rememberSpot.edit();

        for(Map.Entry<String,?> entry : keys.entrySet()){
            // Sibling keys are skipped so that only the main identifier keys are treated as items.
            if (!entry.getKey().endsWith("duration") && !entry.getKey().endsWith("contentId") &&
                    !entry.getKey().endsWith("type") ) {
                // Keys with no item in AppFeedManager are left untouched.
                Item item = AppFeedManager.getItem(entry.getKey());
                if(item != null) {
                    String type = item.getType();
                    if (type != null && !type.equals("web")) {
                        float percentage = Float.parseFloat(rememberSpot.getString(item.getIdentifier(), "0"));

                        // A finished item (fraction of 1 or more) is reset to 0.
                        if (percentage >= 1)
                            percentage = 0;

                        // With no stored duration it defaults to 10, so a fraction of 0.5 becomes
                        // 5.
                        float duration = Float.parseFloat(rememberSpot.getString(item.getIdentifier() + "duration", "10"));
                        if (type.equals("vid")) {
                            // For "vid" the duration is divided by 1000 first; for example 0.5
                            // with 120000 gives 120 and a stored value of 60.
                            duration = (duration / 1000);
                        }
                        int newValue = 0;
                        // The product is truncated to a whole number, so 0.33 of 10 is stored as
                        // 3.
                        if(duration > 0)
                            newValue = (int) (percentage * duration);
                        editor.putString(item.getIdentifier(), String.valueOf(newValue));
                        editor.putString(item.getIdentifier() + "duration", String.valueOf(duration));
                        editor.putString(item.getIdentifier() + "type", item.getType());
                        // Each converted item is committed in its own write inside the loop.
                        editor.commit();
                    }
                }
            }
        }
    }

    /**
     * Holds one item's remembered progress; p is the stored time and t the stored duration.
     */
    class RememberSpotData {
        String contentId;
        String identifer;
        float p;
        float t;
        String type;

        void setRememberSpotData(float timeInteger, float durationInteger, String type, String identifier, String contentId) {
            this.contentId = contentId;
            this.identifer = identifier;
            this.p = timeInteger;
            this.t = durationInteger;
            this.type = type;
        }
    }
}
