package stub.camera;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device's camera, which the identity SDK stand-ins read. Its frames are the
 * image files of the folder that the setting camera.dir names (stubs/camera by default), in name
 * order. A frame that shows an ID card has a text file beside it, same name with .txt, holding the
 * card's fields as key=value lines (side=front or side=back among them); frames without one show a
 * face.
 */
public final class Camera {
    private Camera() {
    }

    public static List<File> frames() {
        File[] files = new File(System.getProperty("camera.dir", "stubs/camera")).listFiles();
        List<File> frames = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.getName().matches("(?i).*\\.(png|jpe?g)")) {
                    frames.add(f);
                }
            }
        }
        return frames;
    }

    public static List<File> faces() {
        List<File> faces = new ArrayList<>();
        for (File f : frames()) {
            if (cardText(f) == null) {
                faces.add(f);
            }
        }
        return faces;
    }

    /** The first card frame of the given side, or null when no frame shows that side. */
    public static File card(String side) {
        for (File f : frames()) {
            Map<String, String> fields = cardText(f);
            if (fields != null && side.equals(fields.get("side"))) {
                return f;
            }
        }
        return null;
    }

    /** The card fields written beside a frame, or null when it shows no card. */
    public static Map<String, String> cardText(File frame) {
        File text = new File(frame.getParentFile(), frame.getName().replaceFirst("\\.[^.]*$", ".txt"));
        if (!text.isFile()) {
            return null;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        for (String line : read(text, StandardCharsets.UTF_8).split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                fields.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        return fields;
    }

    public static byte[] read(File frame) {
        try {
            return Files.readAllBytes(frame.toPath());
        } catch (IOException e) {
            throw new IllegalStateException("camera could not read " + frame, e);
        }
    }

    private static String read(File file, java.nio.charset.Charset charset) {
        return new String(read(file), charset);
    }

    /**
     * How alike two images are, 0 to 100: the overlap of their byte histograms. Used by the
     * stand-ins' face compare.
     */
    public static double similarity(byte[] a, byte[] b) {
        double[] ha = histogram(a);
        double[] hb = histogram(b);
        double overlap = 0;
        for (int i = 0; i < 256; i++) {
            overlap += Math.min(ha[i], hb[i]);
        }
        return Math.round(overlap * 10000) / 100.0;
    }

    private static double[] histogram(byte[] data) {
        double[] h = new double[256];
        for (byte b : data) {
            h[b & 0xff] += 1.0 / data.length;
        }
        return h;
    }
}
