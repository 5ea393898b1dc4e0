package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.fs.DefaultTemporaryFileProvider;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.common.data.table.LookupRecordFormat;
import com.garnolor.dqc.tasks.common.data.table.StandaloneTableBuilder;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes small table lookups (.lkp) for tests with the table builder the lookup builder step uses:
 * a string key and string columns, one row per key, keeping the original keys (best distance index).
 */
final class TestLookups {

    /**
     * Static helpers only.
     */
    private TestLookups() {
    }

    /**
     * @param rows each row is the key followed by the values of the columns
     */
    static String table(File file, String[] columns, String[]... rows) throws Exception {
        // Shortcut for lookups whose columns are all strings.
        return table(file, DataTypeEnum.STRING, columns, rows);
    }

    /**
     * @param type type of the columns
     * @param rows each row is the (string) key followed by the values of the columns
     */
    static String table(File file, DataTypeEnum type, String[] columns, Object[]... rows) throws Exception {
        LookupRecordFormat fmt = new LookupRecordFormat();
        for (String column : columns) {
            fmt.addColumn(new ColumnInfo(type, column, AccessMode.RW));
        }
        fmt.lock();
        StandaloneTableBuilder builder = new StandaloneTableBuilder(file, RuntimeDataType.valueOf(DataTypeEnum.STRING), fmt,
                true, false, false, true, new MatchingValueGeneratorConfig(), false, new DefaultPerformanceSettings(1), DefaultTemporaryFileProvider.getInstance());
        // Rows whose keys adjust to the same value are grouped into one entry holding all their
        // original keys and records, and entries reach the builder in ascending key order.
        Map<Object, List<IRecord>> entries = new TreeMap<>();
        Map<Object, List<String>> keys = new TreeMap<>();
        for (Object[] row : rows) {
            IRecord rec = fmt.createNewRecord();
            for (int i = 0; i < columns.length; i++) {
                // Index 0 is the key, so each row needs one more value than there are columns.
                fmt.createBinding(columns[i], AccessMode.WRITE).set(rec, row[i + 1]);
            }
            entries.computeIfAbsent(builder.adjustKey(row[0]), k -> new ArrayList<>()).add(rec);
            // Keys are kept as strings even when the columns have another type.
            keys.computeIfAbsent(builder.adjustKey(row[0]), k -> new ArrayList<>()).add((String) row[0]);
        }
        for (Map.Entry<Object, List<IRecord>> e : entries.entrySet()) {
            builder.addEntry(e.getKey(), keys.get(e.getKey()).toArray(), e.getValue().toArray(new IRecord[0]));
        }
        // The table is written out and the builder released before the path goes to a step
        // configuration.
        builder.finish();
        builder.dispose();
        return file.getAbsolutePath();
    }
}
