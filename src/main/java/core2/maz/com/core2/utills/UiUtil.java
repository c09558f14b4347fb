/*
 * Shows and dismisses the app's dialogs on an Activity: a progress spinner, simple alerts and a
 * subscription prompt. Each one is shown only when the activity is not finishing, but the dialog
 * is still built and, where typed, returned. Alert buttons close their dialog through
 * dismissDialog. The subscription prompt sets result 931 on the caller, opens SubscriptionActivity
 * and finishes the caller.
 */
package core2.maz.com.core2.utills;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import core2.maz.com.core2.R;
import core2.maz.com.core2.ui.activities.SubscriptionActivity;

public class UiUtil {

    public static Dialog showProgressDialog(Activity context) {
        Dialog progressDialog = new ProgressDialog(context);
        // The transparent window background leaves only the inflated progress layout visible.
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog cannot be cancelled by the user, so the caller must close it with
        // dismissDialog.
        progressDialog.setCancelable(false);

        if (!context.isFinishing()) progressDialog.show();

        LayoutInflater factory = LayoutInflater.from(context);
        final View progressBar = factory.inflate(context.getResources().getLayout(R.layout.progress_bar_layout), null);
        // The content view is set after show(), which replaces the layout the dialog installs when
        // first shown. If the activity was finishing, the dialog gets the layout but stays hidden.
        progressDialog.setContentView(progressBar);
        return progressDialog;
    }

    /**
     * Safe to call with null or with a dialog that is already hidden. Any exception thrown by
     * dismiss is swallowed, so callers never see a failure.
     */
    public static void dismissDialog(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        }
    }


    /**
     * With a null activity it falls back to a toast and returns null. Otherwise it returns the
     * dialog even when it was not shown.
     */
    public static AlertDialog showAlertDialog(Activity activity, final String message, final boolean closeActivity) {
        if (activity != null) {
            final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setMessage(message);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Dismiss", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dismissDialog(alertDialog);
                    // When closeActivity is true, the activity is finished right after its dialog
                    // closes.
                    if (closeActivity)
                        activity.finish();
                }
            });
            alertDialog.setCancelable(false);

            if (!activity.isFinishing()) alertDialog.show();

            return alertDialog;
        }else
        {
            AppUtils.showToast(message);
        }

        return null;
    }

    public static void showDigitalSub(Activity activity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton(activity.getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

            }
        });

        builder.setPositiveButton(activity.getString(R.string.txt_subscribe_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The result is set before launchSubscriptionActivity finishes this activity, so
                // the caller that started it receives 931.
                activity.setResult(931);
                dialogInterface.dismiss();
                launchSubscriptionActivity(activity);
            }
        });

        AlertDialog dialog = builder.create();
        if (!activity.isFinishing()) dialog.show();
    }

    private static void launchSubscriptionActivity(Activity activity) {

        Intent subscriptionIntent = new Intent(activity, SubscriptionActivity.class);
        // Flags SubscriptionActivity to open in its digital-subscription mode.
        subscriptionIntent.putExtra("show_digital_sub", true);
        activity.startActivity(subscriptionIntent);
        activity.finish();
    }

    /**
     * Callback fired when the OK button is pressed, after the alert has been dismissed.
     */
    public interface OnAlertDismissHandler {
        void clickOk();
    }


    public static AlertDialog showAlertDialogWithListener(Activity activity,String message,
                                                   final  OnAlertDismissHandler  dismissHandler) {

        // The activity is not null-checked here, unlike in showAlertDialog. The handler may be
        // null.
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dismissDialog(alertDialog);
                if (dismissHandler != null) {
                    dismissHandler.clickOk();
                }
            }
        });
        alertDialog.setCancelable(false);
        if (!activity.isFinishing()) alertDialog.show();

        return alertDialog;

    }


}
