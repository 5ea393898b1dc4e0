/*
 * Tests the local resource providers. The relative provider searches several roots in order, and a
 * new file goes under the first root. The test writes, reads, copies, moves, lists and deletes
 * files through IResource, and checks the errors raised for paths these providers cannot resolve.
 * It also checks the class loader provider for a folder resource, a jar resource and a missing
 * one, and checks when a folder counts as a Hadoop output folder. Helpers at the end write files
 * as UTF-8, read resources back and collect resource names.
 */
package com.garnolor.dqc.resources.local;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.resources.ILocalResource;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.IResourceConfig;
import com.garnolor.dqc.resources.IResourceProvider;
import com.garnolor.dqc.resources.IResourceProviderType;
import com.garnolor.dqc.resources.ResourcePathException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Local file resources as the file systems use them: relative paths resolved against the roots,
 * writing, reading, listing, copying, moving and deleting files, class loader resources, and the
 * errors for paths no local provider can resolve.
 */
public class LocalResourcesTest {

    @TempDir
    File dir;

    @Test
    public void writesReadsListsAndDeletesRelativeFiles() throws Exception {
        File root1 = new File(dir, "r1");
        File root2 = new File(dir, "r2");
        write(new File(root2, "in/old.txt"), "old");
        // Roots are searched in array order, r1 then r2; only r2 exists at this point.
        IResourceProvider prov = new RelativeLocalFileSystemResourceProvider(new File[] {root1, root2},
                IFileResolver.NO_RESOLVER, IResourceProvider.NULL_RESOURCE_PROVIDER);

        // a file existing under no root is created under the first one
        IResource res = prov.getResource(new Path("data/a.txt"));
        assertEquals(new File(root1, "data/a.txt"), res.adaptTo(ILocalResource.class).getFile());
        assertFalse(res.exists());
        // The parent resource is r1/data, which does not exist yet; it must be created before the
        // output stream can write a.txt.
        assertTrue(res.getParentResource().mkdirs());
        try (OutputStream out = res.getOutputStream()) {
            out.write("abc".getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(res.isFile());
        assertEquals("abc", read(res));
        // an existing file is found under the later root
        assertEquals(new File(root2, "in/old.txt"), prov.getResource(new Path("in/old.txt")).adaptTo(File.class));

        IResource folder = res.getParentResource();
        assertEquals(new Path("data"), folder.getPath());
        // The copy to b.txt and then the move to c.txt leave only a.txt and c.txt, and the test
        // expects them listed in that order.
        res.copy(folder.getChildResource("b.txt"));
        folder.getChildResource("b.txt").move(folder.getChildResource("c.txt"));
        assertArrayEquals(new String[] {"a.txt", "c.txt"}, names(folder.listResources()));
        assertEquals(new Path("data/c.txt"), folder.listResources()[1].getPath());
        assertArrayEquals(new String[] {"c.txt"}, names(folder.listResources(r -> r.getName().startsWith("c"))));
        // The folder size is the sum of its two 3-byte files holding "abc", so 3 + 3 = 6.
        assertEquals(6, folder.getSize());

        assertTrue(res.delete());
        assertFalse(res.exists());
        // Listing a file rather than a folder throws IOException.
        assertThrows(IOException.class, () -> folder.getChildResource("c.txt").listResources());
    }

    @Test
    public void rejectsPathsNoLocalProviderResolves() throws Exception {
        IResourceProvider prov = new RelativeLocalFileSystemResourceProvider(new File[] {dir},
                IFileResolver.NO_RESOLVER, IResourceProvider.NULL_RESOURCE_PROVIDER);
        // A path with an hdfs scheme is not resolved by a local provider, and the exception
        // carries the path it rejected.
        Path remote = new Path("hdfs://cluster/data/a.txt");
        assertEquals(remote, assertThrows(ResourcePathException.class, () -> prov.getResource(remote)).getPath());

        // This resolver throws PathException for every file, and its message and the requested
        // path show up unchanged in the ResourcePathException.
        IResourceProvider failing = new RelativeLocalFileSystemResourceProvider(new File[] {dir},
                f -> { throw new PathException("outside of the server roots"); }, IResourceProvider.NULL_RESOURCE_PROVIDER);
        ResourcePathException e = assertThrows(ResourcePathException.class, () -> failing.getResource(new Path("a.txt")));
        assertEquals(new Path("a.txt"), e.getPath());
        assertEquals("outside of the server roots", e.getMessage());

        IResourceConfig cfg = new LocalFileSystemProvider.LocalFileSystemConfig(new File[] {dir});
        // The provider is created through its Type from a LocalFileSystemConfig, and relative
        // paths resolve against the configured folder.
        IResource local = new LocalFileSystemProvider.Type().createProvider(cfg).getResource(new Path("x/y.txt"));
        assertEquals(new File(dir, "x/y.txt"), local.adaptTo(File.class));
        // Even with no roots at all, the remote path is still rejected with a
        // ResourcePathException.
        assertThrows(ResourcePathException.class,
                () -> new LocalFileSystemProvider(new LocalFileSystemProvider.LocalFileSystemConfig(new File[0])).getResource(remote));
    }

    @Test
    public void readsClassLoaderResources() throws Exception {
        IResourceProviderType type = new ClassloaderResourceProvider.Type();
        // The type accepts a ClassloaderConfig but not a plain Path, even when that path names an
        // existing folder.
        IResourceConfig cfg = new ClassloaderResourceProvider.ClassloaderConfig(getClass().getClassLoader());
        assertTrue(type.understands(cfg));
        assertFalse(type.understands(new Path(dir.getAbsolutePath())));
        IResourceProvider prov = type.createProvider(cfg);

        // a resource in a class path folder is a local file
        IResource folderRes = prov.getResource(new Path("com/garnolor/dqc/resources/local/cp-data.txt"));
        assertNotNull(folderRes.adaptTo(ILocalResource.class));
        assertEquals("classpath data\n", read(folderRes));

        // a resource in a jar can only be read
        IResource jarRes = prov.getResource(new Path("org/junit/jupiter/api/Test.class"));
        assertNull(jarRes.adaptTo(ILocalResource.class));
        assertTrue(jarRes.exists());
        assertTrue(jarRes.length() > 0);
        assertThrows(IOException.class, jarRes::getOutputStream);

        // A missing class loader resource is still returned as an object: exists() is false, and
        // opening it throws FileNotFoundException.
        IResource missing = prov.getResource(new Path("no/such/resource.txt"));
        assertFalse(missing.exists());
        assertThrows(FileNotFoundException.class, missing::getInputStream);
    }

    @Test
    public void recognizesHadoopOutputFolders() throws Exception {
        // A folder holding a part file, a hidden metadata file beginning with '.' and a _SUCCESS
        // marker is recognised as Hadoop output.
        File out = new File(dir, "out.csv");
        write(new File(out, "part-r-00000.csv"), "a");
        write(new File(out, ".part-r-00000.csv.metaData"), "m");
        write(new File(out, "_SUCCESS"), "");
        assertTrue(FileResource.isHadoopWritableOutputDir(out));

        // One more plain file makes the folder no longer match; an empty folder and a single part
        // file do not match either.
        write(new File(out, "notes.txt"), "n");
        assertFalse(FileResource.isHadoopWritableOutputDir(out));
        File empty = new File(dir, "empty");
        empty.mkdirs();
        assertFalse(FileResource.isHadoopWritableOutputDir(empty));
        assertFalse(FileResource.isHadoopWritableOutputDir(new File(out, "part-r-00000.csv")));
    }

    private static String[] names(IResource[] resources) {
        String[] out = new String[resources.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = resources[i].getName();
        }
        return out;
    }

    private static String read(IResource res) throws IOException {
        try (InputStream in = res.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Creates any missing parent folders first, because the roots and subfolders do not exist in
     * the temp folder.
     */
    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
