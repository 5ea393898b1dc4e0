/*
 * Builds a Hadoop driver for one Hadoop environment. createDriver first checks the distribution's
 * validity flag. It then builds a URL class path from the distribution's three class path lists
 * plus the configuration folder, and collects the configuration properties into a map. These go,
 * with the driver class name, to a folder-based driver provider. A class path entry is either a
 * file or a directory wildcard ending in "*", which expands to the JAR files in that directory.
 */
package com.garnolor.dqc.tasks.hadoop.support;

import com.garnolor.dqc.ahd.core.FolderBasedHadoopDriverProvider;
import com.garnolor.dqc.ahd.core.HadoopDriverContext;
import com.garnolor.dqc.ahd.core.HadoopDriverLoggerAdapter;
import com.garnolor.dqc.ahd.core.IHadoopDriver;
import com.garnolor.dqc.ahd.core.IHadoopDriverProvider;
import com.garnolor.dqc.hadoop.fs.HadooFileUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides implementation of Hadoop driver.
 */
public class HadoopDriverUtil {

    /**
     * Create Hadoop driver and connects to Hadoop service.
     *
     * @param hadoop The hadoop environment.
     * @param impersonate The impersonation flag passed to the driver context.
     * @return The Hadoop driver.
     * @throws Exception If something fails, it throws an exception.
     */
    public static IHadoopDriver createDriver(Hadoop hadoop, boolean impersonate) throws Exception {
        HadoopDistribution distr = hadoop.getDistribution();
        if (!distr.doGetValid()) {
            throw new IllegalStateException("Distribution is invalid.");
        }
        // Create class loader in order to load correct driver class.
        String[] cp = distr.getClassPath();

        String driverClass = distr.getDriverClass();
        URL[] urls = createClasspath(hadoop);

        // The provider's separate flag is true only when the distribution's own class path is
        // non-empty; cluster and driver class paths alone leave it false.
        boolean separate = cp != null && cp.length > 0;
        File configFolder = getConfigFolder(hadoop.getConfiguration());
        Map<String, String> configMap = createConfigMap(hadoop.getConfiguration());

        HadoopDriverLoggerAdapter hadoopDriverLoggerAdapter = HadoopDriverLoggerAdapter.NULL_LOGGER;

        HadoopDriverContext context = new HadoopDriverContext(hadoopDriverLoggerAdapter, configFolder, configMap, impersonate);
        IHadoopDriverProvider prov = new FolderBasedHadoopDriverProvider(driverClass, urls, separate, context);
        return prov.getDriver();
    }

    /**
     * URLs follow a fixed order: distribution class path, cluster class path, driver class path,
     * then the configuration folder as a directory URL.
     */
    private static URL[] createClasspath(Hadoop config) throws Exception {
        List<URL> urls = new ArrayList<URL>();
        HadoopDistribution distr = config.getDistribution();

        addURLs(urls, distr.getClassPath());
        addURLs(urls, distr.getClusterClassPath());
        addURLs(urls, distr.getDriverClassPath());

        File configFolder = getConfigFolder(config.getConfiguration());
        if (configFolder != null) {
            urls.add(configFolder.toURI().toURL());
        }

        return urls.toArray(new URL[urls.size()]);
    }

    private static void addURLs(List<URL> list, String[] entries) throws Exception {
        if (entries != null) {
            for (String entry : entries) {
                addClasspathEntry(list, entry);
            }
        }
    }

    private static void addClasspathEntry(List<URL> list, String entry) throws Exception {
        entry = entry.replace('\\', '/');
        int p = entry.lastIndexOf('/');

        String last = entry.substring(p + 1);
        if ("*".equals(last)) {
            // Use all JARs in directory.
            File dir = null;
            if (p < 0) {
                dir = new File(".");
            } else if (p == 0) {
                dir = new File("/");
            } else {
                dir = new File(entry.substring(0, p + 1));
            }

            // A missing wildcard directory is skipped without error, but an existing one that
            // cannot be listed raises IOException below.
            if (!dir.isDirectory()) {
                // Just ignore.
                return;
            }


            dir = HadooFileUtils.toRealFile(dir);
            // Only names ending in .jar are taken, with no recursion into subdirectories, and
            // listFiles gives them in no defined order.
            File[] jars = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().endsWith(".jar");
                }
            });

            if (jars == null) {
                throw new IOException("Cannot read directory " + dir.getAbsolutePath());
            }

            for (File jar : jars) {
                list.add(jar.toURI().toURL());
            }
        } else {
            File file = new File(entry);
            // A plain entry is added only if it is an existing regular file; directories and
            // missing paths are dropped.
            if (file.isFile()) {
                list.add(file.toURI().toURL());
            }
        }
    }

    private static Map<String, String> createConfigMap(HadoopConfig config) {
        Map<String, String> configMap = new HashMap<>();
        for (Property property : config.getConfigurationProperties()) {
            // A duplicate property name keeps its last value.
            configMap.put(property.getName(), property.getValue());
        }
        return configMap;
    }

    private static File getConfigFolder(HadoopConfig config) {
        String folder = config.getConfiguration();
        // With no folder configured this returns null, and createClasspath then adds no folder
        // URL.
        return folder == null ? null : new File(folder);
    }

}
