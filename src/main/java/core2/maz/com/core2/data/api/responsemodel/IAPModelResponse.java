package core2.maz.com.core2.data.api.responsemodel;

/**
 * The in-app product of a saved article's access settings.
 */
public class IAPModelResponse {

    private String identifier;

    private float price;

    @Override
    public String toString() {
        return "IAPModelResponse{" +
                "identifier='" + identifier + '\'' +
                ", price=" + price +
                '}';
    }
}
