/*
 * Tests the image gallery viewer opened from tiles on the main screen. The first test pages
 * through a gallery section, then shares, saves and crops the shown picture. It also saves the
 * crop to the device's images, which waits for the storage permission. The second test walks the
 * pager with pages() and shows which images the viewer holds for each place it was opened: a grid
 * tile, the Saved tab, and search results. There, articles are left out and images keep their list
 * order.
 */
package core2.maz.com.core2.viewers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.ui.activities.ImageViewActivity;
import core2.maz.com.core2.ui.activities.MainActivity;

import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ImageGalleryTest extends ViewerTest {

    /**
     * The view is looked up once and polled. The test counts it as visible once the shown page's
     * image has loaded.
     */
    private static void waitForImage(ImageViewActivity viewer) {
        View loaded = viewer.findViewById(R.id.rememberSpot);
        waitFor(() -> loaded.getVisibility() == View.VISIBLE);
    }

    @Test
    public void galleryPagesThroughItsSectionAndSharesSavesAndCropsTheShownImage() {
        MainActivity main = launchMain();
        tap(main, "Galleries");
        ImageViewActivity viewer = ViewerTest.<ImageViewActivity>open(main, "Picture 2").get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        // The pager holds the section's 4 pictures and starts on "Picture 2" at index 1.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        waitForImage(viewer);
        // Index 2 is "Picture 3", so the share subject and the saved identifier below both come
        // from it.
        pager.setCurrentItem(2);
        waitForImage(viewer);

        viewer.findViewById(R.id.imageViewShareArticle).performClick();
        // Share starts a chooser; chooserTarget unwraps the send intent it carries.
        assertEquals("Picture 3", chooserTarget(viewer).getStringExtra(Intent.EXTRA_SUBJECT));
        viewer.findViewById(R.id.imageViewSaveArticle).performClick();
        assertEquals("galleries-image-3", CachingManager.getSaveItemList().get(0).getIdentifier());

        // The crop button starts CropImageActivity for a result. The test builds that activity
        // itself from the captured intent.
        viewer.findViewById(R.id.imageViewCrop).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(viewer).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The done button works only once the crop view exists, so the test waits for the field
        // before clicking.
        waitFor(() -> ReflectionHelpers.getField(cropper, "cropView") != null);
        cropper.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
        waitFor(cropper::isFinishing);
        BitmapFactory.Options cropped = new BitmapFactory.Options();
        BitmapFactory.decodeFile(FileManager.getCropedImageFileName("screenshot").getPath(), cropped);
        // decodeFile fills outWidth and outHeight, which must match for the crop to count as
        // square.
        assertEquals(cropped.outWidth, cropped.outHeight);
        // Hands the cropper's result back to the viewer, which then shows the dialog with the save
        // button.
        shadowOf(viewer).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        ShadowDialog.getLatestDialog().findViewById(R.id.dialogSave).performClick();
        // Without WRITE_EXTERNAL_STORAGE, saving asks for it under request code 411 and inserts
        // nothing.
        assertEquals(411, shadowOf(viewer).getLastRequestedPermission().requestCode);
        ShadowContentResolver gallery = shadowOf(viewer.getContentResolver());
        assertTrue(gallery.getInsertStatements().isEmpty());
        shadowOf(viewer.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting the permission and delivering the result makes the viewer insert the crop as
        // screenshot.png.
        viewer.onRequestPermissionsResult(411, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowContentResolver.InsertStatement saved = gallery.getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getUri());
        assertEquals("screenshot.png", saved.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
    }

    /** Walks the viewer's pages: the items shown, the one it opened on first. */
    private static List<String> pages(ImageViewActivity viewer) {
        ViewPager pager = viewer.findViewById(R.id.pager);
        // The list starts with the model the viewer opened on. It gets one entry per page after
        // that, so its length is the page count plus one.
        List<String> shown = new ArrayList<>(Collections.singletonList(viewer.getModel().getIdentifier()));
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // Passing false turns off smooth scrolling, so getModel() already reflects the new
            // page.
            pager.setCurrentItem(page, false);
            shown.add(viewer.getModel().getIdentifier());
        }
        viewer.finish();
        return shown;
    }

    @Test
    public void galleryPagesThroughTheImagesOfWhereItWasOpened() {
        MainActivity main = launchMain();
        tap(main, "Grid");
        ImageViewActivity viewer = ViewerTest.<ImageViewActivity>open(main, "Grid image").get();
        // A grid tile opens a pager of just that image, so the list is [opened, page 0].
        assertEquals(Arrays.asList("grid-image", "grid-image"), pages(viewer));

        tap(main, "Galleries");
        viewer = ViewerTest.<ImageViewActivity>open(main, "Picture 2").get();
        viewer.findViewById(R.id.imageViewSaveArticle).performClick();
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(3);
        viewer.findViewById(R.id.imageViewSaveArticle).performClick();
        viewer.finish();
        tap(main, "Top Stories");
        View tile = (View) find(main.getWindow().getDecorView(), "Morning briefing").getParent();
        // The saved list now holds two pictures and one article.
        tile.findViewById(R.id.imageViewSave1).performClick();
        tap(main, "Saved");
        // Passing section(main) as the root limits the search to the Saved tab's own tiles.
        viewer = ViewerTest.<ImageViewActivity>open(main, section(main), "Picture 2").get();
        // The pager holds only the two saved images, galleries-image-4 first, and opens on
        // "Picture 2" at index 1.
        assertEquals(Arrays.asList("galleries-image-2", "galleries-image-4", "galleries-image-2"), pages(viewer));

        // as the search list's row click does, on results the search put in the cache
        ArrayList<ItemNAd> results = new ArrayList<>();
        for (String id : new String[]{"top-article-1", "galleries-image-3", "grid-image", "galleries-image-1"}) {
            results.add(AppFeedManager.getItem(id));
        }
        CachingManager.setSearchResult(new ArrayList<>(Arrays.asList(results.toArray(new Menu[0]))));
        main.handleClickEvent("grid-image", main, null, 2, 40, "isSearch", true, false, false, results, "row_click", false, "", false);
        viewer = launch(nextActivity(main));
        // The article result is dropped; the three images keep their result order.
        assertEquals(Arrays.asList("grid-image", "galleries-image-3", "grid-image", "galleries-image-1"), pages(viewer));
    }
}
