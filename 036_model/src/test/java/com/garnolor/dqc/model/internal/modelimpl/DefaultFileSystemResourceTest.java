/*
 * Builds a DefaultFileSystem over a temporary root and checks how each kind of path reaches a
 * resource. Paths can go through the folder shortcut "data", a plain path under the root or on the
 * class path, or the URL resource registered as "web". A file URL is also resolved through a
 * RelativeFileSystem folder. The BeforeEach method runs before every test on a fresh temporary
 * directory, so no test sees files or settings left by another. Unknown shortcut and URL names are
 * expected to end in exceptions, not in resources.
 */
package com.garnolor.dqc.model.internal.modelimpl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.url.UrlResource;
import com.garnolor.dqc.model.internal.modelimpl.config.PathVariable;
import com.garnolor.dqc.model.internal.modelimpl.contribution.DefaultContributedSupportRegistry;
import com.garnolor.dqc.model.internal.modelimpl.contribution.UrlResourceSupport;
import com.garnolor.dqc.resources.ILocalResource;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.local.PathException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Resolves paths of a {@link DefaultFileSystem} through folder shortcuts, the roots, the class
 * loader and a named URL resource (a <code>file:</code> URL) to resources.
 */
public class DefaultFileSystemResourceTest {

    /**
     * The temporary directory is both the only root of the file system and the parent of the data
     * and web folders.
     */
    @TempDir
    File root;

    private DefaultFileSystem fs;

    @BeforeEach
    void setUp() throws IOException {
        // The files written here hold "a;b" and "hello", the exact strings the reading assertions
        // compare against.
        File data = new File(root, "data");
        Files.createDirectories(data.toPath());
        Files.writeString(new File(data, "in.csv").toPath(), "a;b");
        File web = new File(root, "web");
        Files.createDirectories(web.toPath());
        Files.writeString(new File(web, "doc.txt").toPath(), "hello");

        PathVariable pv = new PathVariable();
        pv.setName("data");
        pv.setValue(data.getAbsolutePath());
        UrlResourceSupport urls = new UrlResourceSupport();
        urls.register("web", new UrlResource(web.toURI().toString(), null, null));
        DefaultContributedSupportRegistry registry = new DefaultContributedSupportRegistry();
        registry.addSupport(urls);
        // A single root is given, so the fallback for relative paths found nowhere is this
        // directory.
        fs = new DefaultFileSystem(new File[] { root }, new PathVariable[] { pv }, registry);
    }

    /**
     * Reads the whole stream as UTF-8 and closes it through try-with-resources, even when reading
     * fails.
     */
    private static String read(IResource res) throws IOException {
        try (InputStream in = res.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void resolvesShortcutsRootsAndNamedUrls() throws Exception {
        File in = new File(root, "data/in.csv");
        IResource byShortcut = fs.getResource(new Path("pathvar://data/in.csv"));
        assertEquals(in, byShortcut.adaptTo(ILocalResource.class).getFile());
        assertEquals("a;b", read(byShortcut));
        assertEquals(in, fs.getFile("pathvar://data/in.csv"));
        assertTrue(fs.getResource(new Path("data/in.csv")).isFile());

        IResource doc = fs.getResource(new Path("url://web/doc.txt"));
        assertTrue(doc.exists());
        assertEquals("hello", read(doc));
        // Although the URL is a file: URL, the resource reached through it is expected not to
        // adapt to a local resource.
        assertNull(doc.adaptTo(ILocalResource.class));
        // A missing file under a known URL name yields a resource that does not exist, unlike an
        // unknown name, which throws.
        assertFalse(fs.getResource(new Path("url://web/missing.txt")).exists());
    }

    @Test
    void relativePathsTryRootsThenClassLoader() throws Exception {
        // not under the root, but a class path resource
        IResource bundle = fs.getResource(new Path("com/garnolor/dqc/model/Messages.properties"));
        assertTrue(bundle.exists());
        assertTrue(read(bundle).contains("resources.pathvar.no_name"));
        // found nowhere: placed under the first root, so that it can be created
        IResource created = fs.getResource(new Path("out/new.csv"));
        assertEquals(new File(root, "out/new.csv"), created.adaptTo(ILocalResource.class).getFile());
    }

    @Test
    void relativeFileUrlIsResolvedUnderTheRoot() throws Exception {
        RelativeFileSystem rel = new RelativeFileSystem(fs, new File(root, "data"));
        assertEquals(new File(root, "data/in.csv"), rel.getFile("file://in.csv"));
    }

    @Test
    void unknownNamesAreReported() {
        assertThrows(ResourcePathException.class, () -> fs.getResource(new Path("pathvar://nope/in.csv")));
        // getFile reports the failure as a PathException that carries the unknown shortcut name,
        // while getResource throws ResourcePathException.
        PathException e = assertThrows(PathException.class, () -> fs.getFile("pathvar://nope/in.csv"));
        assertEquals("nope", e.getPvName());
        assertThrows(ResourcePathException.class, () -> fs.getResource(new Path("url://nope/doc.txt")));
    }

}
