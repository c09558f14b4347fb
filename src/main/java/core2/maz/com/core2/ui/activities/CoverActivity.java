/*
 * Shows a cover image while an hpub archive downloads in the background, then opens
 * WebViewActivity. onCreate sizes the cover to the full screen height and 60% of its width, and
 * starts DownloadZipAsyncTask with the hpub URL and identifier from the "menu" extra. The task
 * saves the zip into the Hpubs folder, publishing percent progress to the bar. It then unzips the
 * archive and deletes the zip. On completion it sets RESULT_OK and forwards menu1, position and
 * the entry flag, then finishes. Back cancels the task and returns RESULT_CANCELED.
 */
package core2.maz.com.core2.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CoverActivity extends Activity {
    /**
     * Passed on to WebViewActivity; the separate "menu" extra supplies the cover image and the
     * download source.
     */
    private Menu menu1;
    private int position;
    private DownloadZipAsyncTask downloadZipAsyncTask;
    private boolean isComeFromSaveFragment = false;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Menu menu = (Menu) intent.getSerializableExtra("menu");
        position = intent.getIntExtra("position", 0);
        menu1 = (Menu) intent.getSerializableExtra("menu1");
        isComeFromSaveFragment = intent.getBooleanExtra("isSave", false);
        setContentView(R.layout.cover_activity);
        AppUtils.setStatusBarColor(this);
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(this);
        int imageHeight = displayMetrics.heightPixels;
        // Cover width is 60% of screen width, e.g. 1080 px gives 1080 * 60 / 100 = 648 px.
        int imageWidth = (displayMetrics.widthPixels * 60) / 100;
        MazImageView imgCover = (MazImageView) findViewById(R.id.imgCover);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imgCover.setLayoutParams(params);
        if (menu != null) {
            imgCover.loadImage(menu.getImage());
            imgCover.setContentDescription(menu.getImageAltTag());
        }
        downloadZipAsyncTask = new DownloadZipAsyncTask(menu.getHpubInfo(), menu.getIdentifier());
        // The thread pool executor runs this download alongside other AsyncTasks instead of
        // queueing it on the default serial executor.
        downloadZipAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();

    }

    @Override
    public void onBackPressed() {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so WebViewActivity is
        // not opened after back.
        downloadZipAsyncTask.cancel(true);
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * An inner (non-static) class so its callbacks can read position, menu1, the save flag and
     * progressBar from the activity.
     */
    public class DownloadZipAsyncTask extends AsyncTask<Void, Integer, Void> {

        String url;
        String id;

        DownloadZipAsyncTask(String url, String id) {
            this.url = url;
            this.id = id;

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The returned status text is not read; downloadFile reports failures by return
                // value instead of throwing, so control goes on to deleteZip and onPostExecute.
                downloadFile(url);
                // Same name downloadFile wrote in the Hpubs folder; the zip is removed once
                // downloadFile has unzipped it.
                String zipFileName = id + ".zip";
                // delete zip file
                AppUtils.deleteZip(zipFileName, "Hpubs");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            super.onProgressUpdate(progresses);
            // The value is a percent from 0 to 100, published only when the server sent a content
            // length.
            progressBar.setProgress(progresses[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Set before finish so the caller receives RESULT_OK.
            setResult(RESULT_OK);
            progressBar.setProgress(0);
            Intent intent = new Intent(CoverActivity.this, WebViewActivity.class);
            intent.putExtra("menu", menu1);
            intent.putExtra("position", position);
            intent.setAction(Intent.ACTION_VIEW);
            // Tells WebViewActivity which path opened it: isSave when coming from the saved list,
            // otherwise isComingFromDeepLink.
            if (isComeFromSaveFragment)
                intent.putExtra("isSave", true);
            else
                intent.putExtra("isComingFromDeepLink", true);
            startActivity(intent);
            finish();
        }

        /**
         * Returns "" on success, or a message with the HTTP status or the exception text on
         * failure.
         */
        private String downloadFile(String fileUrl) {
            int count=0;
            HttpURLConnection connection = null;
            InputStream input = null;
            FileOutputStream output = null;
            try {
                connection = (HttpURLConnection) new URL(fileUrl).openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // A non-200 response returns before anything is written; finally still
                    // disconnects.
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();

                // The zip is written into the Hpubs folder, named by the identifier.
                File location = FileManager.getFolderOnExternalDirectory("Hpubs");

                output = new FileOutputStream(new File(location, "/" + id + ".zip"));

                // Reads in 10 KB chunks.
                byte data[] = new byte[1024 * 10];
                long total = 0;
                int progress = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) {// only if total length is known
                        // Multiplying in long before dividing keeps precision and avoids int
                        // overflow, e.g. 5,120,000 of 10,240,000 bytes gives 512,000,000 /
                        // 10,240,000 = 50.
                        progress = (int) (total * 100 / fileLength);
                        publishProgress(progress);
                    }
                    // Writes only count bytes, since the last read usually fills part of the
                    // buffer.
                    output.write(data, 0, count);
                }

                // Extraction starts only after the whole response body has been written.
                DownloadUtils.unzip(id);

            } catch (Exception e) {
                return e.toString();
            } finally {
                try {
                    // Each stream is closed only if it was opened; an IOException on close is
                    // ignored so disconnect still runs.
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }

            return "";
        }
    }
}
