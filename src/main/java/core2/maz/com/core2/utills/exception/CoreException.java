package core2.maz.com.core2.utills.exception;

/**
 * An error of the app's own logic that callers are expected to handle.
 */
public class CoreException extends Exception {

    public CoreException(String message) {
        super(message);
    }
}
