/*
 * Holds one subscriber's access record: start and end dates as strings, two access flags, and a
 * user message title and description. It is Serializable, so it can be passed or stored as a
 * whole. isAllAccessActive combines the two flags, and the other methods each read or write a
 * single field.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;

public class SubscriberDataModel implements Serializable {
    /**
     * Dates are kept as raw strings, and nothing in this class parses them or checks their format
     * or order.
     */
    String start_date;
    String end_date;
    boolean all_access;
    boolean active;
    String description;
    String title;

    public String getStartdate() {
        return start_date;
    }

    public void setStartdate(String start_date) {
        this.start_date = start_date;
    }

    public String getEnddate() {
        return end_date;
    }

    public void setEnddate(String end_date) {
        this.end_date = end_date;
    }

    public boolean isAllAccess() {
        return all_access;
    }

    public void setAllAccess(boolean all_access) {
        this.all_access = all_access;
    }

    public String getUserMessageDescription() {
        return description;
    }

    public void setUserMessageDescription(String description) {
        this.description = description;
    }

    public String getUserMessageTitle() {
        return title;
    }

    public void setUserMessageTitle(String title) {
        this.title = title;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * True only when active and all_access are both true; for example, active true with all_access
     * false gives false.
     */
    public boolean isAllAccessActive(){
        if(active && all_access)
            return true;
        else
            return false;
    }

    @Override
    public String toString() {
        // Prints every field, with strings in single quotes, so a null string appears as 'null'.
        return "SubscriberDataModel{" +
                "start_date='" + start_date + '\'' +
                ", end_date='" + end_date + '\'' +
                ", all_access=" + all_access +
                ", active=" + active +
                ", description='" + description + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
