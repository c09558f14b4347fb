package core2.maz.com.core2.constants;

public class Constant {

    public static final String RATE_US_DIALOG_BROADCAST_EVENT = "rate_us_dialog_event";

    public enum Continent {
        EU, AS, NA, AF, AN, SA, OC
    }
}
