/*
 * Retrofit interface whose two POST calls send an AddSubscriptionModel as the Gson-encoded JSON
 * body, under the /bconnect/ base that BConnectAPIClient.init sets.
 */
package core2.maz.com.core2.data.api.apiclient;

import core2.maz.com.core2.data.api.requestmodel.AddSubscriptionModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The subscriber-account API: terminal subscriptions are validated, then added to the user.
 */
public interface BConnectAPIRequest {

    @POST("subscriptions/validate")
    Call<Object> validateUserSubscriptions(@Body AddSubscriptionModel model);

    /**
     * Retrofit rejects a null path value, so userKey and userId must both be set.
     */
    @POST("users/{userKey}/{userId}/subscriptions")
    Call<Object> addUserSubscriptions(@Path("userKey") String userKey, @Path("userId") String userId, @Body AddSubscriptionModel model);
}
