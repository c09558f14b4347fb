package core2.maz.com.core2.data.model;

/**
 * The user's meter state as stored on the server.
 */
public class GetMeterResponseModel {

    private MeterModel meters;

    public MeterModel getMeters() {
        return meters;
    }
}
