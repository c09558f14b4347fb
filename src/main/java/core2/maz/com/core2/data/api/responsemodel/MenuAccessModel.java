/*
 * Serializable pair of an int timed value and an IAPModel, both read-only here.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

public class MenuAccessModel implements Serializable {

    private int timed;
    private IAPModel androidIap;

    public int getTimed() {
        return timed;
    }

    public IAPModel getIapModel() {
        return androidIap;
    }
}
