package core2.maz.com.core2.data.api.mazapiclient;

import android.os.Handler;
import android.os.Looper;

import core2.maz.com.core2.constants.AppConstants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the Retrofit client of the MazConnect (content and user sync) API, built by init at start-up
 * against {@link AppConstants#getBaseUrl()}.
 */
public class MazConnectAPIClient {

    private static Retrofit retrofit;
    private static MazConnectAPIRequest request;

    public static void init(Class<MazConnectAPIRequest> service) {
        retrofit = new Retrofit.Builder()
                .baseUrl(AppConstants.getBaseUrl() + "/")
                .callbackExecutor(new Handler(Looper.getMainLooper())::post) // on the main thread, as on a device
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        request = retrofit.create(service);
    }

    public static MazConnectAPIRequest getRequest() {
        return request;
    }

    public static Retrofit getRetrofitClient() {
        return retrofit;
    }
}
