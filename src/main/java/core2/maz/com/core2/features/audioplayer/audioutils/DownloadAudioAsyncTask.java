/*
 * Downloads an audio file over HTTP into an "Audios" folder on external storage, naming it after
 * the identifier plus the media extension of the URL. doInBackground runs downloadAudio.
 * Percentages it passes to publishProgress reach onProgressUpdate on the main thread, which stores
 * them in the shared AppFeedManager.progressMap and fires a broadcast keyed by the identifier. On
 * a non-OK response or a caught exception, deleteFile removes the item's audio file and marks the
 * map entry with 404. The map entry is only written and broadcast when isDownload is true.
 */
package core2.maz.com.core2.features.audioplayer.audioutils;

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

public class DownloadAudioAsyncTask extends AsyncTask<Void, Integer, Void> {

    private String identifier;
    private String audioUrl;
    /**
     * Decides only whether progress is tracked and broadcast; the file is written to disk whether
     * it is true or false.
     */
    private boolean isDownload;

    public DownloadAudioAsyncTask(String identifier, String audioUrl, boolean isDownload) {
        this.identifier = identifier;
        this.audioUrl = audioUrl;
        this.isDownload = isDownload;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Seeds the entry at 0 before the background work starts, because onPostExecute and
        // deleteFile only broadcast when an entry for this identifier already exists.
        if (isDownload)
            AppFeedManager.progressMap.put(identifier, 0);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        downloadAudio(identifier, audioUrl);
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (isDownload) {
            // values[0] is a whole percentage from the download loop, which only publishes values
            // that rise above the last one, so it stays between 1 and 100.
            AppFeedManager.progressMap.put(identifier, values[0]);
            Utils.fireBroadcast(identifier);
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // No final value is written here, so listeners see the last stored percentage, or 404 if
        // deleteFile ran.
        if (isDownload)
            if (AppFeedManager.progressMap.containsKey(identifier)) {
                Utils.fireBroadcast(identifier);
            }
    }

    private void downloadAudio(String identifier, String audioUrl) {
        OutputStream output = null;
        InputStream input = null;
        int contentLength = 0;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(audioUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(true);
            // This static setter changes the default for every HttpURLConnection created in the
            // process, not just this one.
            HttpURLConnection.setFollowRedirects(true);
            connection.connect();
            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file

            int responseCode = connection.getResponseCode();
            boolean redirect = false;

            // Only 301, 302 and 303 are followed by hand, and only one hop; any other non-200 code
            // cleans up and returns, and the finally block still disconnects.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                        || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                        || responseCode == HttpURLConnection.HTTP_SEE_OTHER)
                    redirect = true;
                else {
                    deleteFile();
                    return;
                }
            }

            if (redirect) {
                // get redirect url from "location" header field
                String newUrl = connection.getHeaderField("Location");
                // The first connection is closed before reconnecting, and the variable is
                // reassigned so the finally block disconnects the second one.
                connection.disconnect();
                url = new URL(newUrl);
                connection = (HttpURLConnection) url.openConnection();
                responseCode = connection.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    deleteFile();
                    return;
                }
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            contentLength = connection.getContentLength();


            // download the file
            input = connection.getInputStream();

            // filename
            String path = FileManager.getFolderOnExternalDirectory("Audios").getAbsolutePath();
            // The extension comes from the original audioUrl, not from a redirect target, so the
            // saved name matches what other code derives from the same URL.
            String extension = FileManager.getMediaExtension(audioUrl);

            File file = new File(path, File.separator + identifier + "." + extension);
            try {
                output = new FileOutputStream(file);
                byte data[] = new byte[1024];
                // total is a long so that total * 100 cannot overflow int on large files.
                long total = 0;
                int count;
                int lastProgress = 0;
                while ((count = input.read(data)) > 0) {
                    // publishing the progress....
                    if (isDownload) {
                        total += count;
                        if (contentLength > 0) { // only if total length is known
                            // For example, 512000 bytes read of a 1024000-byte body gives 512000 *
                            // 100 / 1024000 = 50.
                            int progress = (int) (total * 100 / contentLength);
                            // Publishing only on an increase caps the updates at about 100 per
                            // download instead of one per 1024-byte chunk.
                            if (progress > lastProgress) {
                                publishProgress(progress);
                                lastProgress = progress;
                            }
                        }
                    }
                    output.write(data, 0, count);
                }
                output.close();
                input.close();
            } catch (SSLException e) {
                deleteFile();
            } catch (Exception e) {
                e.printStackTrace();
                deleteFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            deleteFile();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
                ignored.printStackTrace();
            }

            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Does nothing when the identifier has no Menu item in the feed. The value 404 in the progress
     * map is the failure marker that listeners read after the broadcast.
     */
    private void deleteFile() {
        Menu item = AppFeedManager.getItem(identifier);
        if (item != null) {
            SaveDeleteUtils.deleteAudioFile(item);
            if (isDownload)
                if (AppFeedManager.progressMap.containsKey(identifier)) {
                    AppFeedManager.progressMap.put(identifier, 404);
                    Utils.fireBroadcast(identifier);
                }
        }
    }


}
