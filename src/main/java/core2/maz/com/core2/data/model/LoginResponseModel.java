/*
 * Adds the login reply's fields to ResponseModel; each has only a getter, and the primitive fields
 * read 0 or false when nothing sets them.
 */
package core2.maz.com.core2.data.model;

/**
 * Reply to sign-in, registration, print-credential and password-reset calls.
 */
public class LoginResponseModel extends ResponseModel {

    private long user_id;

    /**
     * Separate from BaseModel's auth_token, which Utils supplies when a request is built.
     */
    private String auth_token;

    private String display_name;

    private String email;

    private boolean already_exists;

    private boolean show_digital_sub;

    public long getUser_id() {
        return user_id;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getEmail() {
        return email;
    }

    public boolean isAlready_exists() {
        return already_exists;
    }

    public boolean isShow_digital_sub() {
        return show_digital_sub;
    }
}
