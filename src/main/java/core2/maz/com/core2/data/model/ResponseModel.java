package core2.maz.com.core2.data.model;

/**
 * Common reply of the user sync service: whether the call succeeded, and the error if not.
 */
public class ResponseModel {

    protected boolean success;

    protected String error;

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }
}
