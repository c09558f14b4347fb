/*
 * Represents a subscription product: an active flag, product ID, provider and a list of
 * DurationModel entries. Because the class is Serializable, serializing it with a non-null
 * durations list needs DurationModel to be Serializable too, or Java throws
 * NotSerializableException.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SubscriptionModel implements Serializable {

    private boolean is_active;

    public boolean isIs_active() {
        return is_active;
    }

    // Does not change is_active.
    public void setIs_active(boolean is_active) {
    }

    private String product_id;
    private String provider;
    private ArrayList<DurationModel> durations;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * Returns the list itself, so adding or removing entries changes this model; it is null if
     * never set.
     */
    public ArrayList<DurationModel> getDurations() {
        return durations;
    }

    public void setDurations(ArrayList<DurationModel> durations) {
        // Keeps the caller's list rather than a copy, so later edits to that list show up here.
        this.durations = durations;
    }

    @Override
    public String toString() {
        // durations is printed through ArrayList.toString, which calls toString on each
        // DurationModel.
        return "SubscriptionModel{" +
                "is_active=" + is_active +
                ", product_id='" + product_id + '\'' +
                ", provider='" + provider + '\'' +
                ", durations=" + durations +
                '}';
    }
}
