/*
 * Tests the PDF viewer on the "Weekly report (PDF)" tile, whose item is top-pdf. It covers a first
 * download with its progress dialog and thumbnails, and paging by taps on the edges or the
 * thumbnail strip. It checks the top bar toggling and reopening at the page left. It also covers a
 * download started from the tile, a failed download, sharing, and a page synced from the server.
 * Most checks poll with waitFor, because rendering, downloads and thumbnails finish on later
 * looper turns.
 */
package core2.maz.com.core2.viewers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.PdfViewerActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class PdfViewerTest extends ViewerTest {

    private static final String PDF = "Weekly report (PDF)";

    /** Taps the PDF at x (pixels from the left edge of the screen). */
    private static void tapAt(PDFView pdfView, float x) {
        // Down and up come 40 ms apart at the same point, so the view takes them as one tap. A
        // point near an edge pages, and the middle toggles the bar.
        long now = SystemClock.uptimeMillis();
        pdfView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 200, 0));
        pdfView.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, 200, 0));
    }

    /** Leaves the viewer as the back key does. */
    private static void back(ActivityController<PdfViewerActivity> viewer) {
        viewer.get().onBackPressed();
        // Runs the lifecycle past onBackPressed, as a real exit would. The next open then sees
        // what this viewer left behind.
        viewer.pause().stop().destroy();
    }

    @Test
    public void pdfIssueDownloadsWithProgressPagesAndReopensAtTheLastPage() {
        MainActivity main = launchMain();
        ActivityController<PdfViewerActivity> first = open(main, PDF);
        // With no file saved yet, opening starts a download, and this dialog shows at once.
        ProgressDialog progress = ReflectionHelpers.getField(first.get(), "mProgressDialog");
        assertTrue(progress.isShowing());
        PDFView pdfView = first.get().findViewById(R.id.pdfView);
        // the download fills the bar's first half; the second half fills in 25 s while the
        // thumbnails are made
        waitFor(() -> progress.getProgress() >= 50 && pdfView.getPageCount() == 3);
        // Checks progress at 60, 70, 80 and 90 in turn. atLeast copies the loop variable, because
        // a lambda needs an effectively final value.
        for (int percent = 60; percent < 100; percent += 10) {
            int atLeast = percent;
            waitFor(() -> progress.getProgress() >= atLeast);
        }
        waitFor(() -> pdfView.getVisibility() == View.VISIBLE);
        assertFalse(progress.isShowing());
        // Pages 0 to 2 get 0.png to 2.png under the Pdfs/thumbnailtop-pdf folder.
        for (int page = 0; page < 3; page++) assertTrue(thumbnail("top-pdf", page).exists());

        int width = first.get().getResources().getDisplayMetrics().widthPixels;
        // A tap 2 px from the right edge goes to the next page; one 2 px from the left goes back.
        tapAt(pdfView, width - 2);
        waitFor(() -> pdfView.getCurrentPage() == 1);
        tapAt(pdfView, 2);
        waitFor(() -> pdfView.getCurrentPage() == 0);
        View top = first.get().findViewById(R.id.topBarPdf);
        tapAt(pdfView, width / 2f);
        waitFor(() -> top.getVisibility() == View.GONE);
        tapAt(pdfView, width / 2f);
        waitFor(() -> top.getVisibility() == View.VISIBLE);
        RecyclerView strip = first.get().findViewById(R.id.thumbnailRecyclerView);
        assertEquals(3, strip.getAdapter().getItemCount());
        // Waits for the holder at position 2 to be laid out, since its image can only be clicked
        // after that.
        waitFor(() -> strip.findViewHolderForAdapterPosition(2) != null);
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.thumbnailImage).performClick();
        waitFor(() -> pdfView.getCurrentPage() == 2);
        back(first);

        ActivityController<PdfViewerActivity> again = open(main, PDF);
        PDFView reopened = again.get().findViewById(R.id.pdfView);
        waitFor(() -> reopened.getVisibility() == View.VISIBLE);
        // The reopened viewer starts at page 2, the page shown on leaving.
        assertEquals(2, reopened.getCurrentPage());
        again.get().onBackPressed();
    }

    @Test
    public void viewerFollowsADownloadAnotherScreenStartedAndOpensItWhenDone() throws Exception {
        // Only the first thumbnail exists, not the PDF, so the tile's download button starts a
        // download. progressMap starts at 0 for it.
        thumbnailOfFirstPage("top-pdf");
        MainActivity main = launchMain();
        waitFor(() -> find(main.getWindow().getDecorView(), PDF) != null);
        View tile = (View) find(main.getWindow().getDecorView(), PDF).getParent();
        tile.findViewById(R.id.imageViewDownload).performClick();
        assertEquals(0, (int) AppFeedManager.progressMap.get("top-pdf"));

        ActivityController<PdfViewerActivity> viewer = open(main, PDF);
        PDFView pdfView = viewer.get().findViewById(R.id.pdfView);
        waitFor(() -> pdfView.getVisibility() == View.VISIBLE);
        ProgressDialog progress = ReflectionHelpers.getField(viewer.get(), "mProgressDialog");
        // The progress dialog was shown and is hidden again. The viewer's own task stayed PENDING,
        // because it followed the tile's download.
        assertTrue(ShadowDialog.getShownDialogs().contains(progress));
        assertFalse(progress.isShowing());
        assertEquals(AsyncTask.Status.PENDING, ((AsyncTask<?, ?, ?>) ReflectionHelpers.getField(viewer.get(), "downloadTask")).getStatus());
        assertEquals(3, pdfView.getPageCount());
        // The entry is removed once the download completes.
        assertTrue(AppFeedManager.progressMap.isEmpty());
        viewer.get().onBackPressed();
    }

    @Test
    public void aFailedDownloadClosesTheProgressAndSaysSo() {
        answer("/media/pdf/top-pdf.pdf", exchange -> {
            // Status 500 with length -1 sends no body, so the download fails.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        ActivityController<PdfViewerActivity> viewer = open(launchMain(), PDF);
        ProgressDialog progress = ReflectionHelpers.getField(viewer.get(), "mProgressDialog");
        waitFor(() -> !progress.isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Unable to download this document, please try again", message.getText().toString());
    }

    @Test
    public void shareActionSharesThePdfItem() throws Exception {
        downloaded("top-pdf");
        ActivityController<PdfViewerActivity> viewer = open(launchMain(), PDF);
        viewer.get().findViewById(R.id.shareButton).performClick();
        Intent send = chooserTarget(viewer.get());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(PDF, send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text contains the app's package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(viewer.get().getPackageName()));
        viewer.get().onBackPressed();
    }

    @Test
    public void oneThumbnailCountsAsPresentAndTheStripMakesTheOthersUnderTheSamePaths() throws Exception {
        // Leaves the file and only 0.png in place.
        downloaded("top-pdf");
        ActivityController<PdfViewerActivity> viewer = open(launchMain(), PDF);
        PDFView pdfView = viewer.get().findViewById(R.id.pdfView);
        // present: shown at the first render, without the 25 s of the first download
        waitFor(() -> pdfView.getVisibility() == View.VISIBLE);
        // The strip writes 1.png and 2.png under the same folder as 0.png.
        waitFor(() -> thumbnail("top-pdf", 1).exists() && thumbnail("top-pdf", 2).exists());
        viewer.get().onBackPressed();
    }

    @Test
    public void pageSyncedFromTheServerIsOneBasedAndReplacesThePageSavedHere() throws Exception {
        downloaded("top-pdf");
        MainActivity main = launchMain();
        ActivityController<PdfViewerActivity> first = open(main, PDF);
        PDFView pdfView = first.get().findViewById(R.id.pdfView);
        waitFor(() -> pdfView.getVisibility() == View.VISIBLE);
        // Records page 1, counted from 0, as the page saved here.
        first.get().pageTapCallback(1);
        back(first);
        // as RememberSpot stores the page the server holds for the reader
        main.getSharedPreferences(AppConstants.PDF_SHARED_PREFERENC_KEY, Context.MODE_PRIVATE).edit()
                .putInt("pagetop-pdf.pdf", 3).commit();

        ActivityController<PdfViewerActivity> again = open(main, PDF);
        PDFView reopened = again.get().findViewById(R.id.pdfView);
        waitFor(() -> reopened.getVisibility() == View.VISIBLE);
        // The synced value 3 counts from 1, so the viewer opens at index 2 instead of the 1 saved
        // here.
        assertEquals(2, reopened.getCurrentPage());
        again.get().onBackPressed();
    }
}
