package com.garnolor.dqc.addresses.commons.model.etalon;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.addresses.commons.etalon.build.IndexWriter;
import com.garnolor.dqc.addresses.commons.model.AddressAttribute;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An address index (locality, street) -> address written by the index builder and read back by
 * the lookup over the mapped file: unique keys give their address, a key with several addresses
 * and a partial key shared by several records give -3, unknown keys -1.
 */
class IndexLookupDataTest {

    private static final Index INDEX = new Index("locality_street",
            new AddressAttribute[] {AddressAttribute.ATTRIBUTES[1], AddressAttribute.ATTRIBUTES[3]},
            AddressAttribute.ATTRIBUTES[7]);

    @TempDir
    Path tmp;

    @Test
    void looksUpWrittenIndex() throws Exception {
        File f = tmp.resolve("idx.cifIndex").toFile();
        IndexWriter w = new IndexWriter(INDEX, f, false);
        // written unsorted: the builder sorts; locality 900 street 5 has two addresses
        w.writeEntry(vector(900, 5, 71));
        w.writeEntry(vector(10, 2, 41));
        w.writeEntry(vector(10, 1, 40));
        w.writeEntry(vector(500, 3, 60));
        w.writeEntry(vector(900, 5, 72));
        w.writeEntry(vector(10, -1, 99));
        w.closeStream();
        File[] tapes = new File[4];
        for (int i = 0; i < tapes.length; i++) {
            tapes[i] = tmp.resolve("tape" + i).toFile();
        }
        w.finishIndex(tapes, tmp.resolve("sorted").toFile());

        IndexLookupData data = IndexLookupData.createIndexLookupData(f, INDEX, 4);
        try {
            assertEquals(40, data.getDeterminedValueFromList(new int[] {10, 1}));
            assertEquals(41, data.getDeterminedValueFromList(new int[] {10, 2}));
            assertEquals(60, data.getDeterminedValueFromList(new int[] {500, 3}));
            assertEquals(-3, data.getDeterminedValueFromList(new int[] {900, 5}));
            assertEquals(-1, data.getDeterminedValueFromList(new int[] {10, 3}));
            assertEquals(-1, data.getDeterminedValueFromList(new int[] {11, 1}));
            assertEquals(-1, data.getDeterminedValueFromList(new int[] {10, -1}));
            // partial keys: unique for 500, shared by two records for 10
            assertEquals(60, data.getDeterminedValueFromList(new int[] {500}));
            assertEquals(-3, data.getDeterminedValueFromList(new int[] {10}));

            int[] v = vector(500, 3, -1);
            assertTrue(data.applyIndexToVector(v));
            assertArrayEquals(vector(500, 3, 60), v);
        } finally {
            data.close();
        }
    }

    private static int[] vector(int locality, int street, int address) {
        int[] v = new int[57];
        java.util.Arrays.fill(v, -2);
        v[1] = locality;
        v[3] = street;
        v[7] = address;
        return v;
    }
}
