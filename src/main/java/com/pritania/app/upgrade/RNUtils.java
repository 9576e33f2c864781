/*
 * Locates and unpacks the local JS bundle. The paths point into the app's private files directory.
 * The two version readers let the bundled zip be compared with what is already extracted, and
 * decompression copies a zip from assets over the extracted files. Both readers expect a decimal
 * integer on the first line, and a bad file throws an unchecked exception instead of giving 0.
 */
package com.pritania.app.upgrade;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The local JS bundle: assets/app.zip holds index.android.bundle and its version, a plain integer
 * in the entry "version"; it is extracted into <files dir>/rn_loan/, where a downloaded bundle
 * would replace both.
 */
public class RNUtils {
    private static final String BUNDLE = "index.android.bundle";
    private static final String VERSION = "version";

    public static String getRNLocalDir(Context context) {
        // Returns the base folder, not rn_loan; getRNLocalPath and getDownloadBundleVersion add
        // the rn_loan folder themselves.
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getRNLocalPath(Context context) {
        return getRNLocalDir(context) + File.separator + "rn_loan" + File.separator + BUNDLE;
    }

    /** The version inside assets/app.zip; 0 when it has none. */
    public static int getAssetsBundleVersion(Context context) throws IOException {
        ZipInputStream zip = new ZipInputStream(context.getAssets().open("app.zip"));
        try {
            // Entries are scanned in zip order and the first one named exactly version wins. A
            // version file inside a folder, such as rn_loan/version, does not match.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (VERSION.equals(entry.getName())) {
                    // The zip stream is positioned at this entry's data, so reading from it reads
                    // only this entry.
                    return readVersion(zip);
                }
            }
            return 0;
        } finally {
            // Closing the zip stream also closes the asset stream it wraps, including on the early
            // return above.
            zip.close();
        }
    }

    /** The version beside the local bundle; 0 when there is none. */
    public static int getDownloadBundleVersion(Context context) throws IOException {
        // This is the same folder as the bundle, so a version written beside a downloaded bundle
        // is what this reads.
        File file = new File(getRNLocalDir(context) + File.separator + "rn_loan", VERSION);
        if (!file.exists()) {
            return 0;
        }
        InputStream in = new FileInputStream(file);
        try {
            return readVersion(in);
        } finally {
            in.close();
        }
    }

    private static int readVersion(InputStream in) throws IOException {
        // Only the first line counts and surrounding whitespace is trimmed, so "12\n" gives 12. A
        // missing line throws NullPointerException and non-numeric text throws
        // NumberFormatException. The caller closes the stream.
        return Integer.parseInt(new BufferedReader(new InputStreamReader(in, "UTF-8")).readLine().trim());
    }

    /** Extracts the asset zip into destDir, replacing files of the same name. */
    public static void decompression(Context context, String assetName, String destDir) throws IOException {
        ZipInputStream zip = new ZipInputStream(context.getAssets().open(assetName));
        try {
            // One 8 KB buffer is reused for every entry.
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // Entry names are joined to destDir as given, so folders in the zip become folders
                // under destDir.
                File file = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created first because a zip may list a file before its folder
                // entry, or without one.
                file.getParentFile().mkdirs();
                // FileOutputStream truncates an existing file, so an older bundle is replaced in
                // full rather than appended to.
                OutputStream out = new FileOutputStream(file);
                try {
                    // read returns -1 at the end of the current entry, which ends this loop;
                    // getNextEntry then moves on to the next entry.
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
    }
}
