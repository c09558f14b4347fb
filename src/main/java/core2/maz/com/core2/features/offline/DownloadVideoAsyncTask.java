/*
 * Downloads one video over HTTP into a hidden ".Videos" folder on external storage and reports
 * percent progress through AppFeedManager.progressMap under the item's identifier, broadcasting
 * each change. onPreExecute seeds the entry at 0, the background download publishes rising
 * percentages, and onProgressUpdate either records them or, when the entry is missing, cancels the
 * task. The read loop checks isCancelled, so cancellation stops the copy and removes the partial
 * file. Any failure goes through deleteFile, which removes the saved video and marks the entry
 * 404. Whether the map still holds the identifier is the shared signal that the download is still
 * wanted.
 */
package core2.maz.com.core2.features.offline;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveDeleteUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.utills.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.SSLException;

public class DownloadVideoAsyncTask extends AsyncTask<Void, Integer, Void> {
    private Context context;
    private String identifier;
    private String videoUrl;

    public DownloadVideoAsyncTask(Context context, String identifier, String videoUrl) {
        this.context = context;
        this.identifier = identifier;
        this.videoUrl = videoUrl;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Seeding 0 lets onProgressUpdate's containsKey check pass until the entry is removed.
        AppFeedManager.progressMap.put(identifier, 0);
    }

    @Override
    protected Void doInBackground(Void... args) {
        downloadVideo(identifier, videoUrl);
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        // A missing key means the download is no longer wanted. It is re-added at 0 and broadcast
        // so listeners see a reset, then cancel(true) makes the background read loop exit on its
        // next isCancelled check.
        if (!AppFeedManager.progressMap.containsKey(identifier)) {
            AppFeedManager.progressMap.put(identifier, 0);
            Utils.fireBroadcast(identifier);
            this.context = null;
            cancel(true);

        } else {
            AppFeedManager.progressMap.put(identifier, values[0]);
            Utils.fireBroadcast(identifier);
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Completion is broadcast only while the entry exists. A 404 written by deleteFile also
        // keeps the key, so failures are broadcast here as well.
        if (AppFeedManager.progressMap.containsKey(identifier)) {
            Utils.fireBroadcast(identifier);
        }
    }

    private void downloadVideo(String videoId, String videoTpUrl) {
        HttpURLConnection httpURLConnection = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(videoTpUrl);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setInstanceFollowRedirects( true );
            // This static call changes the default for every HttpURLConnection created afterwards
            // in the process, not just this one.
            HttpURLConnection.setFollowRedirects( true );
            httpURLConnection.connect();
            boolean redirect = false;
            int status = httpURLConnection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                // Java's HttpURLConnection does not follow redirects that switch protocol, so 301,
                // 302 and 303 are followed here by hand, one hop only. Any other non-200 status
                // aborts.
                if (status == HttpURLConnection.HTTP_MOVED_TEMP
                        || status == HttpURLConnection.HTTP_MOVED_PERM
                        || status == HttpURLConnection.HTTP_SEE_OTHER)
                    redirect = true;
                else {
                    deleteFile();
                    return;
                }
            }
            if (redirect) {
                String location = httpURLConnection.getHeaderField("Location");
                httpURLConnection.disconnect();
                httpURLConnection = (HttpURLConnection) new URL(location).openConnection();
                // getResponseCode connects implicitly. A second redirect is not followed and fails
                // as non-200.
                status = httpURLConnection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    deleteFile();
                    return;
                }
            }
            // This is -1 when the server sends no length, and then no progress is published.
            int contentLength = httpURLConnection.getContentLength();
            inputStream = httpURLConnection.getInputStream();
            String folderName = FileManager.getFolderOnExternalDirectory(".Videos").getAbsolutePath();
            // The extension is taken from the originally requested URL
            String fileExtension = FileManager.getMediaExtension(videoTpUrl);
            // The saved name is identifier.extension, for example "abc.mp4".
            File download = new File(folderName, File.separator + videoId + "." + fileExtension);
            try {
                outputStream = new FileOutputStream(download);
                byte[] buffer = new byte[1024];
                long totalBytesRead = 0;
                int lastProgress = 0;
                int bytesRead;
                // A download whose entry went (onProgressUpdate cancels it) stops here.
                while (!isCancelled() && (bytesRead = inputStream.read(buffer)) > 0) {
                    totalBytesRead += bytesRead;
                    if (contentLength > 0) {
                        // The multiplication is done in long to avoid int overflow. For example,
                        // 512000 bytes of 2048000 gives 51200000 / 2048000 = 25.
                        int progress = (int) ((totalBytesRead * 100L) / contentLength);
                        // Publishing only on an increase limits updates to about one per percent.
                        if (progress > lastProgress) {
                            publishProgress(progress);
                            lastProgress = progress;
                        }
                    }
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.close();
                inputStream.close();
                // A cancelled download leaves a partial file, which is removed.
                if (isCancelled())
                    deleteFile();
            } catch (SSLException se) {
                deleteFile();
            } catch (IOException e) {
                // Other I/O failures while saving are handled as a full storage
                deleteFile();
                // This requires context to be an Activity. Otherwise the cast throws, and the
                // outer catch deletes the file instead.
                StorageUtils.handleFullStorage((Activity) context);
            } catch (Exception ex) {
                ex.printStackTrace();
                deleteFile();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            deleteFile();
        } finally {
            // Dropping the context avoids holding it after the task ends.
            context = null;
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }


    /**
     * Does nothing if the item is no longer in the feed. 404 is written only when the progress
     * entry still exists, so a cancelled download does not get it.
     */
    private void deleteFile() {
        Menu menu = AppFeedManager.getItem(identifier);
        if (menu != null) {
            SaveDeleteUtils.deleteVideoFile(menu);
            if (AppFeedManager.progressMap.containsKey(identifier)) {
                AppFeedManager.progressMap.put(identifier, 404);
                Utils.fireBroadcast(identifier);
            }
        }
    }
}
