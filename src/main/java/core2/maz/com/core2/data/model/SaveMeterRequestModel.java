package core2.maz.com.core2.data.model;

/**
 * Sends the user's meter state to the server.
 */
public class SaveMeterRequestModel extends BaseModel {

    private MeterModel meters;

    public void setMeters(MeterModel meters) {
        this.meters = meters;
    }
}
