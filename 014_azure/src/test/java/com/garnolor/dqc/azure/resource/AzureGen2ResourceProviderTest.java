package com.garnolor.dqc.azure.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.azure.AzureStartupClass;
import com.garnolor.dqc.commons.util.collections.MapConfigStore;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.hadoop.IHadoopResourceHelper;
import com.garnolor.dqc.tasks.hadoop.resource.RuntimeFileSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * {@code abfss://} paths of the runtime configuration's Azure Gen2 connection {@code adls}, through the Hadoop 3
 * driver loaded from the installation's {@code lib} folder (DQC_HOME, set by the build) and the stand-in of the
 * abfss file system keeping the container in a local folder ({@code fs.azure.local.root}).
 */
class AzureGen2ResourceProviderTest {

    private static File container;
    private static RuntimeFileSystem fs;

    /** The installation layout the Hadoop 3 driver is loaded from: lib/hadoop3 and the driver jars. */
    @BeforeAll
    static void start() throws Exception {
        // DQC_HOME must be set in the environment; without it getenv returns null and the File
        // constructor throws NullPointerException.
        File home = new File(System.getenv("DQC_HOME"));
        File lib = new File(home, "lib");
        new File(lib, "hadoop3").mkdirs();
        copyJarOf("com.garnolor.dqc.ahd.impl.hdfs.HdfsServiceProvider", new File(lib, "ahd-impl.jar"));
        copyJarOf("com.garnolor.dqc.ahd.cdh50.Driver", new File(lib, "ahd-cdh50.jar"));
        File root = new File(home, "abfs");
        // Set before the plugin starts and the runtime file system is built, so that what they
        // load can read the local root.
        System.setProperty("fs.azure.local.root", root.getPath());
        container = new File(root, "localaccount/files");

        new AzureStartupClass().pluginStart(null);
        fs = new RuntimeFileSystem(AzureGen2ResourceProviderTest.class, "runtime-gen2.xml");
    }

    /** Copies the jar of the class, or packs its classes folder (a module built in the same reactor) as a jar. */
    private static void copyJarOf(String className, File target) throws Exception {
        // The code source is the jar or the classes folder the class was loaded from; a module
        // built in the same reactor gives its classes folder.
        java.nio.file.Path source = Paths.get(Class.forName(className).getProtectionDomain().getCodeSource().getLocation().toURI());
        if (!Files.isDirectory(source)) {
            Files.copy(source, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return;
        }
        // Closing the walk stream releases its directory handles, and closing the jar stream
        // writes the jar's central directory.
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(target)); Stream<java.nio.file.Path> files = Files.walk(source)) {
            for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files.filter(Files::isRegularFile)::iterator) {
                // Entry names always use '/', whatever the platform separator; on Windows,
                // com\garnolor\X.class becomes com/garnolor/X.class.
                jar.putNextEntry(new JarEntry(source.relativize(file).toString().replace(File.separatorChar, '/')));
                Files.copy(file, jar);
                jar.closeEntry();
            }
        }
    }

    @Test
    void listsReadsWritesAndDeletes() throws Exception {
        IResource a = fs.writeListAndRead("abfss://adls/in", new File(container, "in"));
        assertTrue(a.delete());
        assertFalse(a.exists());
    }

    @Test
    void jobConfigurationNamesTheContainerAndOAuthClient() throws Exception {
        IHadoopResourceHelper helper = fs.resource("abfss://adls/in/b.txt").adaptTo(IHadoopResourceHelper.class);
        MapConfigStore conf = new MapConfigStore();
        helper.updateConfiguration(conf);
        assertEquals("abfss://files@localaccount.dfs.core.windows.net", conf.getValue("fs.defaultFS"));
        assertEquals("org.apache.hadoop.fs.azurebfs.oauth2.ClientCredsTokenProvider", conf.getValue("fs.azure.account.oauth.provider.type"));
        assertEquals("local-client", conf.getValue("fs.azure.account.oauth2.client.id"));
        assertEquals("local-key", conf.getValue("fs.azure.account.oauth2.client.secret"));
        assertEquals("abfss://files@localaccount.dfs.core.windows.net/in/b.txt", helper.getHadoopPath());
    }
}
