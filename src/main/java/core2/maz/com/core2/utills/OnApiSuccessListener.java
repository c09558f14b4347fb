package core2.maz.com.core2.utills;

/**
 * Result of an API call that returns nothing the caller needs.
 */
public interface OnApiSuccessListener {

    void onSuccess();

    void onError();
}
