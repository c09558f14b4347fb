/*
 * Retrofit interface that MazConnectAPIClient.init turns into the shared request object, so
 * relative paths resolve under the base URL plus "/" and Gson decodes every reply. Methods with a
 * bare @GET or @POST take their address through @Url; Retrofit uses an absolute value as given and
 * resolves a relative one against the base. The user_sync calls name the user in the {id} segment,
 * and each user_sync GET and DELETE passes platform and auth_token as query parameters, since it
 * sends no body. ApiManager enqueues the unlock, saved-article, progress, MazID feed and sign-out
 * calls.
 */
package core2.maz.com.core2.data.api.mazapiclient;

import com.torritra.features.pin.TokenResponse;

import core2.maz.com.core2.data.api.requestmodel.AnalyticsRequestModel;
import core2.maz.com.core2.data.api.requestmodel.ArticleProgressRequestModel;
import core2.maz.com.core2.data.api.requestmodel.PrintCredentialsModel;
import core2.maz.com.core2.data.api.responsemodel.AppFeedResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ArticlesProgressResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ItemResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SaveArticleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SearchResponseModel;
import core2.maz.com.core2.data.model.BaseModel;
import core2.maz.com.core2.data.model.GAMPResponseModel;
import core2.maz.com.core2.data.model.GetMeterResponseModel;
import core2.maz.com.core2.data.model.GetPrintSubStatusRequestModel;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.PrintSubDataModel;
import core2.maz.com.core2.data.model.PrintSubscribeData;
import core2.maz.com.core2.data.model.PurchaseModel;
import core2.maz.com.core2.data.model.RegisterUserModel;
import core2.maz.com.core2.data.model.ResponseModel;
import core2.maz.com.core2.data.model.SaveMeterRequestModel;
import core2.maz.com.core2.data.model.SaveMeterResponseModel;
import core2.maz.com.core2.data.model.SendReceiptToServerRequest;
import core2.maz.com.core2.features.livechannels.jwplayer.LiveChannelResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The MazConnect API: feeds (full URLs from the feed itself) and the user sync service.
 */
public interface MazConnectAPIRequest {

    /**
     * The whole app feed is parsed into one AppFeedResponseModel.
     */
    @GET
    Call<AppFeedResponseModel> getAppFeed(@Url String url);

    /**
     * A menu's item feed arrives as a bare JSON array, so the reply type is a List.
     */
    @GET
    Call<List<ItemResponseModel>> getItemFeed(@Url String url);

    /**
     * A module-layout feed is likewise a bare array, one entry per module.
     */
    @GET
    Call<List<ModuleResponseModel>> getModuleItemFeed(@Url String url);

    /**
     * Any search text travels inside url; no query parameters are added here.
     */
    @GET
    Call<SearchResponseModel> getSearchResults(@Url String url);

    /**
     * The caller builds the full polling address.
     */
    @GET
    Call<LiveChannelResponse> sendLiveChannelPollingRequest(@Url String url);

    /**
     * Creates an app user and replies in the same LoginResponseModel shape as signIn.
     */
    @POST("user_sync/api/v2/app_users")
    Call<LoginResponseModel> registerUser(@Body RegisterUserModel registerUserModel);

    /**
     * Same body type as registerUser, but the reply is a TokenResponse rather than a login.
     */
    @POST("user_sync/api/v2/app_users/ott_token")
    Call<TokenResponse> getToken(@Body RegisterUserModel registerUserModel);

    /**
     * Polls a caller-built address; the reply has the LoginResponseModel shape of signIn.
     */
    @GET
    Call<LoginResponseModel> sendOttLoginPollingRequest(@Url String url);

    /**
     * Email and password go in the JSON body, not in the URL.
     */
    @POST("user_sync/api/v2/app_users/print_credentials")
    Call<LoginResponseModel> printCredentials(@Body PrintCredentialsModel printCredentialsModel);

    @POST("user_sync/api/v2/app_users/reset_password")
    Call<LoginResponseModel> resetPassword(@Body RegisterUserModel registerUserModel);

    /**
     * The read side of saveArticlesProgress, on the same path.
     */
    @GET("user_sync/api/v2/app_users/{id}/progress")
    Call<ArticlesProgressResponseModel> getArticlesProgressApi(@Path("id") String userId, @Query("platform") String platform, @Query("auth_token") String authToken);

