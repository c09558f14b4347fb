/*
 * Stand-in for Pdfium's renderer (com.shockwave.pdfium.PdfiumCore of pdfium-android), whose native
 * library loads only on Android devices. It takes precedence over the AAR's class and reads the
 * PDF file itself: the page count from the page tree (object streams included), one page size
 * from the first /MediaBox. Pages render as blank white bitmaps; there are no links.
 * The AAR's PdfDocument and Size are used as they are.
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PdfiumCore {
    private static final Pattern STREAM = Pattern.compile("(?<!end)stream\r?\n");
    private static final Pattern PAGES = Pattern.compile("/Type\\s*/Pages(?![A-Za-z])");
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*]");

    private final int mCurrentDpi;
    /** Per open document: page count, page width and height in points. */
    private final Map<PdfDocument, float[]> documents = Collections.synchronizedMap(new WeakHashMap<>());

    public PdfiumCore(Context ctx) {
        mCurrentDpi = ctx.getResources().getDisplayMetrics().densityDpi;
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        return newDocument(fd, null);
    }

    /**
     * The password is not used here and every file is read as plain bytes, whereas Pdfium needs it
     * to open an encrypted document.
     */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        // Positional reads leave the descriptor's own offset alone; closing it is closeDocument's job.
        FileChannel channel = new FileInputStream(fd.getFileDescriptor()).getChannel();
        ByteBuffer data = ByteBuffer.allocate((int) channel.size());
        while (data.hasRemaining()) {
            if (channel.read(data, data.position()) <= 0) break;
        }
        PdfDocument document = newDocument(data.array(), password);
        document.parcelFileDescriptor = fd;
        return document;
    }

    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        PdfDocument document = new PdfDocument();
        documents.put(document, read(data));
        return document;
    }

    public int getPageCount(PdfDocument doc) {
        return (int) documents.get(doc)[0];
    }

    public long openPage(PdfDocument doc, int pageIndex) {
        // The page index itself serves as the page handle and nothing is loaded, unlike Pdfium,
        // which opens the page and returns a native pointer.
        return pageIndex;
    }

    /** The page's size in pixels at the screen's density, as Pdfium gives it. */
    public Size getPageSize(PdfDocument doc, int index) {
        float[] info = documents.get(doc);
        if (index < 0 || index >= info[0]) return new Size(0, 0);
        return new Size(Math.round(info[1] * mCurrentDpi / 72), Math.round(info[2] * mCurrentDpi / 72));
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY, int drawSizeX, int drawSizeY) {
        renderPageBitmap(doc, bitmap, pageIndex, startX, startY, drawSizeX, drawSizeY, false);
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY, int drawSizeX, int drawSizeY, boolean renderAnnot) {
        bitmap.eraseColor(Color.WHITE);
    }

    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        return Collections.emptyList();
    }

    public void closeDocument(PdfDocument doc) {
        documents.remove(doc);
        if (doc.parcelFileDescriptor != null) {
            try {
                doc.parcelFileDescriptor.close();
            } catch (IOException ignored) {
            }
            doc.parcelFileDescriptor = null;
        }
    }

    /**
     * Page count (the largest /Count of a /Pages node, else the number of /Page objects) and the
     * first /MediaBox (US Letter when there is none).
     */
    private static float[] read(byte[] data) throws IOException {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        int header = text.indexOf("%PDF-");
        if (header < 0 || header > 1024) throw new IOException("File not in PDF format or corrupted.");
        StringBuilder all = new StringBuilder(text);
        Matcher stream = STREAM.matcher(text);
        while (stream.find()) {
            int obj = text.lastIndexOf(" obj", stream.start());
            // A stream whose text, from the nearest earlier " obj" to the stream keyword, names
            // /ObjStm is inflated and appended, so page objects stored compressed are searched as
            // well.
            if (obj >= 0 && text.substring(obj, stream.start()).contains("/ObjStm")) {
                all.append('\n').append(inflate(data, stream.end()));
            }
        }
        int count = 0;
        Matcher pages = PAGES.matcher(all);
        while (pages.find()) {
            Matcher number = COUNT.matcher(dictionaryAround(all, pages.start()));
            if (number.find()) count = Math.max(count, Integer.parseInt(number.group(1)));
        }
        // With no /Pages node carrying a /Count, each /Page object counts once; the lookahead
        // keeps /Pages from matching here.
        if (count == 0) {
            Matcher page = PAGE.matcher(all);
            while (page.find()) count++;
        }
        if (count == 0) throw new IOException("File not in PDF format or corrupted.");
        float width = 612, height = 792;
        Matcher box = MEDIA_BOX.matcher(all);
        if (box.find()) {
            // Width and height are the absolute differences of opposite corners, so [0 0 595 842]
            // gives 595 by 842 points, which getPageSize turns into 3967 by 5613 pixels at 480
            // dpi.
            width = Math.abs(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)));
            height = Math.abs(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)));
        }
        return new float[]{count, width, height};
    }

    /** The innermost << … >> holding the position. */
    private static String dictionaryAround(CharSequence text, int at) {
        int start = at, depth = 0;
        while (start > 0) {
            start--;
            if (startsWith(text, start, ">>")) depth++;
            else if (startsWith(text, start, "<<") && depth-- == 0) break;
        }
        int end = at;
        depth = 0;
        while (end < text.length() - 1) {
            if (startsWith(text, end, "<<")) {
                depth++;
                end++;
            } else if (startsWith(text, end, ">>") && depth-- == 0) break;
            end++;
        }
        return text.subSequence(start, end).toString();
    }

    private static boolean startsWith(CharSequence text, int at, String s) {
        return at + s.length() <= text.length() && text.subSequence(at, at + s.length()).toString().equals(s);
    }

    private static String inflate(byte[] data, int offset) {
        Inflater inflater = new Inflater();
        inflater.setInput(data, offset, data.length - offset);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException ignored) {
        } finally {
            inflater.end();
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
