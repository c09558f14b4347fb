/*
 * Serializable record of a meter with a type plus one of two payload shapes: a start date with a
 * list of view strings, or a list of string maps stored as time. Each constructor fills only its
 * own shape and leaves the other fields null. toString prints all four fields, so unfilled ones
 * appear as null.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class MeterModel implements Serializable {

    private String type;

    private ArrayList<HashMap<String, String>> time;

    private String meterStartDate;

    private ArrayList<String> views;

    public MeterModel(String type, String meterStartDate, ArrayList<String> views) {
        this.type = type;
        this.meterStartDate = meterStartDate;
        this.views = views;
    }

    /**
     * Leaves meterStartDate and views null; setMeterStartDate and setViews can fill them in later.
     */
    public MeterModel(String type, ArrayList<HashMap<String, String>> time) {
        this.type = type;
        this.time = time;
    }

    public String getMeterStartDate() {
        return meterStartDate;
    }

    public void setMeterStartDate(String meterStartDate) {
        this.meterStartDate = meterStartDate;
    }

    public String getType() {
        return type;
    }

    public ArrayList<HashMap<String, String>> getTime() {
        return time;
    }

    public void setTime(ArrayList<HashMap<String, String>> time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<String> getViews() {
        return views;
    }

    public void setViews(ArrayList<String> views) {
        this.views = views;
    }

    @Override
    public String toString() {
        return "MeterModel{" +
                "type='" + type + '\'' +
                ", time=" + time +
                ", meterStartDate='" + meterStartDate + '\'' +
                ", views=" + views +
                '}';
    }
}
