/*
 * Mutable holder for a SubscribeDataModel, a combo flag and a brand_id string.
 */
package core2.maz.com.core2.data.model;

public class PrintSubCredentialModel {

    private  SubscribeDataModel subscriber_data;

    private boolean combo;

    private String brand_id;


    public boolean isCombo() {
        return combo;
    }

    /**
     * Accessor names differ from the fields they use: getSubscriberdata and setSubscriberdata work
     * on subscriber_data, and getPublisherid and setPublisherid work on brand_id.
     */
    public SubscribeDataModel getSubscriberdata() {
        return subscriber_data;
    }

    public void setSubscriberdata(SubscribeDataModel subscriber_data) {
        this.subscriber_data = subscriber_data;
    }

    public void setCombo(boolean combo) {
        this.combo = combo;
    }

    public String getPublisherid() {
        return brand_id;
    }

    public void setPublisherid(String brand_id) {
        this.brand_id = brand_id;
    }
}
