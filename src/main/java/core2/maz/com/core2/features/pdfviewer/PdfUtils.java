/*
 * Queues background rendering of PNG thumbnails for up to the first 100 pages of a PDF, one file
 * per page, in "Pdfs/thumbnail<identifier>". saveThumbnails must run first: it stores the
 * RenderManager, then downloadThumbnails fills the static URI, Pdfium core and folder that
 * checkThumbnail reads for each page. areThumbnailsPresent lets callers check whether that folder
 * already has files.
 */
package core2.maz.com.core2.features.pdfviewer;

import android.net.Uri;

import com.github.barteksc.pdfviewer.PDFView;
import com.shockwave.pdfium.PdfiumCore;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.FileManager;

import java.io.File;

public class PdfUtils {
    /**
     * Static state is overwritten on each saveThumbnails call, so the most recent PDF's settings
     * apply to every later checkThumbnail.
     */
    private static RenderManager renderManager;
    private static Uri fileUri;
    private static PdfiumCore pdfiumCore;
    private static File folder;

    private static void downloadThumbnails(int total, Uri pdfUrl, String pdfSlug, int currentPage, boolean shouldContinueInBackground) {

        fileUri = pdfUrl;

        // This is the same folder path ThumbnailAdapter builds from its id, so thumbnails written
        // here are shown there when the same identifier is used.
        folder = FileManager.getFolderOnExternalDirectory("Pdfs/thumbnail" + pdfSlug);
        pdfiumCore = new PdfiumCore(MyApplication.getAppContext());

        for (int i = 0; i < total; i++) {
            checkThumbnail(i);
        }

    }

    private static void checkThumbnail(int currentPage) {
        File file = new File(folder, currentPage + ".png");
        // Existing files are skipped, and nothing is queued without a RenderManager. These tasks
        // carry no listener.
        if (!file.exists() && renderManager != null) {
            RenderTask renderTask = new RenderTask(currentPage, file, fileUri, pdfiumCore, null, System.currentTimeMillis());
            renderManager.runRenderingThumbnail(renderTask);
        }

    }

    public static void saveThumbnails(PDFView pdfView, Menu menuItem, File idLocationPath, int currentPageNum, RenderManager rm) {
        renderManager = rm;
        int t = (pdfView.getPageCount());
        int total = t;
        // Caps the work: a 250-page PDF queues pages 0 to 99 only.
        if (t >= 100) {
            total = 100;
        }
        downloadThumbnails(total, Uri.fromFile(idLocationPath), menuItem.getIdentifier(), 0, false);
    }


    public static boolean areThumbnailsPresent(String pdfSlug) {
        boolean isPresent = false;
        final File folder = FileManager.getFolderOnExternalDirectory("Pdfs/thumbnail" + pdfSlug);
        // listFiles() is null when the path is not a readable directory. A single file is enough
        // to return true, even if rendering stopped partway.
        if (folder.exists() && folder.isDirectory() && folder.listFiles() != null && folder.listFiles().length > 0) {
            isPresent = true;
        }
        return isPresent;
    }

    /**
     * Estimates 250 per page below 100 pages, for example 40 pages gives 10000. With 100 or more
     * pages, or no view, it returns 25000.
     */
    private int getPdfDownloadTime(PDFView pdfView) {
        int totalPages = 0;
        if (pdfView != null) {
            totalPages = pdfView.getPageCount();
            if (totalPages < 100) {
                return totalPages * 250;
            }
        }
        return 25000;
    }
}
