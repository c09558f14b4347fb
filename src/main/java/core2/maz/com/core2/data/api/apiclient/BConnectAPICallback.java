package core2.maz.com.core2.data.api.apiclient;

import android.app.Activity;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapts Retrofit's callback for the BConnect API: a 2xx reply goes to onSuccess, anything else to
 * onError with the server's "error" text. Nothing is reported once the activity is finishing.
 */
public abstract class BConnectAPICallback<T> implements Callback<T> {

    private final Activity activity;

    public BConnectAPICallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (activity.isFinishing()) return;
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(response.body());
            return;
        }
        String error = response.message();
        try {
            if (response.errorBody() != null)
                error = new JSONObject(response.errorBody().string()).optString("error", error);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onError(error);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (!activity.isFinishing())
            onError(t.getMessage() == null ? "Unknown error. Please try again" : t.getMessage());
    }

    public abstract void onSuccess(T response);

    public abstract void onError(String errorMessage);
}
