/*
 * Exercises the disk-backed B-tree index and the set built on it, each test with its own file in a
 * JUnit temporary folder. One test inserts, updates and removes keys, then reopens the file and
 * checks lookups and cursor order. One reads header information from a file altered after closing,
 * and one removes through a set iterator.
 */
package com.garnolor.dqc.io.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.io.storage.RafStorage;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BTIndexTest {

    @TempDir
    Path tmp;

    /**
     * Zero padding to five digits makes string order match numeric order, so the cursor walk below
     * can expect keys 0, 1, 2 and so on.
     */
    private static String key(int i) {
        return String.format("key%05d", i);
    }

    @Test
    void findsKeysInOrderAfterReopen() throws IOException {
        File f = tmp.resolve("index.bt").toFile();
        int n = 2000;

        // small pages and cache, so the tree splits and pages are evicted and read back
        BTIndex<String> index = new BTIndex<String>(new RafStorage(f), 256, 8, Serialize.STRING);
        index.open();
        for (int i = 0; i < n; i++) {
            // Since 7919 and 2000 share no factor, i*7919 mod 2000 visits every number below 2000
            // exactly once, in scrambled order: i=1 gives 1919 and i=2 gives 1838.
            int k = (i * 7919) % n;
            assertTrue(index.insertUnique(key(k), k));
        }
        // an existing key keeps its value
        assertEquals(5, index.findInsert(key(5), 99));
        assertTrue(index.remove(key(7), 7));
        index.close();

        // A new index over a new storage object on the same file, so the checks below see only
        // what close left on disk.
        index = new BTIndex<String>(new RafStorage(f), 256, 8, Serialize.STRING);
        index.open();
        // 2000 inserted keys minus the removed key 7 leaves 1999.
        assertEquals(n - 1, index.size());
        assertEquals(1234, index.find(key(1234)));
        assertEquals(IIndex.NOTFOUND, index.find(key(7)));

        IIndex.ICursor<String> c = index.openCursor();
        int expected = 0;
        while (c.avail()) {
            // Key 7 was removed, so the expected number jumps over it; after key 1999 it reaches
            // 2000.
            if (expected == 7) {
                expected++;
            }
            assertEquals(key(expected), c.getKey());
            assertEquals(expected, c.getRecid());
            expected++;
            c.next();
        }
        assertEquals(n, expected);
        index.close();
    }

    @Test
    void infoOfUncleanlyClosedIndex() throws IOException {
        File f = tmp.resolve("dirty.bt").toFile();
        BTIndex<String> index = new BTIndex<String>(new RafStorage(f), 256, 8, Serialize.STRING);
        index.open();
        for (int i = 0; i < 100; i++) {
            assertTrue(index.insertUnique(key(i), i));
        }
        index.close();
        // the dirty marker a later write leaves at offset 4 when the process stops before flushing
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.seek(4);
            raf.write(new byte[] {-70, -33});
        }

        // Header information is read straight from storage, without opening the index first.
        Map<String, Object> info = BTIndex.getInfo(new RafStorage(f));
        assertEquals(256, info.get("blockSize"));
        assertEquals(100, info.get("count"));
        assertEquals(Boolean.TRUE, info.get("ok"));
    }

    @Test
    void setIteratorRemovesReturnedElement() throws IOException {
        PersistentSet<String> set = new PersistentSet<String>(new RafStorage(tmp.resolve("set.bt").toFile()), false,
                Serialize.STRING, String.class);
        set.add("a");
        set.add("b");
        set.add("c");
        Iterator<String> it = set.iterator();
        String first = it.next();
        it.remove();
        assertFalse(set.contains(first));
        assertEquals(2, set.size());
        set.close();
    }
}
