/*
 * Serializable holder for a subscription record: a title and description exposed as user message
 * text, start and end dates kept as strings, a renewal URL string and four flags. Only
 * isAllAccessActive combines fields; everything else is a plain getter or setter. Three fields,
 * cds_renewal_url, show_inapp and show_digital_sub, have getters but no setters. toString lists
 * all nine fields under their field names.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;

public class PrintSubDataModel implements Serializable {

    private String cds_renewal_url;

    private String title;

    private String description;

    private String start_date;

    private String end_date;

    private boolean all_access;

    private boolean active;

    private boolean show_inapp;

    private boolean show_digital_sub;


    public boolean isShow_digital_sub() {
        return show_digital_sub;
    }

    public boolean isShow_inapp() {
        return show_inapp;
    }

    public String getCds_renewal_url() {
        return cds_renewal_url;
    }


    /**
     * Reads the title field, which setUserMessageTitle writes; description works the same way
     * through getUserMessageDescription.
     */
    public String getUserMessageTitle() {
        return title;
    }

    public void setUserMessageTitle(String title) {
        this.title = title;
    }

    public String getUserMessageDescription() {
        return description;
    }

    public void setUserMessageDescription(String description) {
        this.description = description;
    }

    /**
     * Dates are kept as raw strings, with no parsing or range check here.
     */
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


    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * True only when active and all_access are both true. For example, active true with all_access
     * false gives false, and all_access true on an inactive record also gives false.
     */
    public boolean isAllAccessActive(){
        if(active && all_access)
            return true;
        else
            return false;
    }

    @Override
    public String toString() {
        return "PrintSubDataModel{" +
                "cds_renewal_url='" + cds_renewal_url + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", start_date='" + start_date + '\'' +
                ", end_date='" + end_date + '\'' +
                ", all_access=" + all_access +
                ", active=" + active +
                ", show_inapp=" + show_inapp +
                ", show_digital_sub=" + show_digital_sub +
                '}';
    }
}
