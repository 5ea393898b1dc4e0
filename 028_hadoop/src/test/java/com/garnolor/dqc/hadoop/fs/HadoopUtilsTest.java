/*
 * Copies a local directory holding a symbolic link through HadoopUtils.copyFromLocal on the local
 * Hadoop file system. It then checks that the link lands under dest/src with its own name and with
 * the content of the file it points to.
 */
package com.garnolor.dqc.hadoop.fs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class HadoopUtilsTest {

    @TempDir
    File dir;

    @Test
    public void linkInDirIsCopiedUnderItsOwnName() throws Exception {
        File target = new File(dir, "target.txt");
        Files.write(target.toPath(), "data".getBytes());
        File src = new File(dir, "src");
        src.mkdir();
        // The link points to a file outside the copied directory.
        Files.createSymbolicLink(new File(src, "link").toPath(), target.toPath());

        FileSystem fs = FileSystem.getLocal(new Configuration());
        HadoopUtils.copyFromLocal(fs, new File[] {src}, new Path(new File(dir, "dest").toURI()), 0, new ArrayList<>());

        File link = new File(dir, "dest/src/link");
        assertTrue(link.isFile());
        assertEquals("data", new String(Files.readAllBytes(link.toPath())));
    }
}
