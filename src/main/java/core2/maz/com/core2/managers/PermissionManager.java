package core2.maz.com.core2.managers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public class PermissionManager {

    /**
     * True when the app may write to shared storage; otherwise asks the user and returns false, the
     * answer coming to the activity's onRequestPermissionsResult with requestCode.
     */
    public static boolean isStoragePermissionGranted(Activity activity, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        return false;
    }
}
