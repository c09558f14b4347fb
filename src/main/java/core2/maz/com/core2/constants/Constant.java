package core2.maz.com.core2.constants;

public class Constant {

    public static final String RATE_US_DIALOG_BROADCAST_EVENT = "rate_us_dialog_event";

    /** Continent codes; toString gives the name callers compare with ("ASIA", "EUROPE"). */
    public enum Continent {
        EU("EUROPE"), AS("ASIA"), NA("NORTH AMERICA"), AF("AFRICA"), AN("ANTARCTICA"), SA("SOUTH AMERICA"), OC("OCEANIA");

        private final String name;

        Continent(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
