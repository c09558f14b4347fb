package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * GET /media/image/<name>.png (?w=&h=, default 300x200), /media/pdf/<name>.pdf and
 * /media/hpub/<name>.zip (?pages=, default 3), /media/audio/<name>.wav (a 2 s tone),
 * /media/video/<name>.mp4 (5 s, see mp4(); ?kb= pads it with a free box, for download progress) and /media/captions/<name>.vtt or .srt (one cue).
 */
final class MediaHandler implements HttpHandler {

    private static final Pattern MEDIA = Pattern.compile("/media/(image/[\\w-]+\\.png|pdf/[\\w-]+\\.pdf"
            + "|hpub/[\\w-]+\\.zip|audio/[\\w-]+\\.wav|video/[\\w-]+\\.mp4|captions/[\\w-]+\\.(vtt|srt))");

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Matcher m = MEDIA.matcher(ex.getRequestURI().getPath());
        if (!m.matches()) {
            Http.error(ex, 404);
            return;
        }
        if (!Http.method(ex, "GET")) {
            return;
        }
        String file = m.group(1);
        String kind = file.substring(0, file.indexOf('/'));
        String name = file.substring(kind.length() + 1, file.lastIndexOf('.'));
        int pages = Math.max(1, Http.param(ex, "pages", 3));
        switch (kind) {
            case "image":
                Http.send(ex, 200, "image/png", png(name, Http.param(ex, "w", 300), Http.param(ex, "h", 200)));
                break;
            case "pdf":
                Http.send(ex, 200, "application/pdf", pdf(name, pages));
                break;
            case "hpub":
                Http.send(ex, 200, "application/zip", hpub(name, pages));
                break;
            case "audio":
                Http.send(ex, 200, "audio/wav", wav());
                break;
            case "captions":
                boolean vtt = file.endsWith(".vtt");
                Http.send(ex, 200, vtt ? "text/vtt" : "application/x-subrip", vtt
                        ? "WEBVTT\n\n00:00:00.000 --> 00:00:02.000\n" + name + "\n"
                        : "1\n00:00:00,000 --> 00:00:02,000\n" + name + "\n");
                break;
            default:
                Http.send(ex, 200, "video/mp4", mp4(Math.max(0, Http.param(ex, "kb", 0))));
        }
    }

    /** One colour per name. */
    private static byte[] png(String name, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xFFFF) / 65536f, 0.45f, 0.85f);
        Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Objects: 1 catalog, 2 page tree, 3 font, then a page and its content stream per page. */
    private static byte[] pdf(String name, int pages) {
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages; i++) {
            String text = "BT /F1 24 Tf 72 700 Td (" + name + ") Tj 0 -40 Td (Page " + (i + 1) + " of " + pages + ") Tj ET";
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** book.json lists the chapters; index.html links them. */
    private static byte[] hpub(String name, int chapters) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        StringBuilder list = new StringBuilder();
        StringBuilder links = new StringBuilder();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 1; i <= chapters; i++) {
                String file = "chapter" + i + ".html";
                list.append(i > 1 ? "," : "").append('"').append(file).append('"');
                links.append("<p><a href=\"").append(file).append("\">Chapter ").append(i).append("</a></p>\n");
                entry(zip, file, PageHandler.html(name + " chapter " + i, "<p>Chapter " + i + " of " + name + ".</p>"));
            }
            entry(zip, "index.html", PageHandler.html(name, links.toString().trim()));
            entry(zip, "book.json", "{\"title\":\"" + name + "\",\"contents\":[" + list + "]}");
        }
        return bytes.toByteArray();
    }

    private static void entry(ZipOutputStream zip, String file, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(file));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    /** 2 s of a 440 Hz tone, 8 kHz 16-bit mono PCM. */
    private static byte[] wav() {
        int rate = 8000;
        int samples = 2 * rate;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 2 * samples).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(2 * rate).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(2 * samples);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        return b.array();
    }

    /**
     * A 5 s MP4: ftyp, a moov with one VP9 video track (one frame; no decoder for it under Robolectric,
     * so the player only runs its clock through it), the frame's mdat, then kb KiB of free box.
     */
    private static byte[] mp4(int kb) {
        byte[] ftyp = box("ftyp", ascii("isom"), ints(0x200), ascii("isommp41"));
        byte[] mvhd = box("mvhd", ints(0, 0, 0, 1000, 5000, 0x00010000, 0x01000000, 0, 0), MATRIX, new byte[24], ints(2));
        byte[] tkhd = box("tkhd", ints(3, 0, 0, 1, 0, 5000, 0, 0, 0, 0), MATRIX, ints(320 << 16, 240 << 16));
        byte[] vp09 = box("vp09", new byte[6], new byte[]{0, 1}, new byte[16], ints(320 << 16 | 240, 0x00480000, 0x00480000, 0),
                new byte[]{0, 1}, new byte[32], new byte[]{0, 24, -1, -1}, box("vpcC", ints(0x01000000, 0, 0)));
        byte[] stbl = box("stbl", box("stsd", ints(0, 1), vp09), box("stts", ints(0, 1, 1, 5000)),
                box("stsc", ints(0, 1, 1, 1, 1)), box("stsz", ints(0, 16, 1)), box("stco", ints(0, 1, 0)));
        byte[] moov = box("moov", mvhd, box("trak", tkhd, box("mdia", box("mdhd", ints(0, 0, 0, 1000, 5000, 0x55C40000)),
                box("hdlr", ints(0, 0), ascii("vide"), new byte[13]), box("minf", stbl))));
        ByteBuffer b = ByteBuffer.allocate(ftyp.length + moov.length + 24 + (kb > 0 ? 8 + kb * 1024 : 0));
        b.put(ftyp).put(moov).putInt(24).put(ascii("mdat")).put(new byte[16]);
        b.putInt(ftyp.length + moov.length - 4, ftyp.length + moov.length + 8);
        if (kb > 0) {
            b.putInt(8 + kb * 1024).put(ascii("free"));
        }
        return b.array();
    }

    private static final byte[] MATRIX = ints(0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000);

    private static byte[] box(String type, byte[]... parts) {
        int size = 8;
        for (byte[] part : parts) {
            size += part.length;
        }
        ByteBuffer b = ByteBuffer.allocate(size).putInt(size).put(ascii(type));
        for (byte[] part : parts) {
            b.put(part);
        }
        return b.array();
    }

    private static byte[] ints(int... values) {
        ByteBuffer b = ByteBuffer.allocate(4 * values.length);
        for (int v : values) {
            b.putInt(v);
        }
        return b.array();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
