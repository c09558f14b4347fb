/*
 * Read-only pair of an int timed value, zero when never set, and an IAPModelResponse. toString
 * prints both, the nested model through its own toString.
 */
package core2.maz.com.core2.data.api.responsemodel;

public class MenuAccessModelResponse {

    private int timed;
    private IAPModelResponse iapModel;

    public int getTimed() {
        return timed;
    }

    public IAPModelResponse getIapModel() {
        return iapModel;
    }

    @Override
    public String toString() {
        return "MenuAccessModelResponse{" +
                "timed=" + timed +
                ", iapModel=" + iapModel +
                '}';
    }
}
