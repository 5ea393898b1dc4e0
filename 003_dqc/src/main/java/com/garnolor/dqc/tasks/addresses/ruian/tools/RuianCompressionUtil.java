package com.garnolor.dqc.tasks.addresses.ruian.tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

/**
 * This class allows utilities to handle compression/decompression of ruian data.
 *
 */
public class RuianCompressionUtil {

    /**
     * Decompresses stream according to the extension of the given path. If the path is neither zip nor gz,
     * the stream is returned as it is.
     * For zip streams only the first entry is read.
     *
     * @throws java.io.IOException if it is not possible to decompress the input stream
     * @see #isRuianXml(String)
     */
    public static InputStream decompressStreamIfNecessary(String blockPath, InputStream inputStream)
            throws IOException {
        // Lower-cased first, so ".ZIP" and ".Gz" are recognised too.
        final String lBlockPath = blockPath.toLowerCase();

        if (isZip(lBlockPath)) {
            // Positions the stream on the first entry; later entries are never reached, and if the
            // archive is empty the returned stream yields no data.
            ZipInputStream zipInputStream = new ZipInputStream(inputStream);
            zipInputStream.getNextEntry();
            return zipInputStream;

        } else if (isGz(lBlockPath)) {
            return new GZIPInputStream(inputStream);

        } else {
            return inputStream;
        }
    }

    /**
     * Tells whether a path represents a RUIAN xml or its zipped/gzipped version.
     *
     * @param path The path to be examined.
     * @return true if the path represents a RUIAN file in XML.
     */
    public static boolean isRuianXml(String path) {
        String lPath = path.toLowerCase();
        return isPlainXml(lPath) || isGz(lPath) || isZip(lPath);
    }

    private static boolean isPlainXml(String path) {
        return path.endsWith(".xml");
    }

    private static boolean isGz(String path) {
        return path.endsWith(".gz");
    }

    private static boolean isZip(String path) {
        return path.endsWith(".zip");
    }

    private RuianCompressionUtil() {
    }

}
