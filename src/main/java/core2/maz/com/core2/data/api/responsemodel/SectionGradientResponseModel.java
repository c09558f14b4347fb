/*
 * Holds a section's top and bottom color strings, read through getTop and getBottom; both are null
 * when unset.
 */
package core2.maz.com.core2.data.api.responsemodel;

public class SectionGradientResponseModel {

    private String topColor;
    private String bottomColor;

    public String getTop() {
        return topColor;
    }

    public String getBottom() {
        return bottomColor;
    }
}
