/*
 * Exercises resources on a Gen1 store served locally from a temp folder. Before each test the
 * local store starts and the Azure plugin start hook runs with a null argument. A runtime file
 * system is then built from runtime-gen1.xml, with @ACCOUNT@ and @TOKEN@ replaced by the store's
 * account host and token endpoint. Tests check results both through IResource and on the store's
 * own files, and the store is closed after each test.
 */
package com.garnolor.dqc.azure.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.azure.AzureStartupClass;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.tasks.hadoop.resource.RuntimeFileSystem;

import java.io.File;
import java.io.OutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * {@code https://} paths of the runtime configuration's Data Lake Store (Gen1) connection {@code lake}, through the
 * Data Lake Store SDK against a local store.
 */
class AzureGen1ResourceProviderTest {

    /**
     * Backing folder of the local store; JUnit makes a fresh one per test.
     */
    @TempDir
    File dir;

    private LocalDataLakeStore store;
    private RuntimeFileSystem fs;

    @BeforeEach
    void start() throws Exception {
        store = new LocalDataLakeStore(dir);
        new AzureStartupClass().pluginStart(null);
        fs = new RuntimeFileSystem(getClass(), "runtime-gen1.xml", "@ACCOUNT@", store.getAccountFQDN(),
                "@TOKEN@", store.getTokenEndpoint());
    }

    @AfterEach
    void stop() {
        store.close();
    }

    @Test
    void listsReadsWritesMovesAndDeletes() throws Exception {
        IResource a = fs.writeListAndRead("https://lake/data", store.file("data"));
        assertFalse(fs.resource("https://lake/data/sub").mkdirs());
        assertTrue(a.isFile());

        IResource data = fs.resource("https://lake/data");
        IResource moved = fs.resource("https://lake/data/sub/b.txt");
        a.move(moved);
        assertFalse(a.exists());
        assertEquals(5, data.getSize());
        assertTrue(moved.delete());
        // Deleting through the resource also removes the store's backing file.
        assertFalse(store.file("data/sub/b.txt").exists());
    }

    @Test
    void missingPathIsNeitherFileNorDirectoryAndFileHasNoChildren() throws Exception {
        IResource missing = fs.resource("https://lake/nothing/here.txt");
        assertFalse(missing.exists());
        assertFalse(missing.isFile());
        assertFalse(missing.isDirectory());

        IResource file = fs.resource("https://lake/one.txt");
        try (OutputStream out = file.getOutputStream()) {
            out.write('x');
        }
        // A plain file has no children, so listing it yields an empty array.
        assertEquals(0, file.listResources().length);
    }

    @Test
    void deletingMissingResourceReturnsFalse() throws Exception {
        // Deleting a path that was never created returns false.
        assertFalse(fs.resource("https://lake/nothing.txt").delete());
    }

    @Test
    void planTextStepsWriteAndReadTheStore() throws Exception {
        // Round-trip through plan text steps: the file is written to the https path, with the
        // store's backing file and dir passed to the helper.
        fs.writeAndRead("https://lake/plan/people.csv", store.file("plan/people.csv"), dir);
    }
}
