package com.garnolor.dqc.ahd.cdh50;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.ahd.core.FolderBasedHadoopDriverProvider;
import com.garnolor.dqc.ahd.core.HadoopDriverContext;
import com.garnolor.dqc.ahd.core.HadoopDriverLoggerAdapter;
import com.garnolor.dqc.ahd.core.IHadoopDriver;
import com.garnolor.dqc.ahd.core.services.authentication.SimpleAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.hdfs.AbstractHdfsInputStream;
import com.garnolor.dqc.ahd.core.services.hdfs.HdfsPath;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsResourceDesc;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsService;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsServiceConnection;
import com.garnolor.dqc.ahd.impl.hdfs.HdfsServiceProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

/**
 * The native driver loaded by class name through FolderBasedHadoopDriverProvider, its HDFS service
 * working on the local file system.
 */
class NativeDriverTest {

    private static final String DRIVER = "com.garnolor.dqc.ahd.cdh50.Driver";

    @TempDir
    Path tmp;

    @Test
    void hdfsServiceWorksOnLocalFileSystem() throws Exception {
        IHdfsServiceConnection conn = connect(load(Map.of("fs.defaultFS", "file:///")));
        String dir = tmp.resolve("data").toString();
        assertTrue(conn.mkdirs(new HdfsPath(dir)));
        try (OutputStream os = conn.createFile(new HdfsPath(dir + "/a.txt"))) {
            os.write("hello world".getBytes(StandardCharsets.UTF_8));
        }
        IHdfsResourceDesc[] list = conn.listResources(new HdfsPath(dir));
        assertEquals(1, list.length);
        assertEquals("a.txt", list[0].getPath().getName());
        assertTrue(list[0].isFile());
        assertEquals(11, list[0].getLength());
        try (AbstractHdfsInputStream in = conn.openInputStream(new HdfsPath(dir + "/a.txt"))) {
            in.seek(6);
            byte[] buf = new byte[5];
            in.readFully(buf);
            assertEquals("world", new String(buf, StandardCharsets.UTF_8));
            assertEquals(11, in.getPos());
        }
        assertTrue(conn.rename(new HdfsPath(dir + "/a.txt"), new HdfsPath(dir + "/b.txt")));
        assertTrue(conn.getFileStatus(new HdfsPath(dir + "/b.txt")).isFile());
        assertEquals("file:" + dir + "/b.txt", conn.makeQualified(new HdfsPath(dir + "/b.txt")));
        // a non-empty directory stays without the recursive flag
        assertThrows(IOException.class, () -> conn.delete(new HdfsPath(dir), false));
        assertTrue(conn.delete(new HdfsPath(dir), true));
        assertThrows(FileNotFoundException.class, () -> conn.getFileStatus(new HdfsPath(dir)));
    }

    @Test
    void configurationFolderIsReadAndContextPropertiesWin() throws Exception {
        File conf = tmp.resolve("conf").toFile();
        conf.mkdirs();
        Files.writeString(new File(conf, "core-site.xml").toPath(), "<configuration><property><name>fs.defaultFS</name>"
                + "<value>hdfs://127.0.0.1:9</value></property></configuration>");
        // the namenode is not contacted to qualify a path
        IHdfsServiceConnection fromFolder = connect(new FolderBasedHadoopDriverProvider(DRIVER, new URL[] {conf.toURI().toURL()}, false,
                new HadoopDriverContext(HadoopDriverLoggerAdapter.NULL_LOGGER, conf, null, false)).getDriver());
        assertEquals("hdfs://127.0.0.1:9/data/x", fromFolder.makeQualified(new HdfsPath("/data/x")));

        IHdfsServiceConnection overridden = connect(new FolderBasedHadoopDriverProvider(DRIVER, new URL[] {conf.toURI().toURL()}, false,
                new HadoopDriverContext(HadoopDriverLoggerAdapter.NULL_LOGGER, conf, Map.of("fs.defaultFS", "file:///"), false)).getDriver());
        assertEquals("file:/data/x", overridden.makeQualified(new HdfsPath("/data/x")));
    }

    @Test
    void separateLoaderKeepsDriverApartButSharesTheApi() throws Exception {
        URL[] cp = {
            Driver.class.getProtectionDomain().getCodeSource().getLocation(),
            HdfsServiceProvider.class.getProtectionDomain().getCodeSource().getLocation(),
            // a distribution's own logging API, which must not displace the application's binding
            LoggerFactory.class.getProtectionDomain().getCodeSource().getLocation()
        };
        IHadoopDriver driver = new FolderBasedHadoopDriverProvider(DRIVER, cp, true,
                new HadoopDriverContext(HadoopDriverLoggerAdapter.NULL_LOGGER, null, Map.of("fs.defaultFS", "file:///"), false)).getDriver();
        assertNotSame(Driver.class, driver.getClass());
        assertNotSame(HdfsServiceProvider.class.getClassLoader(), driver.getService(IHdfsService.class).getClass().getClassLoader());
        assertSame(LoggerFactory.class, driver.getClass().getClassLoader().loadClass(LoggerFactory.class.getName()));
        Files.writeString(tmp.resolve("f.txt"), "x");
        assertTrue(connect(driver).getFileStatus(new HdfsPath(tmp.resolve("f.txt").toString())).isFile());
    }

    @Test
    void unknownDriverClassFails() {
        FolderBasedHadoopDriverProvider provider = new FolderBasedHadoopDriverProvider("com.garnolor.dqc.ahd.none.Driver", new URL[0], false,
                new HadoopDriverContext(HadoopDriverLoggerAdapter.NULL_LOGGER, null, null, false));
        IOException e = assertThrows(IOException.class, provider::getDriver);
        assertTrue(e.getMessage().contains("com.garnolor.dqc.ahd.none.Driver"));
        assertNotNull(e.getCause());
    }

    private static IHadoopDriver load(Map<String, String> props) throws IOException {
        return new FolderBasedHadoopDriverProvider(DRIVER, new URL[0], false,
                new HadoopDriverContext(HadoopDriverLoggerAdapter.NULL_LOGGER, null, props, false)).getDriver();
    }

    private static IHdfsServiceConnection connect(IHadoopDriver driver) throws IOException {
        SimpleAuthenticationConfig auth = new SimpleAuthenticationConfig();
        auth.setUser(System.getProperty("user.name"));
        return driver.getService(IHdfsService.class).connect(auth);
    }
}
