/*
 * Exercises the io data layer in a JUnit temporary directory: storage streams and RafBuffer, the
 * external Sorter with and without folding of equal keys, KeyGrouper and OverflowKeyGrouper,
 * FileIndexedStore, UnionMap and AsyncDataProcessor. The structures mostly follow one cycle: write
 * or put, rewind, read until null, then close, with temporary files from tempFiles(). Props
 * supplies runtime properties from a map, and CountingComparator with PairSerializer lets the
 * sorter merge key and count pairs.
 */
package com.garnolor.dqc.io.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.fs.DefaultTemporaryFileProvider;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.properties.IRuntimeProperties;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.io.data.grouping.KeyGrouper;
import com.garnolor.dqc.io.data.grouping.OverflowKeyGrouper;
import com.garnolor.dqc.io.data.grouping.UnionMap;
import com.garnolor.dqc.io.data.store.indexed.FileIndexedStore;
import com.garnolor.dqc.io.hash.HashFunctionProvider;
import com.garnolor.dqc.io.sorting.ISelectiveComparator;
import com.garnolor.dqc.io.sorting.Sorter;
import com.garnolor.dqc.io.storage.RafBuffer;
import com.garnolor.dqc.io.storage.RafStorage;
import com.garnolor.dqc.io.stream.BufferInputStream;
import com.garnolor.dqc.io.stream.PositionAwareOutputStream;
import com.garnolor.dqc.io.stream.StorageOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StoreSortGroupTest {

    @TempDir
    Path tmp;

    @Test
    void storageStreamsWriteAndReadAtOffset() throws IOException {
        File f = tmp.resolve("data.bin").toFile();
        RafStorage storage = new RafStorage(f);
        storage.open();
        // Writing starts at storage offset 8, while getPosition counts only the bytes written
        // through the stream: 13 here, not 21.
        PositionAwareOutputStream os = new PositionAwareOutputStream(new StorageOutputStream(storage, 8, 4));
        byte[] data = "hello storage".getBytes("UTF-8");
        os.write(data);
        assertEquals(data.length, os.getPosition());
        os.close();
        storage.close();

        RafBuffer buf = new RafBuffer(f);
        buf.open();
        // The eight bytes before the offset count toward the size: 8 + 13 = 21.
        assertEquals(8 + data.length, buf.getSize());
        InputStream is = new BufferInputStream(buf, 8);
        assertArrayEquals(data, is.readAllBytes());
        assertEquals(-1, is.read());
        buf.close();
    }

    @Test
    void rafBufferReadsDataAppendedBeforeReopen() throws IOException {
        File f = tmp.resolve("grow.bin").toFile();
        Files.write(f.toPath(), new byte[] {1, 2, 3});
        RafBuffer buf = new RafBuffer(f);
        buf.open();
        // getByte(2) is the third byte, 3; after reopening, the two appended bytes raise the size
        // to 5.
        assertEquals(3, buf.getByte(2));
        buf.close();
        Files.write(f.toPath(), new byte[] {4, 5}, StandardOpenOption.APPEND);
        buf.open();
        assertEquals(5, buf.getSize());
        assertEquals(5, buf.getByte(4));
        buf.close();
    }

    @Test
    void sorterSortsThroughTemporaryFiles() throws IOException {
        // Random(1) makes the 200 values the same on every run; nextInt(1000) may repeat values,
        // and the sorter must return each duplicate.
        Sorter<Integer> sorter = Sorter.createSorter(10, -1, Comparator.<Integer>naturalOrder(), Serialize.INT, 3, true,
                tempFiles());
        List<Integer> values = new ArrayList<Integer>();
        Random r = new Random(1);
        for (int i = 0; i < 200; i++) {
            values.add(r.nextInt(1000));
        }
        for (Integer v : values) {
            sorter.write(v);
        }
        // rewind ends writing and starts reading from the smallest value; read returns null after
        // the last one.
        sorter.rewind();
        Collections.sort(values);
        for (Integer v : values) {
            assertEquals(v, sorter.read());
        }
        assertNull(sorter.read());
        sorter.close();
    }

    @Test
    void sorterKeepsCountsFoldedAcrossSpills() throws IOException {
        // pairs of key and count; key 9 ends the first spill and starts the second one
        Sorter<long[]> sorter = Sorter.createSorter(10, -1, new CountingComparator(), new PairSerializer(), 3, true,
                tempFiles());
        // 21 pairs in all: keys 0 to 9, then 9 to 19, so key 9 appears twice and must come back
        // once with count 2.
        for (int i = 0; i < 10; i++) {
            sorter.write(new long[] {i, 1});
        }
        for (int i = 9; i < 20; i++) {
            sorter.write(new long[] {i, 1});
        }
        sorter.rewind();
        for (int i = 0; i < 20; i++) {
            assertArrayEquals(new long[] {i, i == 9 ? 2 : 1}, sorter.read());
        }
        assertNull(sorter.read());
        sorter.close();
    }

    @Test
    void keyGrouperGroupsSpilledRecords() throws IOException {
        // two records in memory, then everything goes through the clustering and sorting groupers
        IRuntimeProperties props = new Props(Map.of("keyGrouper.inMemory", "2", "keyGrouper.split", "2",
                "keyGrouper.compressLevel", "1"));
        KeyGrouper<Integer, Integer, String> grouper = KeyGrouper.createKeyGrouper(Comparator.<Integer>naturalOrder(),
                Comparator.<Integer>naturalOrder(), Serialize.INT, Serialize.INT, Serialize.STRING,
                new DefaultPerformanceSettings(1, props), tempFiles());
        // Records are written in descending order, i from 2999 to 0, with group i mod 37, order
        // key i and data of 120 x characters followed by i, so the grouper must reorder both
        // groups and orders.
        int n = 3000;
        String pad = "x".repeat(120);
        for (int i = n - 1; i >= 0; i--) {
            grouper.write(i % 37, i, pad + i);
        }
        grouper.rewind();

        // Single-element arrays receive the group and the order key of each record read.
        Integer[] g = new Integer[1];
        Integer[] o = new Integer[1];
        Set<Integer> finished = new HashSet<Integer>();
        Integer current = null;
        int lastOrder = -1;
        int count = 0;
        String d;
        while ((d = grouper.read(g, o)) != null) {
            assertEquals(pad + o[0], d);
            assertEquals(o[0] % 37, g[0].intValue());
            // A change of group closes the previous one; meeting a finished group again would mean
            // it was split.
            if (!g[0].equals(current)) {
                // a group comes in one piece
                assertFalse(finished.contains(g[0]));
                if (current != null) {
                    finished.add(current);
                }
                current = g[0];
                lastOrder = -1;
            }
            // Within a group the order keys rise strictly, so records written from 2999 down come
            // back ascending, such as 0, 37, 74 for group 0.
            assertTrue(o[0] > lastOrder);
            lastOrder = o[0];
            count++;
        }
        // Every written record is read back exactly once.
        assertEquals(n, count);
        grouper.close();
    }

    @Test
    void overflowKeyGrouperReadsOneLargeGroup() throws IOException {
        // more data than maxDataSize, but all under one key, so no hash can split it
        OverflowKeyGrouper grouper = new OverflowKeyGrouper(2, 1000, new HashFunctionProvider(),
                Comparator.<Integer>naturalOrder(), Comparator.<Integer>naturalOrder(), Serialize.INT, Serialize.INT,
                Serialize.STRING, new DefaultPerformanceSettings(1, new Props(Map.of())), tempFiles());
        // All 200 records share key 7 and come back in order-key order, 0 to 199.
        for (int i = 0; i < 200; i++) {
            grouper.write(7, i, "value " + i);
        }
        grouper.rewind();
        Object[] g = new Object[1];
        Object[] o = new Object[1];
        for (int i = 0; i < 200; i++) {
            assertEquals("value " + i, grouper.read(g, o));
            assertEquals(7, g[0]);
        }
        assertNull(grouper.read(g, o));
        grouper.close();
    }

    @Test
    void fileIndexedStoreReadsBackLargeRecord() throws IOException {
        FileIndexedStore<String> store = new FileIndexedStore<String>(Serialize.STRING, tempFiles());
        String large = "x".repeat(300_000);
        // put returns a handle that get takes after rewind; the large record is read before the
        // small one, so reads need not follow put order.
        long small = store.put("small");
        long big = store.put(large);
        store.rewind();
        assertEquals(large, store.get(big));
        assertEquals("small", store.get(small));
        store.close();
    }

    @Test
    void unionMapForgetsValuesOnReset() throws IOException {
        UnionMap map = new UnionMap(4096, tempFiles());
        // After reset only even keys are set again; odd keys, set only before the reset, read 0.
        for (long i = 0; i < 50_000; i++) {
            map.set(i, i + 1);
        }
        map.reset();
        for (long i = 0; i < 50_000; i += 2) {
            map.set(i, i + 100);
        }
        for (long i = 0; i < 50_000; i++) {
            assertEquals(i % 2 == 0 ? i + 100 : 0, map.get(i));
        }
        map.close();
    }

    @Test
    void unionMapReadsValueStillInCache() throws IOException {
        UnionMap map = new UnionMap(4096, tempFiles());
        // The value is read straight after set, with no other writes in between.
        map.set(5000, 7);
        assertEquals(7, map.get(5000));
        map.close();
    }

    @Test
    void asyncProcessorDropsEntriesOnReset() throws Exception {
        // Synchronized so entries added by the processor are seen by the assertion on the test
        // thread.
        List<Integer> seen = Collections.synchronizedList(new ArrayList<Integer>());
        AsyncDataProcessor<Integer> proc = new AsyncDataProcessor<Integer>(new Props(Map.of()),
                new IDataProcessor<Integer>() {
                    public void reset() {
                        seen.clear();
                    }

                    public void process(Integer entry) {
                        seen.add(entry);
                    }

                    public void finish() {
                    }

                    public void waitFinished() {
                    }

                    public void dispose() {
                    }
                });
        proc.process(1);
        proc.process(2);
        // reset comes between 2 and 3, and the delegate's reset clears the list, so only 3 is
        // left; waitFinished is called before the check so all processing has finished.
        proc.reset();
        proc.process(3);
        proc.finish();
        proc.waitFinished();
        assertEquals(List.of(3), seen);
        proc.dispose();
    }

    /**
     * Each call makes a new provider over the test's temporary directory, which JUnit removes
     * afterwards.
     */
    private DefaultTemporaryFileProvider tempFiles() {
        return new DefaultTemporaryFileProvider(new File[] {tmp.toFile()});
    }

    /** Orders pairs by key and folds an equal pair into the first one by adding its count. */
    private static class CountingComparator implements ISelectiveComparator<long[]> {
        @Override
        public int compare(long[] a, long[] b) {
            return Long.compare(a[0], b[0]);
        }

        @Override
        public long[] select(long[] a, long[] b) {
            // Gives null for different keys. For equal keys, b's count is added into a, which is
            // changed in place and returned, so pairs 9,1 and 9,1 become 9,2.
            if (a[0] != b[0]) {
                return null;
            }
            a[1] += b[1];
            return a;
        }
    }

    private static class PairSerializer implements ISerializer<long[]> {
        @Override
        public void serialize(long[] pair, OutputStream output) throws IOException {
            // Key then count, each as a long; deserialize reads them back in the same order.
            Serialize.serializeLong(pair[0], output);
            Serialize.serializeLong(pair[1], output);
        }

        @Override
        public long[] deserialize(InputStream input) throws IOException {
            return new long[] {Serialize.deserializeLong(input), Serialize.deserializeLong(input)};
        }
    }

    /** Runtime properties given by a map. */
    private static class Props implements IRuntimeProperties {
        private final Map<String, String> values;

        Props(Map<String, String> values) {
            this.values = values;
        }

        @Override
        public IRuntimeProperties getSubproperties(String subElement) {
            // Returns itself, so every sub-element reads the same flat map, with keys carrying no
            // prefix.
            return this;
        }

        @Override
        public String getStringProperty(String key, String defVal) {
            return values.getOrDefault(key, defVal);
        }

        @Override
        public long getLongProperty(String key, long defVal) {
            // Absent keys fall back to the default; a present value that is not a number throws
            // NumberFormatException from parsing.
            return values.containsKey(key) ? Long.parseLong(values.get(key)) : defVal;
        }

        @Override
        public int getIntProperty(String key, int defVal) {
            return values.containsKey(key) ? Integer.parseInt(values.get(key)) : defVal;
        }

        @Override
        public boolean getBooleanProperty(String key, boolean defVal) {
            return values.containsKey(key) ? Boolean.parseBoolean(values.get(key)) : defVal;
        }
    }
}
