/*
 * Runs the HBase steps through StepRuntimeDriver using the data store "hbase" from
 * runtime-hbase.xml. Each test gets its own table, named after the test method, with the family
 * "p". It is created before the test and dropped after it. All steps share one locked record
 * format of id, name, age and "existed". The helper put configures an HBasePut, filter runs any
 * row-keyed step over records built from (id, name, age) triples, and scan runs an HBaseScan with
 * an optional row range and filter. The outputs are turned into lists of values so they can be
 * compared directly.
 */
package com.garnolor.dqc.tasks.hadoop.io.hbase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.IntegerType;
import com.garnolor.dqc.commons.type.StringType;
import com.garnolor.dqc.hbase.standin.HBaseStandIn;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.tasks.hadoop.io.hbase.read.HBaseColumnMapping;
import com.garnolor.dqc.tasks.hadoop.io.hbase.read.HBaseGet;
import com.garnolor.dqc.tasks.hadoop.io.hbase.read.HBaseScan;
import com.garnolor.dqc.tasks.hadoop.io.hbase.read.HBaseScanColumnDef;
import com.garnolor.dqc.tasks.hadoop.io.hbase.read.filters.FilterSingleColumnValue;
import com.garnolor.dqc.tasks.hadoop.io.hbase.read.filters.HBaseFilterOperator;
import com.garnolor.dqc.tasks.hadoop.io.hbase.read.filters.IHBaseFilter;
import com.garnolor.dqc.tasks.hadoop.io.hbase.read.filters.conditions.ValueComparator;
import com.garnolor.dqc.tasks.hadoop.io.hbase.write.HBaseDelete;
import com.garnolor.dqc.tasks.hadoop.io.hbase.write.HBaseExpressionMapping;
import com.garnolor.dqc.tasks.hadoop.io.hbase.write.HBasePut;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.hbase.TableNotFoundException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInfo;
import org.junit.jupiter.api.io.TempDir;

/**
 * The HBase steps on the data store "hbase" of the runtime configuration, whose client reaches the HBase stand-in
 * (stubs/hbase) through the data store's properties {@code hbase.client.connection.impl} and
 * {@code hbase.client.registry.impl}: rows written by the put step are read by the get and scan steps and removed by
 * the delete step, a conditional put writes only where the condition column holds the tested value, a scan keeps to
 * its row range and filter, and a missing table fails the step.
 */
class HBaseStepsTest {

    /**
     * Loaded once for the class; each helper run builds its own StepRuntimeDriver from it.
     */
    private static RuntimeConfiguration rtc;

    @TempDir
    Path tmp;

    /**
     * Set per test from the method name, so rows written by one test are never seen by another.
     */
    private String table;
    private StandardRecordFormat fmt;

    @BeforeAll
    static void config() throws Exception {
        rtc = RuntimeConfigurationHelper.createFrom(HBaseStepsTest.class.getResourceAsStream("runtime-hbase.xml"), null);
    }

