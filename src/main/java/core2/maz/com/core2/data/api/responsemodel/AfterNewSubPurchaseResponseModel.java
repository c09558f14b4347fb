/*
 * Has the same fields, getters and auth-type rule as AfterExistSubLoginResponseModel, but the two
 * classes share no supertype, so a change to one does not reach the other. Only headerImage and
 * authType can be set after construction.
 */
package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.data.model.UnifiedLoginStrings;
import core2.maz.com.core2.ui.login.AuthType;

public class AfterNewSubPurchaseResponseModel {

    private String headerImage;

    private String headerImageAltTag;

    private boolean fb;

    private boolean em;

    private boolean tw;

    private boolean go;

    private boolean allowSkip;

    private UnifiedLoginStrings strings;

    private String authType;

    public String getHeaderImage() {
        return headerImage;
    }

    public String getHeaderImageAltTag() {
        return headerImageAltTag;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public boolean isAllowSkip() {
        return allowSkip;
    }

    public boolean isFb() {
        return fb;
    }

    public boolean isEm() {
        return em;
    }

    public boolean isTw() {
        return tw;
    }

    public boolean isGo() {
        return go;
    }

    public UnifiedLoginStrings getUnifiedLoginStrings() {
        return strings;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    /**
     * Only the exact, case-sensitive value "website" gives AUTH_WEBSITE; null or any other value,
     * such as "Website", gives AUTH_ONSCREEN.
     */
    public AuthType getAuthViewType() {
        if(this.getAuthType()!=null && this.getAuthType().equals("website")) {
            return AuthType.AUTH_WEBSITE;
        }else{
            return AuthType.AUTH_ONSCREEN;
        }
    }
}
