/*
 * Checks sign-in and form input, returning null when the input is valid or a ValidationError with
 * code 0 and a localized message when it is not. A blank field is reported before any format
 * check, so the user sees one message at a time.
 */
package core2.maz.com.core2.managers;

import android.content.Context;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.model.ValidationError;
import core2.maz.com.core2.utills.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationManager {

    /**
     * A blank address gets the blank-field message; otherwise a failed isValidEmail check gets the
     * invalid-email message.
     */
    public static ValidationError validateEmailId(String emailAddress) {
        Context appContext = MyApplication.getAppContext();
        if (isFieldEmpty(emailAddress)) {
            String errorMsg = appContext.getResources().getString(R.string.validation_blank_field_email);
            ValidationError validationError = new ValidationError(0, errorMsg);
            return validationError;
        } else if (!isValidEmail(emailAddress)) {
            String errorMsg = appContext.getResources().getString(R.string.validation_invalid_email_msg);
            ValidationError validationError = new ValidationError(0, errorMsg);
            return validationError;
        }
        return null;
    }

    public static boolean isFieldEmpty(String fieldValue) {
        return AppUtils.isEmpty(fieldValue);
    }

    public static boolean isValidEmail(String email) {
        String emailRegexStr = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(emailRegexStr);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static ValidationError validatePassword(String password) {
        Context appContext = MyApplication.getAppContext();
        if (isFieldEmpty(password)) {
            String errorMsg = appContext.getResources().getString(R.string.validation_blank_field_password);
            ValidationError validationError = new ValidationError(0, errorMsg);
            return validationError;
        } else if (password.length() < 6 && !AppConstants.isBloomberg()) {
            String errorMsg = appContext.getResources().getString(R.string.validation_password);
            ValidationError validationError = new ValidationError(0, errorMsg);
            return validationError;
        }
        return null;
    }

    /**
     * Checks only that the field is non-blank, returning null when filled.
     */
    public static ValidationError validatePrintSubFields(String fieldValue) {
        ValidationError validationError = null;
        Context appContext = MyApplication.getAppContext();
        if (ValidationManager.isFieldEmpty(fieldValue)) {
            String errorMsg = appContext.getResources().getString(R.string.validation_blank_field);
            validationError = new ValidationError(0, errorMsg);
        }
        return validationError;
    }
}