    @BeforeEach
    void createTable(TestInfo test) throws Exception {
        table = test.getTestMethod().get().getName();
        HBaseStandIn.get().createTable(table, "p");
        fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "id", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "name", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "age", AccessMode.RW));
        // Only a conditional put fills this column; the other steps leave it null.
        fmt.addColumn(new ColumnInfo(DataTypeEnum.BOOLEAN, "existed", AccessMode.RW));
        // Locked before any step uses it; every input record and the put's output share this
        // format.
        fmt.lock();
    }

    @AfterEach
    void dropTable() throws Exception {
        HBaseStandIn.get().deleteTable(table);
    }

    @Test
    void rowsPutAreReadByGetAndScanAndRemovedByDelete() throws Exception {
        // Row 2 has no age; the scan below returns it with a null age.
        put(null, row("2", "bob", null), row("1", "anna", 31), row("3", "cid", 7));

        HBaseGet get = new HBaseGet();
        // Get reads name and age for each input id and overwrites the record's own values. For
        // example, the input ("2", "x", 5) comes out as ("2", "bob", null).
        get.setColumnMappings(new HBaseColumnMapping[] {read("name", "p:name"), read("age", "p:age")});
        // the fields of a key not found are cleared
        assertEquals(List.of(Arrays.asList("2", "bob", null, null), Arrays.asList("1", "anna", 31, null),
                Arrays.asList("9", null, null, null)), filter(get, row("2", "x", 5), row("1", null, null), row("9", "y", 6)));

        // Rows come back in row-key order 1, 2, 3, though they were put as 2, 1, 3, because HBase
        // keeps rows sorted by key.
        assertEquals(List.of(row("1", "anna", 31), row("2", "bob", null), row("3", "cid", 7)), scan(null, null, null));

        // Deleting id 9, which does not exist, does not fail the step; only row 2 is gone
        // afterwards.
        filter(new HBaseDelete(), row("2", null, null), row("9", null, null));
        assertEquals(List.of(row("1", "anna", 31), row("3", "cid", 7)), scan(null, null, null));
    }

    /**
     * The tested value is the condition expression's; a null one asks for the column to be missing.
     */
    @Test
    void conditionalPutWritesOnlyWhereTheConditionColumnHoldsTheTestedValue() throws Exception {
        put(null, row("1", "anna", 31), row("2", "bob", 40));

        // Traced with condition column p:name and the tested value taken from each record's name.
        // Row 1 stores "anna" and the record's name is "anna", so age 32 is written and existed is
        // true. Row 2 stores "bob", not "zoe", so nothing is written and existed is false. Row 4
        // does not exist and the name is null, so the row is written and existed is true.
        assertEquals(List.of(Arrays.asList("1", "anna", 32, true), Arrays.asList("2", "zoe", 50, false),
                Arrays.asList("4", null, 9, true)), put("p:name", row("1", "anna", 32), row("2", "zoe", 50), row("4", null, 9)));
        // The scan confirms the flags: row 2 still holds bob, 40.
        assertEquals(List.of(row("1", "anna", 32), row("2", "bob", 40), row("4", null, 9)), scan(null, null, null));
    }

    /**
     * The start row is part of the range, the stop row is not.
     */
    @Test
    void scanReadsFromItsStartRowUpToItsStopRowThroughItsFilter() throws Exception {
        put(null, row("1", "anna", 31), row("2", "bob", 40), row("3", "cid", 7), row("4", "dan", 50));
        // The range "2" to "4" yields rows 2 and 3.
        assertEquals(List.of(row("2", "bob", 40), row("3", "cid", 7)), scan("2", "4", null));

        FilterSingleColumnValue notCid = new FilterSingleColumnValue();
        notCid.setHbaseColumn("p:name");
        notCid.setOperator(HBaseFilterOperator.NOT_EQUAL);
        ValueComparator cid = new ValueComparator();
        cid.setValue("cid");
        notCid.setValueComparator(cid);
        // NOT_EQUAL "cid" on p:name drops row 3 from the same range, leaving only row 2.
        assertEquals(List.of(row("2", "bob", 40)), scan("2", "4", notCid));
    }

    @Test
    void stepsFailOnAMissingTable() throws Exception {
        HBaseStandIn.get().deleteTable(table);
        Exception e = assertThrows(Exception.class, () -> scan(null, null, null));
        // Walks down the cause chain to the TableNotFoundException, however deeply the step
        // runtime wrapped it.
        Throwable cause = e;
        while (!(cause instanceof TableNotFoundException) && cause.getCause() != null) {
            cause = cause.getCause();
        }
        // Exceptions compare by identity, so toString is compared instead; it covers both the
        // class and the message, which names the table.
        assertEquals(new TableNotFoundException(table).toString(), cause.toString());
        // Recreates the table, so dropTable after the test finds a table to delete.
        HBaseStandIn.get().createTable(table, "p");
    }

    /**
     * Writes the records' name and age by their id; with a condition column, only where it holds the record's name.
     *
     * @return the records with the put's "existed" flag
     */
    @SafeVarargs
    private List<List<Object>> put(String conditionColumn, List<Object>... rows) throws Exception {
        HBasePut put = new HBasePut();
        // Both mappings are expressions over the input record: p:name takes "name" and p:age takes
        // "age".
        put.setColumnMappings(new HBaseExpressionMapping[] {write("p:name", "name"), write("p:age", "age")});
        if (conditionColumn != null) {
            put.setHbaseConditionColumn(conditionColumn);
            put.setConditionExpression(new ExpressionWrapper("name"));
            // Names the output column that receives the conditional put's flag.
            put.setExisted("existed");
        }
        return filter(put, rows);
    }

    /**
     * Runs the step over records of id, name and age.
     *
     * @return the records' id, name, age and "existed"
     */
    @SafeVarargs
    private List<List<Object>> filter(HBaseFilterStepConfigBase step, List<Object>... rows) throws Exception {
        step.setDataStoreName("hbase");
        step.setTableName(table);
        step.setRowKey("id");
        // The input and output records use the shared format, so the results can be read back with
        // fmt.
        step.getEndpoints()[0].setRecordFormat(fmt);
        step.onPropertiesChanged();
        List<IRecord> in = new ArrayList<>();
        for (List<Object> row : rows) {
            IRecord rec = fmt.createNewRecord();
            // Only id, name and age are set from each triple; "existed" is left for the step to
            // fill.
            String[] names = {"id", "name", "age"};
            for (int i = 0; i < names.length; i++) {
                fmt.createBinding(names[i], AccessMode.WRITE).set(rec, row.get(i));
            }
            in.add(rec);
        }
        List<List<Object>> out = new ArrayList<>();
        try (StepRuntimeDriver driver = new StepRuntimeDriver(rtc, tmp.toFile())) {
            // Input goes in under "in" and results come from "out". The result lists rely on
            // values returning entries in format column order: id, name, age, existed.
            for (IRecord rec : driver.create(step).run(Map.of("in", in)).get("out")) {
                out.add(new ArrayList<>(StepRuntimeDriver.values(fmt, rec).values()));
            }
        }
        return out;
    }

    private List<List<Object>> scan(String startRow, String stopRow, IHBaseFilter filter) throws Exception {
        HBaseScan scan = new HBaseScan();
        scan.setDataStoreName("hbase");
        scan.setTableName(table);
        scan.setRowKey("id");
        scan.setColumns(new HBaseScanColumnDef[] {
            scanned("name", new StringType(), "p:name"), scanned("age", new IntegerType(), "p:age")});
        scan.setStartRow(startRow);
        scan.setStopRow(stopRow);
        scan.setFilter(filter);
        scan.onPropertiesChanged();
        List<List<Object>> out = new ArrayList<>();
        try (StepRuntimeDriver driver = new StepRuntimeDriver(rtc, tmp.toFile())) {
            for (IRecord rec : driver.create(scan).run(Map.of()).get("out")) {
                out.add(new ArrayList<>(StepRuntimeDriver.values(rec.getRecordFormat(), rec).values()));
            }
        }
        return out;
    }

    private static List<Object> row(String id, String name, Integer age) {
        // Arrays.asList allows nulls; List.of would throw NullPointerException on a missing name
        // or age.
        return Arrays.asList(id, name, age);
    }

    private static HBaseColumnMapping read(String column, String hbaseColumn) {
        HBaseColumnMapping m = new HBaseColumnMapping();
        m.setColumn(column);
        m.setHbaseColumn(hbaseColumn);
        return m;
    }

    private static HBaseExpressionMapping write(String hbaseColumn, String expression) {
        HBaseExpressionMapping m = new HBaseExpressionMapping();
        m.setHbaseColumn(hbaseColumn);
        m.setExpression(new ExpressionWrapper(expression));
        return m;
    }

    private static HBaseScanColumnDef scanned(String name, DataType type, String hbaseColumn) {
        HBaseScanColumnDef c = new HBaseScanColumnDef();
        c.setName(name);
        c.setType(type);
        c.setHbaseColumn(hbaseColumn);
        return c;
    }
}
