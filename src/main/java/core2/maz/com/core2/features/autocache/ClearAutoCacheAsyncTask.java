package core2.maz.com.core2.features.autocache;

import android.app.Activity;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;

import core2.maz.com.core2.R;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;

/**
 * Removes what auto-cache stored for offline use: the cached articles and images, and the
 * prefetched cover images. With showMessage the user is told when it is done.
 */
public class ClearAutoCacheAsyncTask extends AsyncTask<Void, Void, Void> {

    private final Activity activity;
    private final boolean showMessage;

    public ClearAutoCacheAsyncTask(Activity activity, boolean showMessage) {
        this.activity = activity;
        this.showMessage = showMessage;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        AppUtils.deleteRecursive(FileManager.getFolderOnExternalDirectory(AppUtils.AUTO_CACHE_FOLDER));
        Glide.get(activity.getApplicationContext()).clearDiskCache();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (showMessage && !activity.isFinishing()) {
            UiUtil.showAlertDialog(activity, activity.getString(R.string.txt_cache_cleared), false);
        }
    }
}
