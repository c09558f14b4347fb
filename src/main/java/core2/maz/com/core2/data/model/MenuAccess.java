/*
 * Serializable holder pairing an int named timed, which defaults to 0, with an IAP object that
 * stays null until setIap is called.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;

public class MenuAccess implements Serializable {

    private int timed;

    private IAP iap;

    public MenuAccess() {
    }

    public int getTimed() {
        return timed;
    }

    public void setTimed(int timed) {
        this.timed = timed;
    }

    public IAP getIap() {
        return iap;
    }

    public void setIap(IAP iap) {
        this.iap = iap;
    }
}
