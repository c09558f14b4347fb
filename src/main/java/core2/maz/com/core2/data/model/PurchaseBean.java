/*
 * Mutable record of one purchase: a sku code, a provider, two long timestamps and three flags,
 * with toString printing every field. The provider starts as "android", isIap and isActive start
 * false, and both timestamps start at 0 until their setters run.
 */
package core2.maz.com.core2.data.model;

public class PurchaseBean {

    private boolean isIap=false;

    private String skuCode;

    /**
     * Used when setProvider is never called; setProvider(null) replaces it with null.
     */
    private String provider="android";


    private boolean allAccess;

    private long purchaseDateTime;

    /**
     * Spelled "expiracy" in both the field and its accessors. It is stored as a long with no unit
     * check here and is 0 until set.
     */
    private long expiracyDateTime;

    private boolean isActive = false;

    public boolean isIap() {
        return isIap;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isAllAccess() {
        return allAccess;
    }

    public void setAllAccess(boolean allAccess) {
        this.allAccess = allAccess;
    }

    public void setIap(boolean iap) {
        isIap = iap;
    }

    public String getProvider() {
        return provider;
    }

    public String getSkuCode() {
        return skuCode;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }

    public long getExpiracyDateTime() {
        return expiracyDateTime;
    }

    public void setExpiracyDateTime(long expiracyDateTime) {
        this.expiracyDateTime = expiracyDateTime;
    }

    public long getPurchaseDateTime() {
        return purchaseDateTime;
    }

    public void setPurchaseDateTime(long purchaseDateTime) {
        this.purchaseDateTime = purchaseDateTime;
    }

    /**
     * Prints the raw long timestamps, not formatted dates.
     */
    @Override
    public String toString() {
        return "PurchaseBean{" +
                "isIap=" + isIap +
                ", skuCode='" + skuCode + '\'' +
                ", provider='" + provider + '\'' +
                ", allAccess=" + allAccess +
                ", purchaseDateTime=" + purchaseDateTime +
                ", expiracyDateTime=" + expiracyDateTime +
                ", isActive=" + isActive +
                '}';
    }
}
