/*
 * Holds a free-view allowance: a free-view count, a reset-after value and a register-after value,
 * all starting at 0, plus a registerRequired flag that starts false. Values are stored as given;
 * nothing here rejects negatives or checks how the three numbers relate.
 */
package core2.maz.com.core2.data.model;

public class ViewModel {

    private int freeViews = 0;
    private int resetAfter = 0;
    private int registerAfter = 0;

    private boolean registerRequired;

    public int getFreeViews() {
        return freeViews;
    }

    public int getResetAfter() {
        return resetAfter;
    }

    public int getRegisterAfter() {
        return registerAfter;
    }

    public void setFreeViews(int freeViews) {
        this.freeViews = freeViews;
    }

    public void setResetAfter(int resetAfter) {
        this.resetAfter = resetAfter;
    }

    public void setRegisterAfter(int registerAfter) {
        this.registerAfter = registerAfter;
    }

    public boolean isRegisterRequired() {
        return registerRequired;
    }

    public void setRegisterRequired(boolean registerRequired) {
        this.registerRequired = registerRequired;
    }
}
