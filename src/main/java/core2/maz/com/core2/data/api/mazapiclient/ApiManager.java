package core2.maz.com.core2.data.api.mazapiclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.requestmodel.ArticleProgressRequestModel;
import core2.maz.com.core2.data.api.responsemodel.SaveArticleResponseModel;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.model.BaseModel;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.ResponseModel;
import core2.maz.com.core2.features.actionitems.save.SaveDeleteUtils;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.secretunlock.SecretUnlock;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.OnApiSuccessListener;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Calls to the user sync service that screens and services share.
 */
public class ApiManager {

    /**
     * Asks the server about a secret unlock code. A code it accepts is stored, and a stored code
     * unlocks all content (PurchaseHelper.hasSecretCode); a refused code is revoked if it is the
     * stored one. A failed call changes nothing.
     *
     * @param showResult tell the user the server's answer
     * @param listener   told the outcome; may be null
     * @param notify     on acceptance, send the "purchase-success" broadcast so open screens update
     */
    public static void makeSecretUnlockCall(final String code, final boolean showResult, final OnApiSuccessListener listener, final boolean notify) {
        final Context context = MyApplication.getAppContext();
        MazConnectAPIClient.getRequest().checkSecretUnlockCode(code, new BaseModel()).enqueue(new MazConnectAPICallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel response) {
                SecretUnlock unlock = SecretUnlock.getInstance(context);
                if (!response.isSuccess()) {
                    if (unlock.isCodeValid() && unlock.getSecretCode().equals(code)) {
                        unlock.revokeCode();
                    }
                    if (showResult) {
                        Toast.makeText(context, AppUtils.isEmpty(response.getError()) ? context.getString(R.string.secret_code_refused) : response.getError(), Toast.LENGTH_LONG).show();
                    }
                    if (listener != null) listener.onError();
                    return;
                }
                unlock.setSecretCode(code);
                if (notify) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("purchase-success").putExtra("isSub", true));
                }
                if (showResult) {
                    Toast.makeText(context, R.string.secret_code_accepted, Toast.LENGTH_LONG).show();
                }
                if (listener != null) listener.onSuccess();
            }

            @Override
            public void onError(String errorMessage) {
                if (showResult) {
                    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                }
                if (listener != null) listener.onError();
            }
        });
    }

    /**
     * Fetches the user's saved articles into ApplicationCache's saved list (empty when the user
     * has none) and tells the screens (SaveDeleteUtils.ACTION_UPDATE_SAVE_UI).
     *
     * @param listener told the outcome; may be null
     * @param activity the screen that asked; may be null
     */
    public static void getSaveArticlesFromServer(final OnApiSuccessListener listener, Activity activity) {
        MazConnectAPIClient.getRequest().getSavedArticles(Utils.getUserId(), savePlatform(), Utils.getAuthToken())
                .enqueue(new MazConnectAPICallback<ArrayList<SaveArticleResponseModel>>() {
                    @Override
                    public void onSuccess(ArrayList<SaveArticleResponseModel> response) {
                        ApplicationCache.getInstance().setSaveItemList(ApiUtils.prepareMenuList(response));
                        LocalBroadcastManager.getInstance(MyApplication.getAppContext())
                                .sendBroadcast(new Intent(SaveDeleteUtils.ACTION_UPDATE_SAVE_UI));
                        if (listener != null) listener.onSuccess();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        if (listener != null) listener.onError();
                    }
                });
    }

    /** Adds the article to the user's saved articles on the server. */
    public static void callSaveArticleApi(String userId, String articleId) {
        MazConnectAPIClient.getRequest().saveArticle(userId, articleId, new BaseModel()).enqueue(ignoredReply());
    }

    /** Removes the article from the user's saved articles on the server. */
    public static void callDeleteSavedArticleApi(String userId, String articleId, String platform, String authToken) {
        MazConnectAPIClient.getRequest().deleteSavedArticle(userId, articleId, platform, authToken).enqueue(ignoredReply());
    }

    /**
     * Replaces the Progress (isProgress) or History list with the server's MazID feed and
     * persists it.
     */
    public static void getProgressHistoryFromServer(boolean isProgress, OnApiSuccessListener listener) {
        fetchMazIdFeed(isProgress, listener, false);
    }

    /** Like getProgressHistoryFromServer, but fills the list only if it is still empty then. */
    public static void preCacheProgressHistoryItems(boolean isProgress) {
        fetchMazIdFeed(isProgress, null, true);
    }

    /**
     * Sends reading and playback positions to the server; with syncBack the user's positions are
     * then read back into RememberSpot.
     */
    public static void callSaveArticlesProgressApi(String userId, ArticleProgressRequestModel model, final boolean syncBack) {
        MazConnectAPIClient.getRequest().saveArticlesProgress(userId, model).enqueue(new MazConnectAPICallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel response) {
                if (syncBack) RememberSpot.getInstance(MyApplication.getAppContext()).syncData();
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
    }

    private static void fetchMazIdFeed(final boolean isProgress, final OnApiSuccessListener listener, final boolean onlyIfEmpty) {
        MazConnectAPIClient.getRequest().getMazIdFeed(Utils.getUserId(), isProgress ? "progress" : "history", savePlatform(), Utils.getAuthToken())
                .enqueue(new MazConnectAPICallback<ArrayList<SaveArticleResponseModel>>() {
                    @Override
                    public void onSuccess(ArrayList<SaveArticleResponseModel> response) {
                        ApplicationCache cache = ApplicationCache.getInstance();
                        LinkedList<Menu> current = isProgress ? cache.getProgressItemList() : cache.getHistoryItemList();
                        if (!onlyIfEmpty || current == null || current.isEmpty()) {
                            ArrayList<Menu> menus = ApiUtils.prepareMenuList(response);
                            LinkedList<Menu> items = menus == null ? new LinkedList<Menu>() : new LinkedList<>(menus);
                            LinkedList<String> identifiers = new LinkedList<>();
                            for (Menu item : items) identifiers.add(item.getIdentifier());
                            if (isProgress) {
                                cache.setProgressItemList(items);
                                cache.setProgressList(identifiers);
                                PersistentManager.progressItems(items);
                            } else {
                                cache.setHistoryItemList(items);
                                cache.setHistoryList(identifiers);
                                PersistentManager.historyItems(items);
                            }
                        }
                        if (listener != null) listener.onSuccess();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        if (listener != null) listener.onError();
                    }
                });
    }

    private static String savePlatform() {
        return AppConstants.isAmazon ? "amazon_mobile" : "android_mobile";
    }

    private static MazConnectAPICallback<ResponseModel> ignoredReply() {
        return new MazConnectAPICallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel response) {
            }

            @Override
            public void onError(String errorMessage) {
            }
        };
    }

    /**
     * Signs the user out on the server, then forgets the account here: the signed-in user, the
     * subscriber keys, the Facebook session and the print login (the temp user stays). A failed
     * call changes nothing.
     *
     * @param listener told the outcome; may be null
     */
    public static void logoutFromApp(Context context, final OnApiSuccessListener listener) {
        MazConnectAPIClient.getRequest().signOut(new BaseModel()).enqueue(new MazConnectAPICallback<LoginResponseModel>() {
            @Override
            public void onSuccess(LoginResponseModel response) {
                if (!response.isSuccess()) {
                    onError(response.getError());
                    return;
                }
                PersistentManager.setIsUserAuthenticationDone(false);
                PersistentManager.setUserId(0);
                PersistentManager.setAuthToken(null);
                PersistentManager.setEmail(null);
                PersistentManager.setFBToken(null);
                PersistentManager.setFBid(null);
                PersistentManager.setFBFirstName(null);
                PersistentManager.setFBEmail(null);
                BConnectPreference.get().clear();
                if (FacebookSdk.isInitialized())
                    LoginManager.getInstance().logOut();
                PurchaseHelper.getInstance().logOutPrintSub();
                MazIdUtils.resetMazIdFeedValues();
                if (listener != null) listener.onSuccess();
            }

            @Override
            public void onError(String errorMessage) {
                if (listener != null) listener.onError();
            }
        });
    }
}
