package core2.maz.com.core2.data.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Play store purchase, read from the store's purchase data JSON (INAPP_PURCHASE_DATA).
 */
public class GooglePurchase {

    private String packageName;

    private String sku;

    private long purchaseTime;

    private String token;

    /**
     * @param purchaseData the store's purchase JSON
     * @param signature    the store's signature of it; verified by the caller, not kept
     */
    public GooglePurchase(String purchaseData, String signature) throws JSONException {
        JSONObject json = new JSONObject(purchaseData);
        packageName = json.optString("packageName");
        sku = json.optString("productId");
        purchaseTime = json.optLong("purchaseTime");
        token = json.optString("purchaseToken");
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getToken() {
        return token;
    }
}
