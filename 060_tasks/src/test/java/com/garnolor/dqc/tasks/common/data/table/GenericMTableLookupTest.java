/*
 * Writes two records through GenericMTableBuilder into a CIF file over random-access storage, then
 * reopens the file with GenericMTableLookup. It checks that iterating from the start returns the
 * stored values in the order they were added.
 */
package com.garnolor.dqc.tasks.common.data.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.fs.DefaultTemporaryFileProvider;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.io.ciffile.CifFileWriter;
import com.garnolor.dqc.io.storage.FileBufferProvider;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.storage.RafStorage;

import java.io.File;
import java.nio.file.Path;
import java.util.ListIterator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GenericMTableLookupTest {

    @TempDir
    Path tmp;

    @Test
    void readsRecordsOfFileWrittenByMTableBuilder() throws Exception {
        File file = tmp.resolve("m.gmt").toFile();
        IRWStorage storage = new RafStorage(file);
        storage.open();
        CifFileWriter writer = new CifFileWriter(storage, "GMTABLE");
        // Keys and values are strings, both serialized with Serialize.STRING, and the table goes
        // out through the CIF writer.
        GenericMTableBuilder<String, String> builder = new GenericMTableBuilder<String, String>(DataStrategyFlexDir.INSTANCE,
                MPHashLookupStrategy.INSTANCE, ComparableComparator.INSTANCE, Serialize.STRING, Serialize.STRING, false, writer,
                new DefaultPerformanceSettings(1), DefaultTemporaryFileProvider.getInstance());
        // Two keys share the first record, while a single key points to the second.
        builder.addRecordEntry(new String[] {"a", "b"}, new String[] {"first"});
        builder.addRecordEntry(new String[] {"c"}, new String[] {"second"});
        // finish writes the table, then the writer is flushed and the storage closed before
        // dispose, so the file is complete on disk before the lookup opens it.
        builder.finish();
        writer.flush();
        storage.close();
        builder.dispose();

        GenericMTableLookup<String, String> lookup = new GenericMTableLookup<String, String>(Serialize.STRING, Serialize.STRING,
                new FileBufferProvider(file), false, null);
        // Iterating from position 0 yields one array per record, with the stored value at index 1.
        ListIterator<Object[]> it = lookup.getIterator(0);
        assertEquals("first", it.next()[1]);
        assertEquals("second", it.next()[1]);
        lookup.close();
    }
}
