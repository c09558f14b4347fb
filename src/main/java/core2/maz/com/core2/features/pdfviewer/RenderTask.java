/*
 * Renders one PDF page into a small bitmap, writes it to a PNG file and, if a listener was given,
 * reports the page number and the saved path. The path is null on failure. compareTo orders tasks
 * by timestamp so that newer tasks sort first.
 */
package core2.maz.com.core2.features.pdfviewer;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import core2.maz.com.core2.application.MyApplication;

import java.io.File;

public class RenderTask implements Runnable, Comparable<RenderTask> {
    private final File file;
    private final Uri fileUri;
    private final PdfiumCore pdfiumCore;
    private final int pageNumber;
    private ThumbnailAdapter.OnImageLoadedListener resultUpdateTask;
    private long timeStamp;

    RenderTask(int pageNumber, File file, Uri fileUri, PdfiumCore pdfiumCore, ThumbnailAdapter.OnImageLoadedListener resultUpdateTask, long timeStamp) {
        this.pageNumber = pageNumber;
        this.file = file;
        this.fileUri = fileUri;
        this.pdfiumCore = pdfiumCore;
        this.resultUpdateTask = resultUpdateTask;
        this.timeStamp = timeStamp;
    }


    @Override
    public void run() {

        // The listener is called even on failure, with a null path.
        String fileUrl = saveThumbnail(pageNumber, file, fileUri, pdfiumCore);
        if (resultUpdateTask != null) {
            resultUpdateTask.onImageloaded(pageNumber, fileUrl);
        }
    }

    /**
     * Opens the PDF by URI, renders the page scaled to cover a 100x140 box, and writes the image
     * to the file. Returns the file's absolute path, or null if any step throws.
     */
    private String saveThumbnail(int number, File file, Uri fileUri, PdfiumCore pdfiumCore) {
        ParcelFileDescriptor fd = null;
        PdfDocument pdfDocument = null;
        try {
            fd = MyApplication.getAppContext().getContentResolver().openFileDescriptor(fileUri, "r");
            pdfDocument = pdfiumCore.newDocument(fd);
            pdfiumCore.openPage(pdfDocument, number);
            Size size = pdfiumCore.getPageSize(pdfDocument, number);
            int width = 100;
            int height = 140;

            final float widthRatio = width / (float) size.getWidth();
            final float heightRatio = height / (float) size.getHeight();
            // Taking the larger ratio makes the bitmap cover the box. For example, a 600x700 page
            // gives width ratio 1/6 and height ratio 0.2, so the ratio is 0.2 and the bitmap is
            // 120x140.
            final float ratio = Math.max(widthRatio, heightRatio);
            Point dimens = new Point((int) (size.getWidth() * ratio), (int) (size.getHeight() * ratio));
            Bitmap b = Bitmap.createBitmap(dimens.x, dimens.y, Bitmap.Config.ARGB_8888);
            pdfiumCore.renderPageBitmap(pdfDocument, b, number, 0, 0, dimens.x, dimens.y);
            pdfiumCore.closeDocument(pdfDocument);
            // Set to null so the finally block does not close the document a second time.
            pdfDocument = null;

            FileUtils.INSTANCE.writeImageToFile(file, b.copy(b.getConfig(), b.isMutable()));
            return file.getAbsolutePath();

        } catch (Exception e) {
            // Any failure, such as an unreadable URI or an invalid page, is reported as a null
            // path.
            return null;
        } finally {
            if (pdfDocument != null) {
                pdfiumCore.closeDocument(pdfDocument);
            } else if (fd != null) {
                try {
                    fd.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public int compareTo(RenderTask o) {
        // A later timestamp sorts first. With this at 1000 and o at 1500 the result is 500, so
        // this task comes after o.
        return (int) (o.timeStamp - this.timeStamp);
    }


}
