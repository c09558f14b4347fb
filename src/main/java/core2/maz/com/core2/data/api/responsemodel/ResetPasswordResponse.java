/*
 * Carries three read-only password-reset settings: two flags and one web address, exposed through
 * getters and printed by toString. Nothing in this class assigns the fields, so they stay false
 * and null unless code outside it sets them.
 */
package core2.maz.com.core2.data.api.responsemodel;

public class ResetPasswordResponse {

    public boolean isShowMultipleForgotPassword() {
        return showMultipleForgotPassword;
    }

    public String getExtForgotPasswordWebUrl() {
        return extForgotPasswordWebUrl;
    }

    public boolean isExtForgotPasswordAPI() {
        return extForgotPasswordAPI;
    }

    private boolean showMultipleForgotPassword;
    private String extForgotPasswordWebUrl;
    private boolean extForgotPasswordAPI;

    @Override
    public String toString() {
        return "ResetPasswordResponse{" +
                "showMultipleForgotPassword=" + showMultipleForgotPassword +
                ", extForgotPasswordWebUrl='" + extForgotPasswordWebUrl + '\'' +
                ", extForgotPasswordAPI=" + extForgotPasswordAPI +
                '}';
    }


}
