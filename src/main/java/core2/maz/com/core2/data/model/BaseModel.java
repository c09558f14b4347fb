package core2.maz.com.core2.data.model;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.utills.Utils;

/**
 * Base of the user sync requests: who is asking (auth_token), for which app (token) and from
 * which platform. Filled from the signed-in (or temporary) user when built.
 */
public class BaseModel {

    private String auth_token;

    private String token;

    private String platform;

    public BaseModel() {
        auth_token = Utils.getAuthToken();
        token = AppConstants.MAZ_API_KEY;
        platform = AppConstants.isAmazon ? "amazon_mobile" : "android_mobile";
    }

    public String getAuth_token() {
        return auth_token;
    }

    public String getToken() {
        return token;
    }

    public String getPlatform() {
        return platform;
    }
}
