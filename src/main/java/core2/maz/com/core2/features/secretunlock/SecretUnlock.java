/*
 * Stores one code string in a private SharedPreferences file and, when a code is present, sends it
 * on through ApiManager. The singleton keeps the Context from the first getInstance call, and
 * later calls reuse that instance.
 */
package core2.maz.com.core2.features.secretunlock;

import android.content.Context;
import android.content.SharedPreferences;

import core2.maz.com.core2.data.api.mazapiclient.ApiManager;

public class SecretUnlock {
    private static SecretUnlock mInstance;
    Context context;
    SharedPreferences secretData;

    public static SecretUnlock getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SecretUnlock(context);
        }
        return mInstance;
    }

    public SecretUnlock(Context context) {
        this.context = context;
        secretData = context.getSharedPreferences("mSecretData", Context.MODE_PRIVATE);
    }

    public String getSecretCode() {
        // Returns an empty string when no code is stored, so callers should use isCodeValid to
        // tell whether a code exists.
        return secretData.getString("code", "");
    }

    public boolean isCodeValid() {
        // Checks only that the key exists, not its contents; after revokeCode clears the file,
        // this returns false.
        return secretData.contains("code");
    }

    public void setSecretCode(String code) {
        SharedPreferences.Editor editor = secretData.edit();
        editor.putString("code", code);
        editor.commit();
    }

    public void revokeCode() {
        SharedPreferences.Editor editor = secretData.edit();
        editor.clear();
        editor.commit();
    }

    public void requestSecretCode() {
        if (isCodeValid())
            ApiManager.makeSecretUnlockCall(secretData.getString("code", ""), false, null, false);
    }

}
