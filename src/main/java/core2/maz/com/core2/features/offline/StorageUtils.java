package core2.maz.com.core2.features.offline;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.utills.UiUtil;

/**
 * Storage problems met while saving offline copies.
 */
public class StorageUtils {

    /**
     * Tells the user that the device storage is full, on the main thread (downloads call it from
     * their worker thread). A null activity gets a toast instead of a dialog.
     */
    public static void handleFullStorage(final Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UiUtil.showAlertDialog(activity, MyApplication.getAppContext().getString(R.string.msg_storage_full), false);
            }
        });
    }
}
