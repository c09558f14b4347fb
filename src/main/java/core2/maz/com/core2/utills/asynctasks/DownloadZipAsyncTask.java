/*
 * Downloads a URL to external storage in the background and tracks progress in the shared
 * AppFeedManager.progressMap, keyed by id, sending a local broadcast after each update through
 * Utils.fireBroadcast. onPreExecute seeds the progress at 0, and onProgressUpdate stores each new
 * whole percentage and broadcasts it. onPostExecute sends a final broadcast. Zip URLs are saved to
 * Hpubs as <id>.zip, unpacked through DownloadUtils.unzip and then deleted. Other URLs are saved
 * to TempPdfs as <id>.pdf and moved to Pdfs only when no exception occurred.
 */
package core2.maz.com.core2.utills.asynctasks;

import android.os.AsyncTask;
import android.util.Log;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadZipAsyncTask extends AsyncTask<Void, Integer, Void> {

    /**
     * Set only after a 200 response; the finally block needs it to be non-null before moving a
     * PDF.
     */
    private File newFile = null;
    private String url = "";
    /**
     * Any failure during download or unzip is stored here, and a non-null value stops the temp PDF
     * from being moved.
     */
    private Exception exception = null;
    private String id = "";
    /**
     * Derived from the URL before the file is created; it decides the folder, the extension,
     * whether to unzip and whether to move the file.
     */
    private boolean isZip;

    public DownloadZipAsyncTask(String url, String id) {
        this.url = url;
        this.id = id;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Seeding 0 before the background work starts means receivers find an entry for this id
        // right away.
        AppFeedManager.progressMap.put(id, 0);
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // Exceptions from deleting the zip are only printed; downloadFile catches its own errors.
        try {
            downloadFile(url);
            if (url.contains(".zip")) {
                // the archive has been unpacked, remove the zip itself
                AppUtils.deleteZip(id + ".zip", "Hpubs");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        Log.d("Progress: " + id, "" + values[0]);
        // Runs on the main thread, so the map update and the broadcast happen in the order they
        // were published.
        AppFeedManager.progressMap.put(id, values[0]);
        Utils.fireBroadcast(id);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The final broadcast is skipped when the map has no entry for this id.
        if (AppFeedManager.progressMap.containsKey(id)) {
            Utils.fireBroadcast(id);
        }
    }

    private String downloadFile(String url_) {
        String resultMessage = "";
        int count;
        HttpURLConnection urlConnection = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(url_);
            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A non-200 response returns before any file is created, so newFile stays null and
                // the finally block moves nothing.
                resultMessage = "Server returned HTTP " + urlConnection.getResponseCode()
                        + " " + urlConnection.getResponseMessage();
                return resultMessage;
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = urlConnection.getContentLength();

            // download the file
            input = urlConnection.getInputStream();
            // Any ".zip" anywhere in the URL counts, including in a query string.
            isZip = url_.contains(".zip");

            File tmpFolder;
            if (isZip) {
                tmpFolder = FileManager.getFolderOnExternalDirectory("Hpubs");
                // File joins the leading slash as a child path, so id "abc" gives Hpubs/abc.zip.
                // FileOutputStream replaces an existing file.
                newFile = new File(tmpFolder, "/" + id + ".zip");
            } else {
                tmpFolder = FileManager.getFolderOnExternalDirectory("TempPdfs");
                newFile = new File(tmpFolder, "/" + id + ".pdf");
            }
            output = new FileOutputStream(newFile);

            byte data[] = new byte[1024 * 10];
            long total = 0;
            int progress = 0;
            int incDec;
            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                if (fileLength > 0) { // only if total length is known
                    // total is a long, so total * 100 does not overflow on large files. For
                    // example, 51,200 of 204,800 bytes gives 25. Progress is published only when
                    // the percentage rises, so each whole percent is sent at most once.
                    incDec = (int) (total * 100 / fileLength);
                    if (incDec > progress) {
                        progress = incDec;
                        publishProgress(progress);
                    }
                }

                output.write(data, 0, count);
            }
            if (isZip) {
                // Failures here are caught below and recorded in exception.
                DownloadUtils.unzip(id);
            }
        } catch (Exception e) {
            exception = e;
            resultMessage = e.toString();
        } finally {
            // any failure during cleanup is logged and ends the download with an empty result
            try {
                try {
                    // Moves TempPdfs/<id>.pdf to Pdfs/<id>.pdf, but only when a PDF was created
                    // and no exception was recorded.
                    if (!isZip && exception == null && newFile != null) {
                        File tmpFolder = FileManager.getFolderOnExternalDirectory("Pdfs");
                        File dest = new File(tmpFolder, id + ".pdf");
                        newFile.renameTo(dest);
                    }
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ioe) {
                    Log.d("DownloadException: ", ioe.toString());
                }

                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            } catch (Exception cleanupException) {
                Log.d("DownloadException: ", cleanupException.toString());
                // Returning from the finally block replaces resultMessage with an empty string.
                return "";
            }
        }
        return resultMessage;
    }
}