    @POST("user_sync/api/v2/app_users/{id}/receipts")
    Call<ResponseModel> sendReceiptToServer(@Path("id") String userId, @Body SendReceiptToServerRequest request);

    /**
     * A read sent as POST, with a BaseModel body instead of query parameters.
     */
    @POST("user_sync/api/v2/app_users/{id}/purchases")
    Call<PurchaseModel> getPurchasesMadeByUser(@Path("id") String userId, @Body BaseModel model);

    @POST("user_sync/api/v2/app_users/{id}/print_subscription")
    Call<PrintSubDataModel> linkPrintSubCredentialToAppUser(@Path("id") String userId, @Body GetPrintSubStatusRequestModel model);

    /**
     * Shares its path with saveMeterStatus; the GET sends auth_token, token and platform as
     * queries.
     */
    @GET("user_sync/api/v2/app_users/{id}/meters")
    Call<GetMeterResponseModel> getMeterStatus(@Path("id") String userId, @Query("auth_token") String authToken, @Query("token") String token, @Query("platform") String platform);

    /**
     * Writes the meter state to the path that getMeterStatus reads.
     */
    @POST("user_sync/api/v2/app_users/{id}/meters")
    Call<SaveMeterResponseModel> saveMeterStatus(@Path("id") String userId, @Body SaveMeterRequestModel model);

    /**
     * The caller builds the full hit URL, parameters included.
     */
    @GET
    Call<GAMPResponseModel> sendGAMPHit(@Url String url);

    /**
     * The body is an AnalyticsRequestModel, sent as JSON to whatever host url names.
     */
    @POST
    Call<ResponseModel> sendAnalyticsData(@Url String url, @Body AnalyticsRequestModel model);

    /**
     * url is supplied by the caller, so this can reach a host other than the base.
     */
    @POST
    Call<ResponseModel> sendReceiptToForbesServer(@Url String url, @Body PrintSubscribeData model);

    /** The server's check of a secret unlock code: success true when it accepts the code. */
    @POST("api/v1/unlock_codes/{code}")
    Call<ResponseModel> checkSecretUnlockCode(@Path("code") String code, @Body BaseModel model);

    /** The user's saved articles, newest first. */
    @GET("user_sync/api/v2/app_users/{id}/saved_articles")
    Call<ArrayList<SaveArticleResponseModel>> getSavedArticles(@Path("id") String userId, @Query("platform") String platform, @Query("auth_token") String authToken);

    /**
     * The write counterpart of getSavedArticles; ApiManager.callSaveArticleApi discards the reply.
     */
    @POST("user_sync/api/v2/app_users/{id}/saved_articles/{article_id}")
    Call<ResponseModel> saveArticle(@Path("id") String userId, @Path("article_id") String articleId, @Body BaseModel model);

    /**
     * With no request body, platform and auth_token go as queries, as in getSavedArticles.
     */
    @DELETE("user_sync/api/v2/app_users/{id}/saved_articles/{article_id}")
    Call<ResponseModel> deleteSavedArticle(@Path("id") String userId, @Path("article_id") String articleId, @Query("platform") String platform, @Query("auth_token") String authToken);

    /**
     * ApiManager.callSaveArticlesProgressApi sends this and, with syncBack, reads positions back
     * afterwards.
     */
    @POST("user_sync/api/v2/app_users/{id}/progress")
    Call<ResponseModel> saveArticlesProgress(@Path("id") String userId, @Body ArticleProgressRequestModel model);

    /** A MazID feed ("progress" or "history") computed from the positions the user sent, newest first. */
    @GET("user_sync/api/v2/app_users/{id}/maz_id_feeds/{feed}")
    Call<ArrayList<SaveArticleResponseModel>> getMazIdFeed(@Path("id") String userId, @Path("feed") String feed, @Query("platform") String platform, @Query("auth_token") String authToken);

    /**
     * The reply shape matches registerUser and signOut.
     */
    @POST("user_sync/api/v2/app_users/sign_in")
    Call<LoginResponseModel> signIn(@Body RegisterUserModel registerUserModel);

    /** Ends the session of the model's auth_token. */
    @POST("user_sync/api/v2/app_users/sign_out")
    Call<LoginResponseModel> signOut(@Body BaseModel model);

    /** url: base URL + AppConfig.kSubscriberStatusAPIUrl (MazConnectAPICallback matches on it). */
    @POST
    Call<PrintSubDataModel> getSubscriberStatus(@Url String url, @Body GetPrintSubStatusRequestModel model);
}
