package core2.maz.com.core2.managers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.utills.DirectoryUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Files of the app under its external files directory (downloads, offline copies, logs).
 */
public class FileManager {

    private static File root() {
        File dir = MyApplication.getAppContext().getExternalFilesDir(null);
        return dir != null ? dir : MyApplication.getAppContext().getFilesDir();
    }

    /**
     * The folder at the given path, created when missing.
     */
    public static File getFolderOnExternalDirectory(String path) {
        File folder = new File(root(), path);
        if (!folder.exists()) folder.mkdirs();
        return folder;
    }

    /**
     * The extension of the file that a media address names, which its offline copy keeps: "mp3"
     * for ".../ep1.mp3?t=1", and "" when that name has none.
     */
    public static String getMediaExtension(String url) {
        String name = url.split("\\?")[0];
        name = name.substring(name.lastIndexOf('/') + 1);
        return name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
    }

    public static File getFileOnExternalDirectory(String path) {
        return new File(root(), path);
    }

    public static boolean checkIfFolderExistsOnExternalDirectory(String path) {
        return new File(root(), path).exists();
    }

    public static void appendTextInAnalyticsFile(String text) {
        append(DirectoryUtils.getAnalyticsLogFileObject(), text);
    }

    public static void appendTextInLocalyticsFile(String text) {
        append(DirectoryUtils.getLocalyticsLogFileObject(), text);
    }

    public static void writeContentInFile(File folder, File file, String text) {
        folder.mkdirs();
        append(file, text);
    }

    private static void append(File file, String text) {
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(text);
            writer.write("\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readStream(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Empties the file.
     */
    public static void restFileContent(File file) {
        try (FileWriter writer = new FileWriter(file, false)) {
            writer.write("");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static File getCropedImageFileName(String name) {
        return new File(getFolderOnExternalDirectory("Crop"), name + ".png");
    }

    /**
     * Writes the bitmap as a PNG under the crop folder and returns the file, or null on failure.
     */
    public static File saveImageInTempFile(Bitmap bitmap, String name) {
        File file = getCropedImageFileName(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) return null;
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds the cropped image to the device's gallery.
     */
    public static void saveCropImageInGallery(Activity activity) {
        File file = getCropedImageFileName("screenshot");
        MediaStore.Images.Media.insertImage(activity.getContentResolver(), BitmapFactory.decodeFile(file.getAbsolutePath()), file.getName(), null);
    }
}
