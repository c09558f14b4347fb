package core2.maz.com.core2.data.model;

import core2.maz.com.core2.data.api.responsemodel.SectionGradientResponseModel;

/**
 * A top-to-bottom background gradient; both ends are colour strings such as "#RRGGBB".
 */
public class SectionGradient {

    private String top;

    private String bottom;

    SectionGradient(SectionGradientResponseModel model) {
        top = model.getTop();
        bottom = model.getBottom();
    }

    public String getTop() {
        return top;
    }

    public String getBottom() {
        return bottom;
    }
}
