package core2.maz.com.core2.data.api.apiclient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import core2.maz.com.core2.constants.AppConstants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the Retrofit client of the subscriber-account (BConnect) API, built by init at start-up.
 */
public class BConnectAPIClient {

    private static BConnectAPIRequest request;

    public static void init(Class<BConnectAPIRequest> service, Context context) {
        request = new Retrofit.Builder()
                .baseUrl(AppConstants.getBaseUrl() + "/bconnect/")
                .callbackExecutor(new Handler(Looper.getMainLooper())::post) // on the main thread, as on a device
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }

    public static BConnectAPIRequest getRequest() {
        return request;
    }
}
