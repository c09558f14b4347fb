package core2.maz.com.core2.data.model;

import java.io.Serializable;

/**
 * One period of a subscription; the dates are kept as the server sends them.
 */
public class DurationModel implements Serializable {

    private String start_date;

    private String end_date;

    private boolean all_access;

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public boolean isAllAccess() {
        return all_access;
    }

    @Override
    public String toString() {
        return "DurationModel{" +
                "start_date='" + start_date + '\'' +
                ", end_date='" + end_date + '\'' +
                ", all_access=" + all_access +
                '}';
    }
}
