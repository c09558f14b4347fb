package core2.maz.com.core2.viewers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.StandInTest;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.ui.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Finding and tapping what a screen shows, opening the viewers the app starts, and their files. */
abstract class ViewerTest extends StandInTest {

    /** Waits until the view shows the text, then clicks it (or its clickable parent). */
    static void tap(View root, String text) {
        waitFor(() -> find(root, text) != null);
        View view = find(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** The shown section of the main screen. */
    static View section(MainActivity main) {
        return main.sectionFragment.get(main.viewPager.getCurrentItem()).getView();
    }

    /** Scrolls the lists under the view to their last items. */
    static void scrollToEnd(View view) {
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).scrollToPosition(((RecyclerView) view).getAdapter().getItemCount() - 1);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scrollToEnd(((ViewGroup) view).getChildAt(i));
        }
    }

    static <T extends Activity> ActivityController<T> open(Activity from, String text) {
        return open(from, from.getWindow().getDecorView(), text);
    }

    /** Taps the text and starts the screen the app opens for it, with the app's intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Activity from, View root, String text) {
        tap(root, text);
        Intent intent = nextActivity(from);
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static File pdfFile(String id) {
        return new File(FileManager.getFolderOnExternalDirectory("Pdfs"), id + ".pdf");
    }

    static File thumbnail(String id, int page) {
        return new File(FileManager.getFolderOnExternalDirectory("Pdfs/thumbnail" + id), page + ".png");
    }

    /** The PDF as an earlier read left it: the served file and the first page's thumbnail. */
    static void downloaded(String id) throws IOException {
        try (InputStream in = new URL(server.url() + "/media/pdf/" + id + ".pdf").openStream()) {
            Files.copy(in, pdfFile(id).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        thumbnailOfFirstPage(id);
    }

    static void thumbnailOfFirstPage(String id) throws IOException {
        try (OutputStream out = new FileOutputStream(thumbnail(id, 0))) {
            Bitmap.createBitmap(10, 14, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static Intent chooserTarget(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
