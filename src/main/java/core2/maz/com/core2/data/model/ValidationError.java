/*
 * Pairs a validation message with an integer code. The one-argument constructor leaves the code at
 * 0, which cannot be told apart from an explicit code of 0.
 */
package core2.maz.com.core2.data.model;

public class ValidationError {

    private String validationErrorMessage;
    private int validationErrorCode;

    public ValidationError(String validationErrorMessage) {
        this.validationErrorMessage = validationErrorMessage;
    }

    public ValidationError(int validationErrorCode, String validationErrorMessage) {
        this.validationErrorCode = validationErrorCode;
        this.validationErrorMessage = validationErrorMessage;
    }

    /**
     * The name differs from the field it writes, validationErrorMessage, which
     * getValidationMessage reads back.
     */
    public void setErrorMessage(String validationErrorMessage) {
        this.validationErrorMessage = validationErrorMessage;
    }

    public String getValidationMessage() {
        return validationErrorMessage;
    }

    public int getValidationErrorCode() {
        return validationErrorCode;
    }

    public void setValidationErrorCode(int validationErrorCode) {
        this.validationErrorCode = validationErrorCode;
    }
}
