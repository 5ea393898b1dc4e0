/*
 * Checks the seed table masking step against an in-memory H2 database. A data source named "db"
 * goes into the runtime configuration, and the SeedTable step is pointed at it and writes to the
 * "mask" column. Five records run through the step runtime driver in one batch, and each output
 * row's value, mask and score is compared with the expected row. The table is then read with a
 * separate JDBC connection to check which value/replacement pairs were stored.
 */
package com.garnolor.dqc.tasks.clean;

import static com.garnolor.dqc.tasks.clean.CleansingStepsTest.pick;
import static com.garnolor.dqc.tasks.clean.CleansingStepsTest.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.processor.bin.config.DataSourceConfig;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Seed table masking driven through its runtime against an in-memory H2 database named "db" in the
 * runtime configuration.
 */
class SeedTableTest {

    /**
     * JUnit gives each test its own temporary directory, which becomes the driver's working
     * directory.
     */
    @TempDir
    Path tmp;

    // The seed table's "value" column is a keyword in H2 unless the session says otherwise.
    private final String url = "jdbc:h2:mem:" + getClass().getSimpleName() + System.nanoTime() + ";DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE";

    @Test
    void valuesAreMaskedWithTheirStoredReplacementAndNewPairsAreStored() throws Exception {
        // The name must equal the one passed to setDataSourceName below, so that the step finds
        // this connection in the runtime configuration.
        DataSourceConfig ds = new DataSourceConfig();
        ds.setName("db");
        ds.setDriverClass("org.h2.Driver");
        ds.setUrl(url);
        ds.setUser("sa");
        ds.setPassword("");
        // Replaces the configuration's data sources with an array holding only the H2 source.
        RuntimeConfiguration rtc = RuntimeConfigurationHelper.createConfiguration();
        rtc.setDataSources(new DataSourceConfig[] {ds});

        SeedTable cfg = new SeedTable();
        cfg.setId("seed");
        cfg.setValue("value");
        cfg.setReplacement("mask");
        cfg.setDataSourceName("db");
        // The check at the end reads table ST_DQ_NAMES, the name these prefix and table-name
        // settings lead to.
        cfg.setDomainPrefix("DQ");
        cfg.setTableName("NAMES");
        // Batches of two: a value inserted in one batch is found by the select of a later one.
        cfg.setBatchSize(2);
        // The expected scores below are explanation bit masks, which this shared helper is relied
        // on to set up on the step's scorer.
        CleansingStepsTest.scoreMasks(cfg.getScorer());
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "value", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "mask", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "score", AccessMode.RW));
        // The format is locked before the endpoint and record creation use it.
        fmt.lock();
        // The first endpoint is the step's input, fed under the name "in" when the driver runs.
        EndPoint in = cfg.getEndpoints()[0];
        in.setRecordFormat(fmt);
        // Trace: the first record carries its own mask "X1" and is expected as inserted. The
        // second and fifth records have the same value and no mask, and are expected to be found
        // with "X1". The third value has no mask and nothing stored, so it stays unmasked as not
        // found. The null value gets ST_NULL.
        String[][] values = {{"anna", "X1"}, {"anna", null}, {"bob", null}, {null, null}, {"anna", null}};
        List<IRecord> records = new ArrayList<>();
        for (String[] v : values) {
            Map<String, Object> m = new HashMap<>();
            m.put("value", v[0]);
            m.put("mask", v[1]);
            records.add(StepRuntimeDriver.record(in, m));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        try (StepRuntimeDriver driver = new StepRuntimeDriver(rtc, tmp.toFile())) {
            // run maps endpoint names to record lists and returns the outputs per endpoint; the
            // "out" list is compared in input order.
            for (IRecord rec : driver.create(cfg).run(Map.of("in", records)).get("out")) {
                out.add(StepRuntimeDriver.values(fmt, rec));
            }
        }
        // The fifth record, in the third batch of two, still gets the pair stored for the first.
        assertEquals(Arrays.asList(
                row("anna", "X1", SeedTable.ST_INSERTED.bitMask),
                row("anna", "X1", SeedTable.ST_FOUND.bitMask),
                row("bob", null, SeedTable.ST_NOT_FOUND.bitMask),
                row(null, null, SeedTable.ST_NULL.bitMask),
                row("anna", "X1", SeedTable.ST_FOUND.bitMask)),
                pick(out, "value", "mask", "score"));
        // The driver is already closed here; DB_CLOSE_DELAY=-1 in the URL keeps the in-memory
        // database alive so this new connection sees the same data.
        List<String> stored = new ArrayList<>();
        try (Connection c = DriverManager.getConnection(url, "sa", "");
                ResultSet rs = c.createStatement().executeQuery("select value, replacement from ST_DQ_NAMES")) {
            while (rs.next()) {
                stored.add(rs.getString(1) + ":" + rs.getString(2));
            }
        }
        // Only the pair that came with a replacement is stored; the value found unmasked adds no
        // row.
        assertEquals(List.of("anna:X1"), stored);
    }
}
