package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/**
 * The in-app product that unlocks an item: store identifier and price.
 */
public class IAPModel implements Serializable {

    private String identifier;

    private float price;

    public String getIdentifier() {
        return identifier;
    }

    public float getPrice() {
        return price;
    }
}
