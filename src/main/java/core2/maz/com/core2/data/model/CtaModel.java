package core2.maz.com.core2.data.model;

/**
 * The feed's call-to-action settings; metering holds the free-view limits.
 */
public class CtaModel {

    private ViewModel metering;

    public ViewModel getMetering() {
        return metering;
    }
}
