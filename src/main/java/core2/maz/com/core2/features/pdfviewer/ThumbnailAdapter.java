/*
 * Shows one thumbnail per PDF page in a RecyclerView, with the item count taken from the PDFView.
 * Binding loads the page's PNG from the thumbnail folder when it exists. Otherwise it queues a
 * RenderTask whose listener loads the new file on the UI thread, but only if the holder still
 * shows that page. Tapping a thumbnail passes its zero-based page index to the PageTapListener.
 */
package core2.maz.com.core2.features.pdfviewer;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.torritra.customLayouts.image.Dimensions;
import com.torritra.customLayouts.image.ImageOptions;
import com.torritra.customLayouts.image.MazImageView;
import com.torritra.customLayouts.image.TransformImage;
import com.shockwave.pdfium.PdfiumCore;

import core2.maz.com.core2.R;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.PageTapListener;

import java.io.File;

/*
 * thumbnail adapter for PDF page
 * */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.MyViewHolder> {
    private final PDFView pdfView;
    /**
     * "Pdfs/thumbnail" + id, the same layout PdfUtils writes to, with files named "<page>.png".
     */
    File folder;
    PageTapListener pageTapListener;
    Activity activity;
    /**
     * Display size in dp, converted to pixels at bind time. These are the same numbers RenderTask
     * uses as its pixel box.
     */
    int width = 100;
    int height = 140;
    String id;
    private File pdfFile;

    private RenderManager renderManager;
    private PdfiumCore pdfiumCore;

    public ThumbnailAdapter(PageTapListener pageTapListener, Activity activity, File pdfFile, PDFView pdfView, String id, RenderManager rm) {
        this.pdfFile = pdfFile;
        this.pdfView = pdfView;
        this.pageTapListener = pageTapListener;
        this.activity = activity;
        this.id = id;
        this.renderManager = rm;
        String threadName = "thumbnail" + id;
        pdfiumCore = new PdfiumCore(activity);
        File folder = FileManager.getFolderOnExternalDirectory("Pdfs/" + threadName);
        this.folder = folder;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pdf_thumbnail_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Clearing first keeps a recycled holder from briefly showing the previous page's image.
        holder.imageView.clear();
        File thumbnailFile = new File(folder, position + ".png");
        // The page number is zero-based, so the first thumbnail is described as "Page 0".
        holder.imageView.setContentDescription("Page "+position);
        if (thumbnailFile.exists()) {

            ImageOptions options = new ImageOptions(R.drawable.iv_background, TransformImage.NONE, null);
            options.setDimensions(new Dimensions(Math.round(AppUtils.dipToPixels(activity, width)), Math.round(AppUtils.dipToPixels(activity, height))));
            holder.imageView.loadImage(thumbnailFile, options);


        } else {

            ImageOptions options = new ImageOptions(R.drawable.iv_background, TransformImage.NONE, null);
            options.setDimensions(new Dimensions(Math.round(AppUtils.dipToPixels(activity, width)), Math.round(AppUtils.dipToPixels(activity, height))));
            holder.imageView.loadImage("", options);
            OnImageLoadedListener onImageLoadedListener = new OnImageLoadedListener() {
                @Override
                public void onImageloaded(final int position, final String filePath) {
                    // The holder may have been rebound to another page while rendering ran. In
                    // that case the result is dropped, and the saved file is picked up on the next
                    // bind.
                    if (position == holder.getAdapterPosition()) {
                        // RenderTask calls back from whichever thread runs it, so the view update
                        // is posted to the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (activity != null && !activity.isFinishing())
                                    holder.imageView.loadImage(filePath, options);
                            }
                        });

                    }


                }
            };
            if (renderManager != null) {
                RenderTask renderTask = new RenderTask(holder.getAdapterPosition(), thumbnailFile, Uri.fromFile(pdfFile), pdfiumCore, onImageLoadedListener, System.currentTimeMillis());
                renderManager.runRenderingThumbnail(renderTask);
            }


        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time.
                pageTapListener.pageTapCallback(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // With no PDFView the list is empty.
        return pdfView == null ? 0 : pdfView.getPageCount();
    }

    /**
     * Called with the rendered page index and the saved path. The path is null when rendering
     * failed.
     */
    interface OnImageLoadedListener {
        void onImageloaded(int position, String fileUrl);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MazImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (MazImageView) itemView.findViewById(R.id.thumbnailImage);

        }
    }
}
