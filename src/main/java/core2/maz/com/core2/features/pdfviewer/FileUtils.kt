package core2.maz.com.core2.features.pdfviewer

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/**
 * Files of the PDF viewer.
 */
object FileUtils {

    /** Writes the bitmap to the file as a PNG. */
    fun writeImageToFile(file: File, bitmap: Bitmap) {
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
