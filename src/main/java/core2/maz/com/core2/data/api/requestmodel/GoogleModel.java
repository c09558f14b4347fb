package core2.maz.com.core2.data.api.requestmodel;

/**
 * The Play store product a subscription was bought as.
 */
public class GoogleModel {

    private String packageName;

    private String productId;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
