/*
 * Base Retrofit callback that routes each response to one of two abstract hooks, onSuccess or
 * onError, which subclasses implement. onResponse checks the status in a fixed order: 200 or 201
 * first, then 401 from a sign_in URL, then 403, then any other code on the subscriber status URL.
 * Anything left over is a generic error, and errorString takes its text from the error body. A
 * successful response's Date header is stored through PersistentManager, and most paths also show
 * a debug toast through AppUtils. Transport failures arrive in onFailure and always end in
 * onError.
 */
package core2.maz.com.core2.data.api.mazapiclient;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.PrintSubDataModel;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

/**
 * Callback Helper class for communication with Retrofit 2.x
 */
public abstract class MazConnectAPICallback<T> implements Callback<T> {
    private final String TAG = MazConnectAPICallback.class.getSimpleName();

    @Override
    public void onResponse(@NonNull final Call<T> call, @NonNull final Response<T> response) {
        int code = response.raw().code();
        String requestURL = call.request().toString();
        // When a successful response has a Date header, the stored current time is updated before
        // the subclass's onSuccess runs.
        if (code == HttpsURLConnection.HTTP_OK || code == HttpsURLConnection.HTTP_CREATED) {
            if (!AppUtils.isEmpty(response.headers())
                    && !AppUtils.isEmpty(response.headers().getDate("date"))) {
                PersistentManager.setCurrentDateInLong(response.headers().getDate("date").getTime());
            }
            final T data = response.body();
            AppUtils.showToast("\n " + requestURL + " \n " + (data == null ? "No Data come from server" : data.toString()));
            if (data != null) {
                onSuccess(data);
            } else {
                // With an empty body, the status code is passed as a string, for example "201",
                // through an unchecked cast, so onSuccess receives a String whatever T is.
                onSuccess((T) ("" + code));
            }
        } else if (code == HttpsURLConnection.HTTP_UNAUTHORIZED && requestURL.contains("sign_in"))  {
            T loginResponse = null;

            if (response.errorBody() != null) {
                final Converter<ResponseBody, LoginResponseModel> converter = MazConnectAPIClient.getRetrofitClient().responseBodyConverter(LoginResponseModel.class, new Annotation[0]);

                try {
                    loginResponse = (T) converter.convert(response.errorBody());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if(loginResponse != null && ((LoginResponseModel) loginResponse).isShow_digital_sub()) {
                    onSuccess(loginResponse);
                } else if (loginResponse != null && !TextUtils.isEmpty(((LoginResponseModel) loginResponse).getError())) {
                    onError(((LoginResponseModel) loginResponse).getError()); // convert consumed the body errorString reads
                } else {
                    onError(errorString(requestURL, response));
                }
            }
        } else if (code == HttpsURLConnection.HTTP_FORBIDDEN) {
            onError(String.valueOf(code));
        } else if (requestURL.contains(AppConfig.kSubscriberStatusAPIUrl)) {
            T data = null;
            if (response.errorBody() != null) {
                final Converter<ResponseBody, PrintSubDataModel> converter = MazConnectAPIClient.getRetrofitClient().responseBodyConverter(PrintSubDataModel.class, new Annotation[0]);

                try {
                    data = (T) converter.convert(response.errorBody());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                onSuccess(data);
            }
        } else {
            onError(errorString(requestURL, response));
        }
    }

    /**
     * Uses the throwable's message, or a fixed fallback when there is none, for both the toast and
     * onError.
     */
    @Override
    public void onFailure(@NonNull final Call<T> call, final Throwable t) {
        final String error;
        if (t != null && t.getMessage() != null) {
            error = t.getMessage();
        } else {
            error = "Unknown error. Please try again";
        }
        AppUtils.showToast("\n" + call.request().toString() + " \n " + error);
        onError(error);
    }

    /**
     * Picks the message in three steps: the "error" field of a JSON error body, then the HTTP
     * status message, then "Some error occurred". Example: the body {"error":"Bad token"} gives
     * "Bad token", while a body that is not JSON throws, skips the status-message step and yields
     * "Some error occurred". Reading the body consumes it, so this can run only once per response.
     */
    private String errorString(String requestURL, Response<T> response) {
        String error = "";
        try {
            if (!AppUtils.isEmpty(response) && !AppUtils.isEmpty(response.errorBody())) {
                final JSONObject object = new JSONObject(response.errorBody().string());
                if (object.has("error")) {
                    error = object.getString("error");
                }
            }
            if (AppUtils.isEmpty(error) && !AppUtils.isEmpty(response)) {
                error = response.message();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (TextUtils.isEmpty(error)) {
            error = "Some error occurred";
        }
        AppUtils.showToast(requestURL + " \n " + error);
        return error;
    }

    public abstract void onSuccess(T response);

    public abstract void onError(String errorMessage);
}
