/*
 * Builds the user payload for account requests. It is either an anonymous temporary user named by
 * a UUID, or a user whose credential fields are chosen by a numeric login type. Each path through
 * the constructors that sets anything also sets app_id from AppConstants.APP_ID, and fields a path
 * does not pick stay null. toString prints every field except go_oauth_token, key and gdpr.
 */
package core2.maz.com.core2.data.model;

import core2.maz.com.core2.constants.AppConstants;

import java.io.Serializable;

public class UserModel implements Serializable {

    private String temp_username;
    private boolean temp_user;
    private String tw_auth_secret;
    private String tw_oauth_token;
    private String display_name;
    private String fb_oauth_token;
    private String email;
    private String password;
    private String app_id;
    private String go_oauth_token;
    private String app_type;
    private String key;
    /**
     * Neither constructor sets this field; only setGdpr fills it.
     */
    private GdprModel gdpr;

    public GdprModel getGdpr() {
        return gdpr;
    }

    public void setGdpr(GdprModel gdpr) {
        this.gdpr = gdpr;
    }

    /**
     * Marks the user as temporary and uses the given uuid as its name, while email, password and
     * tokens stay null.
     */
    public UserModel(String uuid) {
        app_id = AppConstants.APP_ID;
        temp_user = true;
        temp_username = uuid;
    }

    /**
     * @param type     selects which credentials are set: 0 and 1 use email and password (or the API key),
     *                 2 the Facebook token, 4 the Twitter token and secret, 6 the Google token
     * @param password password for types 0 and 1
     */
    public UserModel(int type, String email, String password, String auth_token, String tw_oauth_token, String tw_oauth_secret, String go_oauth_token) {
        // A type outside 0 to 7 matches no case, so every field, app_id included, stays null and
        // temp_user stays false.
        switch (type) {
            case 0: {
                app_id = AppConstants.APP_ID;
                app_type = "ComboApp";
                this.email = email;
                // When this AppConstants check is true, AppConstants.MAZ_API_KEY goes into key and
                // password stays null; otherwise the password is stored and key stays null.
                if (!AppConstants.isBloomberg())
                    this.password = password;
                else
                    this.key = AppConstants.MAZ_API_KEY;
            }
            break;
            // Does exactly the same steps as case 0, so types 0 and 1 build identical objects.
            case 1: {
                app_id = AppConstants.APP_ID;
                app_type = "ComboApp";
                this.email = email;
                if (!AppConstants.isBloomberg())
                    this.password = password;
                else
                    this.key = AppConstants.MAZ_API_KEY;
            }
            break;
            // Keeps the email and auth_token as the Facebook token but leaves app_type null,
            // unlike types 0, 1 and 3.
            case 2: {
                app_id = AppConstants.APP_ID;
                this.email = email;
                this.fb_oauth_token = auth_token;
            }
            break;
            // Like type 0 without a password or key: only app_id, app_type and email are set.
            case 3: {
                app_id = AppConstants.APP_ID;
                app_type = "ComboApp";
                this.email = email;
            }
            break;
            // The only typed path that leaves email null; the Twitter token and secret are the
            // only credentials set.
            case 4: {
                app_id = AppConstants.APP_ID;
                this.tw_oauth_token = tw_oauth_token;
                this.tw_auth_secret = tw_oauth_secret;
            }
            break;
            // Types 5 and 7 each set only app_id and email, so they build identical objects.
            case 5: {
                app_id = AppConstants.APP_ID;
                this.email = email;
            }
            break;
            // go_oauth_token is set only here, and toString leaves it out.
            case 6: {
                app_id = AppConstants.APP_ID;
                this.email = email;
                this.go_oauth_token = go_oauth_token;
            }
            break;
            case 7: {
                app_id = AppConstants.APP_ID;
                this.email = email;
            }
            break;
        }
    }

    @Override
    public String toString() {
        return "UserModel{" +
                "temp_username='" + temp_username + '\'' +
                ", temp_user=" + temp_user +
                ", tw_auth_secret='" + tw_auth_secret + '\'' +
                ", tw_oauth_token='" + tw_oauth_token + '\'' +
                ", display_name='" + display_name + '\'' +
                ", fb_oauth_token='" + fb_oauth_token + '\'' +
                ", email='" + email + '\'' +
                ", password='" + password + '\'' +
                ", app_id='" + app_id + '\'' +
                ", app_type='" + app_type + '\'' +
                '}';
    }
}
