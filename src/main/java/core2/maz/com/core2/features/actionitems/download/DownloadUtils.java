package core2.maz.com.core2.features.actionitems.download;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.ActionItemUtils;
import core2.maz.com.core2.features.actionitems.save.SaveDeleteUtils;
import core2.maz.com.core2.features.audioplayer.audioutils.DownloadAudioAsyncTask;
import core2.maz.com.core2.features.offline.DownloadVideoAsyncTask;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.asynctasks.DownloadZipAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Offline copies: the download buttons of the themes (audio, video, pdf and hpub issues) and the
 * unpacking of hpub archives. Progress is kept in AppFeedManager.progressMap by the download tasks.
 */
public class DownloadUtils {

    /**
     * Unpacks Hpubs/&lt;id&gt;.zip into the folder Hpubs/&lt;id&gt;/.
     */
    public static void unzip(String id) {
        File zip = new File(FileManager.getFolderOnExternalDirectory("Hpubs"), id + ".zip");
        File folder = FileManager.getFolderOnExternalDirectory("Hpubs/" + id);
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(folder, entry.getName());
                if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts downloading the item; false when it did not start (offline, locked, not downloadable
     * or already downloading). The context must be the BaseActivity showing the item.
     */
    public static boolean handleDownLoadAction(Menu menu, Context context, boolean isPodCast) {
        if (menu == null || !isDownloadable(menu) || isDownloading(menu.getIdentifier())) return false;
        if (!AppUtils.isInternetAvailableOnDevice()) {
            UiUtil.showAlertDialog((Activity) context, context.getString(R.string.no_internet_msg), false);
            return false;
        }
        if (ActionItemUtils.isLocked((BaseActivity) context, menu)) {
            UiUtil.showAlertDialog((Activity) context, context.getString(R.string.feed_locked_msg), false);
            return false;
        }
        String id = menu.getIdentifier();
        String type = menu.getType();
        AsyncTask<Void, Integer, Void> task;
        if ("audio".equalsIgnoreCase(type)) {
            task = new DownloadAudioAsyncTask(id, mediaUrl(menu), true);
        } else if ("vid".equalsIgnoreCase(type)) {
            task = new DownloadVideoAsyncTask(context, id, mediaUrl(menu));
        } else {
            String url = "pdf".equalsIgnoreCase(type) || "apdf".equalsIgnoreCase(type)
                    ? menu.getContentUrl() + PersistentManager.getSignature() : menu.getHpubInfo();
            task = new DownloadZipAsyncTask(url, id) {
                // A PDF viewer following a download opens the file once the map is empty: this one
                // is done, and the finished entries go when no download runs any more.
                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    AppFeedManager.progressMap.put(id, 100);
                    if (AppFeedManager.progressMap.values().stream().noneMatch(p -> p < 100)) {
                        AppFeedManager.progressMap.values().removeIf(p -> p == 100);
                    }
                }
            };
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return true;
    }

    /**
     * Shows the download button, the "downloading" state with its progress, or the "available
     * offline" mark. For podcasts the bar also shows listening progress, so it stays visible.
     */
    public static void handleDownloadIcon(Menu menu, ProgressBar progressBar, ImageView share, ImageView save, ImageView download,
                                          LinearLayout offlineAvail, TextView downloading, Activity activity, boolean isPodCast) {
        boolean downloadable = isDownloadable(menu);
        boolean inProgress = downloadable && isDownloading(menu.getIdentifier());
        boolean offline = downloadable && !inProgress && isOffline(menu);
        download.setVisibility(downloadable && !inProgress && !offline ? View.VISIBLE : View.GONE);
        downloading.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        offlineAvail.setVisibility(offline ? View.VISIBLE : View.GONE);
        if (inProgress) progressBar.setProgress(AppFeedManager.progressMap.get(menu.getIdentifier()));
        if (!isPodCast) progressBar.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        if (share != null) share.setVisibility(inProgress ? View.GONE : View.VISIBLE);
        save.setVisibility(inProgress ? View.GONE : View.VISIBLE);
    }

    /**
     * Removes the offline copy of the item and shows the download button again.
     */
    public static void deleteDownloadedFile(Menu menu, LinearLayout offlineAvail, ImageView download, Context context) {
        String type = menu.getType();
        if ("audio".equalsIgnoreCase(type)) {
            SaveDeleteUtils.deleteAudioFile(menu);
        } else if ("vid".equalsIgnoreCase(type)) {
            SaveDeleteUtils.deleteVideoFile(menu);
        } else if ("pdf".equalsIgnoreCase(type) || "apdf".equalsIgnoreCase(type)) {
            new File(FileManager.getFolderOnExternalDirectory("Pdfs"), menu.getIdentifier() + ".pdf").delete();
        } else {
            AppUtils.deleteRecursive(FileManager.getFolderOnExternalDirectory("Hpubs/" + menu.getIdentifier()));
        }
        AppFeedManager.progressMap.remove(menu.getIdentifier());
        offlineAvail.setVisibility(View.GONE);
        download.setVisibility(View.VISIBLE);
    }

    /**
     * Audio, pdf and hpub issues can be downloaded; videos when their feed allows it and the user
     * has not turned video downloads off.
     */
    private static boolean isDownloadable(Menu menu) {
        String type = menu.getType();
        if ("vid".equalsIgnoreCase(type)) {
            Menu parent = AppFeedManager.getParent(menu.getIdentifier());
            return (menu.isShowVideoDownload() || parent != null && parent.isShowVideoDownload())
                    && (!PersistentManager.isDownloadVideoUserEnabled() || PersistentManager.isDownloadVideoEnabled());
        }
        return "audio".equalsIgnoreCase(type) || "pdf".equalsIgnoreCase(type) || "apdf".equalsIgnoreCase(type)
                || !AppUtils.isEmpty(menu.getHpubInfo());
    }

    private static boolean isOffline(Menu menu) {
        String type = menu.getType();
        if ("pdf".equalsIgnoreCase(type) || "apdf".equalsIgnoreCase(type)) {
            return FileManager.checkIfFolderExistsOnExternalDirectory("Pdfs/" + menu.getIdentifier() + ".pdf");
        }
        return "audio".equalsIgnoreCase(type) || "vid".equalsIgnoreCase(type)
                ? AppUtils.isItemAvailableOffline(menu) : AppUtils.isHpubAvailLocally(menu.getIdentifier());
    }

    /** A download runs while its progress is below 100; 404 marks a failed one. */
    private static boolean isDownloading(String id) {
        Integer progress = AppFeedManager.progressMap.get(id);
        return progress != null && progress < 100;
    }

    /** The same URL the delete helpers take the file extension from. */
    private static String mediaUrl(Menu menu) {
        return AppUtils.isEmpty(menu.getContentUrl()) ? menu.getSourceUrl() : menu.getContentUrl();
    }
}
