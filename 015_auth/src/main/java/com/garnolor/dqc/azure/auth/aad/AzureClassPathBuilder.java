package com.garnolor.dqc.azure.auth.aad;

import java.io.IOException;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helper class for building classpath for azure identity package.
 *
 */
public class AzureClassPathBuilder {
    private final List<URL> urls;

    /**
     * Initializes a builder with an empty list of URLs.
     */
    public AzureClassPathBuilder() {
        this(new ArrayList<>());
    }

    /**
     * @param urls list of already parsed URLs
     */
    public AzureClassPathBuilder(final List<URL> urls) {
        this.urls = urls;
    }

    /**
     * Adds the first jar matching the pattern from the specified folder.
     *
     * @param glob           jar pattern for driver
     * @param libFolderPath  path to the driver folder
     * @throws IOException          if checking files failed or no matching jar was found
     */
    public void addJar(String glob, Path libFolderPath) throws IOException {
        // fail if no file in the folder matches the pattern
        try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(libFolderPath, glob)) {
            Iterator<Path> iterator = directoryStream.iterator();
            // An empty match list is an error instead of a silent no-op, so a missing jar shows up
            // at class loader creation.
            if (!iterator.hasNext()) {
                throw new IOException(MessageFormat.format("Cannot find driver JAR matching pattern ''{0}''.", glob));
            }

            // add the first matching jar
            urls.add(iterator.next().toUri().toURL());

        }
    }

    /**
     * @return URLs of the class path
     */
    public URL[] toUrls() {
        // Returns a snapshot; later addJar calls do not change an array already returned.
        return urls.toArray(new URL[urls.size()]);
    }
}
