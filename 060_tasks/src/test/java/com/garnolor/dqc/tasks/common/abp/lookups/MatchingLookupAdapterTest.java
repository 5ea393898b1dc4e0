/*
 * Builds a one-column lookup table file of three string keys and checks two things through
 * LookupFactory. Approximate matching on it must report a single matched index, and each of four
 * lookup types opened on the file must offer a matching value generator. buildTable writes the
 * file with StandaloneTableBuilder, and both tests reopen it through a FileBufferProvider.
 */
package com.garnolor.dqc.tasks.common.abp.lookups;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.fs.DefaultTemporaryFileProvider;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.io.storage.FileBufferProvider;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.common.data.table.LookupRecordFormat;
import com.garnolor.dqc.tasks.common.data.table.StandaloneTableBuilder;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MatchingLookupAdapterTest {

    @TempDir
    Path tmp;

    @Test
    void approximateLookupOnTableFileReportsSingleMatchedIndex() throws Exception {
        MatchingLookup lookup = LookupFactory.createMatchingLookup(new FileBufferProvider(buildTable()), false, null);
        int[] out = {-1};
        // GAMMX is one letter off GAMMA only, so out[0] must be GAMMA's exact-lookup index. ALPHX
        // is one letter off both ALPHA and ALPHB, and with out holding one slot the call is
        // expected to return false.
        assertTrue(lookup.approximativeLookup(true, "GAMMX", out, 1, null));
        assertEquals(lookup.lookup("GAMMA"), out[0]);
        assertFalse(lookup.approximativeLookup(true, "ALPHX", out, 1, null));
    }

    @Test
    void adaptersOnTableFileGiveMatchingValueGenerator() throws Exception {
        FileBufferProvider file = new FileBufferProvider(buildTable());
        // The type name doubles as the assertion message, so a failure names the adapter that
        // returned null.
        for (String type : new String[] {"STRING", "MATCH", "IDXTAB", "SELMATCH"}) {
            assertNotNull(LookupFactory.createLookup(type, file, false, null).getMatchingValueGenerator(), type);
        }
    }

    private File buildTable() throws Exception {
        LookupRecordFormat fmt = new LookupRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "value", AccessMode.RW));
        fmt.lock();
        File file = tmp.resolve("t.lkp").toFile();
        StandaloneTableBuilder builder = new StandaloneTableBuilder(file, RuntimeDataType.valueOf(DataTypeEnum.STRING), fmt, true, true,
                false, false, new MatchingValueGeneratorConfig(), false, new DefaultPerformanceSettings(1), DefaultTemporaryFileProvider.getInstance());
        // Each key goes in through adjustKey, so stored keys follow the builder's own
        // normalisation. Each key carries one record holding the key in its value column.
        for (String key : new String[] {"ALPHA", "ALPHB", "GAMMA"}) {
            IRecord rec = fmt.createNewRecord();
            fmt.createBinding("value", AccessMode.WRITE).set(rec, key);
            builder.addEntry(builder.adjustKey(key), null, new IRecord[] {rec});
        }
        // finish completes the table before dispose releases the builder; only after both is the
        // file handed back for reading.
        builder.finish();
        builder.dispose();
        return file;
    }
}
