/*
 * Locates the installation home directory and the license key folder inside it. The DQC_HOME
 * environment variable wins; otherwise the home is guessed by walking up from each class-path jar
 * file and from this class's code source location, at most four levels each, until a directory
 * holds a license_keys entry or a lib or runtime folder with a profiling jar. Each call of
 * getDqcHome repeats the lookup, since no result is cached.
 */
package com.garnolor.dqc.commons.paths;

import com.garnolor.dqc.commons.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

public class PathsHelper {
    public static final String LICENSE_KEYS_DIR = "license_keys";

    private static final String DQC_HOME = "DQC_HOME";


    public static String getDqcHome() {
        final String purityHome = System.getenv(DQC_HOME);
        if(purityHome != null) {
            return purityHome;
        } else {
            return guessDqcHome();
        }
    }

    /**
     * Returns null when no home is found or it has no license_keys directory.
     */
    public static File getLicenseKeysDir() {
        final String dqcHome = getDqcHome();
        if(dqcHome == null) {
            return null;
        }

        return getLicenseKeysDir(new File(dqcHome));
    }

    public static File getLicenseKeysDir(final File dqcHome) {
        if(dqcHome == null) {
            return null;
        }
        
        final File licenseKeysDir = new File(dqcHome, LICENSE_KEYS_DIR);
        // An existing license_keys entry that is a plain file is rejected here, although
        // detectDqcHome accepts it when guessing the home.
        if(licenseKeysDir.exists() && licenseKeysDir.isDirectory()) {
            return licenseKeysDir;
        } else {
            return null;
        }
    }

    public static String getUserHome() {
        return System.getProperty("user.home");
    }

    public static String guessDqcHome() {
        final String purityHome = guessPurityHome();
        if(purityHome != null) {
            return purityHome;
        }

        return null;
    }

    /**
     * Only class-path entries that exist as files (jars) are kept; directory entries are skipped.
     * The code source location is added unconditionally, and any failure to resolve it is ignored.
     */
    private static Set<File> classPathDirs() {
        final Set<File> files = new HashSet<File>();
        final String path = System.getProperty("java.class.path");
        if(path != null) {
            final String[] parts = StringUtil.split(path, System.getProperty("path.separator"));
            for(final String part : parts) {
                File f = new File(part).getAbsoluteFile();
                if(f.exists() && f.isFile()) {
                    files.add(f);
                }
            }
        }

        try {
            File f = new File(PathsHelper.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath());
            files.add(f);
        } catch (Exception e) {
            //ignore
        }

        return files;
    }

    private static String guessPurityHome() {
        final Set<File> tried = new HashSet<File>();
        for(File f : classPathDirs()) {
            try {
                // If canonicalization fails the absolute file is used as is.
                f = f.getCanonicalFile();
            } catch (IOException e) {
                //ignore
            }

            // Checks the entry itself and up to three ancestors. E.g. for /opt/dqc/lib/x.jar it
            // tries x.jar, /opt/dqc/lib, then /opt/dqc, which matches if its lib folder holds a
            // profiling jar. The tried set stops a walk at a directory already visited, whose
            // ancestors were visited too.
            int i=0;
            while(i < 4 && f != null && tried.add(f)) {
                if(detectDqcHome(f)) {
                    return f.getAbsolutePath();
                }
                f = f.getParentFile();
                ++i;
            }
        }

        return null;
    }

    private static boolean detectDqcHome(final File f) {
        final File licenseKeys = new File(f, LICENSE_KEYS_DIR);
        if(licenseKeys.exists()) {
            return true;
        }

        final java.nio.file.Path lib = f.toPath().resolve("lib");
        if(Files.exists(lib) && hasProfiling(lib)) {
            return true;
        }

        final java.nio.file.Path runtime = f.toPath().resolve("runtime");
        if(Files.exists(runtime) && hasProfiling(runtime)) {
            return true;
        }

        return false;
    }

    private static boolean hasProfiling(final java.nio.file.Path folder) {
        // The glob matches names such as cif-profiling-x.jar or cif.profiling.jar; an unreadable
        // folder counts as not matching.
        try(final DirectoryStream<java.nio.file.Path> ds = Files.newDirectoryStream(folder, "cif[.-]profiling*.jar")) {
            return ds.iterator().hasNext();
        } catch (IOException e) {
            return false;
        }
    }
}
