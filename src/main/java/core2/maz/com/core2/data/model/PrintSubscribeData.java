package core2.maz.com.core2.data.model;

/**
 * A print subscriber's credentials as posted with an order.
 */
public class PrintSubscribeData {

    private boolean combo;

    private String brand_id;

    private SubscribeDataModel subscriber_data;

    public PrintSubscribeData(boolean combo, String brandId, SubscribeDataModel subscriberData) {
        this.combo = combo;
        this.brand_id = brandId;
        this.subscriber_data = subscriberData;
    }
}
