package core2.maz.com.core2.features.pdfviewer;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Renders page thumbnails one at a time on a background thread, the most recently asked page
 * first (RenderTask's order).
 */
public class RenderManager {
    private final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<>());

    public void runRenderingThumbnail(RenderTask renderTask) {
        if (!executor.isShutdown()) {
            executor.execute(renderTask);
        }
    }

    /**
     * Drops the waiting tasks and waits up to a second for the running one.
     */
    public void shutdownAndAwaitTermination() throws InterruptedException {
        executor.shutdownNow();
        executor.awaitTermination(1, TimeUnit.SECONDS);
    }
}
