/*
 * Holds the settings for one authentication screen: a header image and its alt text, whether the
 * user may skip, a raw auth type string, four boolean flags and a UnifiedLoginStrings text bundle.
 * The fields sit behind plain getters and setters. The only logic is getAuthViewType, which turns
 * the authType string into an AuthType value.
 */
package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.data.model.UnifiedLoginStrings;
import core2.maz.com.core2.ui.login.AuthType;

public class ExistingSubscriberResponseModel {

    private  String headerImage;
    private  String headerImageAltTag;
    private boolean allowSkip;
    private String authType;

    private boolean fb;
    private boolean em;
    private boolean tw;
    private boolean go;
    private UnifiedLoginStrings strings;

    public String getHeaderImage() {
        return headerImage;
    }

    public String getHeaderImageAltTag() {
        return headerImageAltTag;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public boolean isFb() {
        return fb;
    }

    public void setFb(boolean fb) {
        this.fb = fb;
    }

    public boolean isEm() {
        return em;
    }

    public void setEm(boolean em) {
        this.em = em;
    }

    public boolean isTw() {
        return tw;
    }

    public void setTw(boolean tw) {
        this.tw = tw;
    }

    public boolean isGo() {
        return go;
    }

    /**
     * The accessor names differ from the field name strings, so a name-matching serializer sees
     * the key strings rather than unifiedLoginStrings.
     */
    public UnifiedLoginStrings getUnifiedLoginStrings() {
        return strings;
    }

    public void setUnifiedLoginStrings(UnifiedLoginStrings strings) {
        this.strings = strings;
    }

    public boolean isAllowSkip() {
        return allowSkip;
    }

    public void setAllowSkip(boolean allowSkip) {
        this.allowSkip = allowSkip;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    /**
     * Only the exact, case-sensitive value "website" gives AUTH_WEBSITE. Null, "Website", an empty
     * string or any other value falls back to AUTH_ONSCREEN. The null check runs first, so equals
     * is never called on null.
     */
    public AuthType getAuthViewType() {
        if (getAuthType()!=null && getAuthType().equals("website"))
            return AuthType.AUTH_WEBSITE;
        return  AuthType.AUTH_ONSCREEN;
    }
}
