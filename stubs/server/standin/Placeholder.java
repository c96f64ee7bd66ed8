/*
 * STAND-IN for the images of the app's media hosts, which cannot be had here: a plain PNG, one
 * filled circle on a light background, its colour telling the kind of picture. Written with
 * java.util.zip only (no AWT).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Builds a small RGB PNG for each picture kind, a circle of radius 45 centred in a 120×160 image
 * with its colour taken from COLOURS, and caches each kind's bytes so that png() draws it only
 * once. kindOf picks the kind from the first "/kind" in the lower-cased path, trying "slider"
 * first, so that images.example/slider/f/act.jpg gets the slider colour.
 */
final class Placeholder {

    private static final int WIDTH = 120, HEIGHT = 160, RADIUS = 45;
    private static final int BACKGROUND = 0xF2F2F2;
    private static final Map<String, Integer> COLOURS = Map.of(
            "film", 0xD32F2F, "serial", 0x1976D2, "music", 0x388E3C, "clip", 0xF57C00,
            "live", 0x7B1FA2, "slider", 0x00838F, "other", 0x616161);
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    private Placeholder() {
    }

    /** The kind of picture a media path names: slider, film, serial, music, clip, live or other. */
    static String kindOf(String path) {
        String p = path.toLowerCase();
        for (String kind : new String[] {"slider", "film", "serial", "music", "clip", "live"}) {
            if (p.contains("/" + kind)) return kind;
        }
        return "other";
    }

    static byte[] png(String kind) {
        return CACHE.computeIfAbsent(COLOURS.containsKey(kind) ? kind : "other", Placeholder::draw);
    }

    private static byte[] draw(String kind) {
        int colour = COLOURS.get(kind);
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < HEIGHT; y++) {
                    z.write(0); // filter type None
                    for (int x = 0; x < WIDTH; x++) {
                        int dx = x - WIDTH / 2, dy = y - HEIGHT / 2;
                        int rgb = dx * dx + dy * dy <= RADIUS * RADIUS ? colour : BACKGROUND;
                        z.write(rgb >> 16);
                        z.write(rgb >> 8 & 0xFF);
                        z.write(rgb & 0xFF);
                    }
                }
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(WIDTH);
            h.writeInt(HEIGHT);
            h.write(new byte[] {8, 2, 0, 0, 0}); // 8-bit RGB, no interlace

            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(png, "IHDR", header.toByteArray());
            chunk(png, "tEXt", ("Comment\0Stand-in placeholder (" + kind + ")").getBytes(StandardCharsets.ISO_8859_1));
            chunk(png, "IDAT", pixels.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
