/*
 * Groups the configuration for several authentication and subscription screens into one object. It
 * holds three auth screen models (registration wall, first save, existing subscriber), two
 * post-purchase or post-login models, a new-subscription block, shared colors and URLs, and a
 * barrier header text. Each part is null until set. Callers that pick a screen reach its AuthType
 * through that model's getAuthViewType. Several accessors are named after the model type while the
 * fields keep short names such as firstSave or afterNewSubPur.
 */
package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.data.model.UnifiedLoginColor;
import core2.maz.com.core2.data.model.UnifiedLoginUrls;

public class LoginUiMetaData {

    /**
     * Short field names such as afterExistSubLogin and afterNewSubPur are what a field-name
     * serializer matches. The longer accessor names are not.
     */
    private AfterExistSubLoginResponseModel afterExistSubLogin;
    private AfterNewSubPurchaseResponseModel afterNewSubPur;
    private String barrierHeaderText;

    /**
     * The accessors appear before the field they serve, which is legal in Java.
     */
    public RegisterResponseModel getRegistrationWall() {
        return registrationWall;
    }

    public void setRegistrationWall(RegisterResponseModel registrationWall) {
        this.registrationWall = registrationWall;
    }

    private RegisterResponseModel registrationWall;

    /**
     * Returns the firstSave field.
     */
    public FirstSaveResponseModel getFirstSaveResponseModel() {
        return firstSave;
    }

    public void setFirstSaveResponseModel(FirstSaveResponseModel firstSave) {
        this.firstSave = firstSave;
    }

    private FirstSaveResponseModel firstSave;
    /**
     * This and the two fields above share the same field layout and AuthType mapping, so a change
     * to one usually applies to all three.
     */
    private ExistingSubscriberResponseModel existingSubscriber;

    public ExistingSubscriberResponseModel getExistingSubscriberResponseModel() {
        return existingSubscriber;
    }
    public void setExistingSubscriberResponseModel(ExistingSubscriberResponseModel existingSubscriber) {
        this.existingSubscriber = existingSubscriber;
    }

    public AfterNewSubPurchaseResponseModel getAfterNewSubPurchaseResponseModel() {
        return afterNewSubPur;
    }
    /**
     * Colors and URLs here are shared across sections. NewSubResponse also carries its own colors.
     */
    private UnifiedLoginColor colors;
    private UnifiedLoginUrls urls;
    private NewSubResponse newSub;

    public void setAfterNewSubPurchaseResponseModel(AfterNewSubPurchaseResponseModel afterNewSubPur) {
        this.afterNewSubPur = afterNewSubPur;
    }

    public AfterExistSubLoginResponseModel getAfterExistSubLoginResponseModel() {
        return afterExistSubLogin;
    }

    public void setAfterExistSubLoginResponseModel(AfterExistSubLoginResponseModel afterExistSubLogin) {
        this.afterExistSubLogin = afterExistSubLogin;
    }

    public UnifiedLoginColor getUnifiedLoginColor() {
        return colors;
    }

    public void setUnifiedLoginColor(UnifiedLoginColor colors) {
        this.colors = colors;
    }

    public UnifiedLoginUrls getUnifiedLoginUrls() {
        return urls;
    }

    public void setUnifiedLoginUrls(UnifiedLoginUrls urls) {
        this.urls = urls;
    }

    /**
     * Getter only. No setter exists for newSub.
     */
    public NewSubResponse getNewSub() {
        return newSub;
    }

    public String getBarrierHeaderText() {
        return barrierHeaderText;
    }

    public void setBarrierHeaderText(String barrierHeaderText) {
        this.barrierHeaderText = barrierHeaderText;
    }
}
