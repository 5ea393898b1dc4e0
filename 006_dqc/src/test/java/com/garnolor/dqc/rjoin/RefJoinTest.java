/*
 * Tests a builder step that stores reference records under key expressions and a join step that
 * looks up each input's key and adds columns from the matching records. The file-based tests run
 * the builder through run, which feeds (name, code) records to input "in". They then set up a join
 * over the same folder name and run it, comparing refCode on output "out". Each join is attached
 * to a model before it runs. The database test writes one row through the storage directly and
 * reads it back under a changed column order.
 */
package com.garnolor.dqc.rjoin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.io.jdbc.Connector;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelImpl;
import com.garnolor.dqc.model.internal.modelimpl.DefaultProcessContextImpl;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.rjoin.repository.RefRepository;
import com.garnolor.dqc.rjoin.runtime.RefRecord;
import com.garnolor.dqc.rjoin.runtime.RepositoryRefStorage;
import com.garnolor.dqc.rjoin.runtime.StorageKey;
import com.garnolor.dqc.tasks.common.column.ColumnExprDef;
import com.garnolor.dqc.tasks.common.components.UnionKeyComponent;
import com.garnolor.dqc.unify.ExtendedUnifyH2Test;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The referential join builder stores reference records in a folder, and the referential join
 * adds columns of the reference records whose key matches the input's.
 */
class RefJoinTest {

    /**
     * Working directory for each driver and model created in a test; JUnit makes a fresh one per
     * test, so references stored in one test don't reach another.
     */
    @TempDir
    Path tmp;

    /**
     * Stores Ann/A1, Bob/B1 and Bob/B2 under key byName, then joins Ann, Bob and Eve. Because the
     * reference holds two Bob records, Bob yields two output records.
     */
    @Test
    void builtReferenceIsJoinedByKey() throws Exception {
        RefJoinBuilder builder = new RefJoinBuilder();
        FileRefSource target = new FileRefSource();
        target.setFolderName("ref");
        builder.setRefSource(target);
        // The key byName has one component, the expression name, which is evaluated on each
        // record.
        SourceKey key = new SourceKey();
        key.setName("byName");
        UnionKeyComponent comp = new UnionKeyComponent();
        // The path passed to expr is the property the expression belongs to within the builder.
        comp.setExpression(expr(builder, "name", "/keys/components/expression"));
        key.setComponents(new UnionKeyComponent[] {comp});
        builder.setKeys(new SourceKey[] {key});
        // With output null no output records are collected; only the stored reference matters
        // here.
        run(builder, null, "Ann", "A1", "Bob", "B1", "Bob", "B2");

        RefJoin join = new RefJoin();
        FileRefSource source = new FileRefSource();
        source.setFolderName("ref");
        RefOutputColumn code = new RefOutputColumn();
        code.setName("refCode");
        // ref.code reads code from the matched reference record; the join's own input records all
        // carry a null code.
        code.setExpression(expr(join, "ref.code", "/outputColumns/expression"));
        join.setOutputColumns(new RefOutputColumn[] {code});
        // The driver is opened only for its model context; the model is rooted at tmp, and the
        // driver is closed before the join runs in its own driver.
        try (StepRuntimeDriver driver = driver()) {
            // the join reads the stored format through the plan's model, as in a loaded plan
            join.onAttachedToModel(new DefaultModelImpl(driver.getProcessContext().getModelContext(), tmp.toFile()));
        }
        join.setRefSource(source);
        // each match of Ann, Bob and Eve gives an output record, and an input without one passes once, unmatched
        assertEquals(Arrays.asList("A1", "B1", "B2", null), run(join, "out", "Ann", null, "Bob", null, "Eve", null));
    }

    /**
     * Builds with only listed columns, the first of which has a blank name but the expression
     * code, then checks the join still returns Ann's own code.
     */
    @Test
    void columnWithBlankNameIsNotStored() throws Exception {
        RefJoinBuilder builder = new RefJoinBuilder();
        FileRefSource target = new FileRefSource();
        target.setFolderName("ref");
        builder.setRefSource(target);
        // With mapping of all columns off, only the columns in defs are considered for the stored
        // record.
        builder.setMapAllColumns(false);
        // Each pair is {column name, expression text}.
        String[][] cols = {{"", "code"}, {"name", "name"}, {"code", "code"}};
        ColumnExprDef[] defs = new ColumnExprDef[cols.length];
        for (int i = 0; i < cols.length; i++) {
            defs[i] = new ColumnExprDef();
            defs[i].setName(cols[i][0]);
            defs[i].setExpression(expr(builder, cols[i][1], "/columns/expression"));
        }
        builder.setColumns(defs);
        SourceKey key = new SourceKey();
        key.setName("byName");
        UnionKeyComponent comp = new UnionKeyComponent();
        comp.setExpression(expr(builder, "name", "/keys/components/expression"));
        key.setComponents(new UnionKeyComponent[] {comp});
        builder.setKeys(new SourceKey[] {key});
        // One reference record: Ann with code A1.
        run(builder, null, "Ann", "A1");

        RefJoin join = new RefJoin();
        FileRefSource source = new FileRefSource();
        source.setFolderName("ref");
        RefOutputColumn code = new RefOutputColumn();
        code.setName("refCode");
        code.setExpression(expr(join, "ref.code", "/outputColumns/expression"));
        join.setOutputColumns(new RefOutputColumn[] {code});
        try (StepRuntimeDriver driver = driver()) {
            join.onAttachedToModel(new DefaultModelImpl(driver.getProcessContext().getModelContext(), tmp.toFile()));
        }
        join.setRefSource(source);
        // the blank column is left out of the stored record, so "code" keeps its own value
        assertEquals(Arrays.asList("A1"), run(join, "out", "Ann", null));
    }

    /**
     * The empty storage info, saved to a string and loaded back, has a format with zero columns.
     */
    @Test
    void storageInfoWithoutColumnsLoadsAsSaved() throws Exception {
        assertEquals(0, RefStorageInfo.loadFromString(RefStorageInfo.EMPTY.saveToString()).getFormat().getColumns().length);
    }

    /**
     * Writes a row to a database reference under format (name, code), reopens the storage with
     * format (code, name) and checks that values still match their columns by name.
     */
    @Test
    void rowsOfAnOlderFormatInDatabaseReferenceAreReadInTheCurrentFormat() throws Exception {
        // The runtime configuration from ExtendedUnifyH2Test supplies the data source h2 used
        // below.
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(
                ExtendedUnifyH2Test.runtimeConfig(tmp.toFile())), tmp.toFile())) {
            var pc = new DefaultProcessContextImpl(driver.getProcessContext());
            var ds = pc.getDatabaseSupport().getDataSourceByName("h2");
            var ps = DefaultPerformanceSettings.INSTANCE;
            Connector conn = Connector.getConnector(ds);
            conn.open(false);
            // The init script for repository ref is split into statements at semicolon-newline,
            // and pieces that are only whitespace are not executed.
            for (String ddl : RefRepository.createInitSql(ds, "ref", false, false, false, ps).split(";\n")) {
                if (!ddl.isBlank()) conn.executeUpdate(ddl);
            }
            conn.close();
            StandardRecordFormat old = format("name", "code");
            IRecord rec = old.createNewRecord();
            // Positions follow the old format: 0 is name and 1 is code.
            rec.internalSet(0, "Ann");
            rec.internalSet(1, "A1");
            // SourceKey.EMPTY gives no key definitions; the key string Ann is passed directly in
            // the RefRecord below and is what the finder searches for.
            RepositoryRefStorage storage = new RepositoryRefStorage(ds, "ref", new RefStorageInfo(old, SourceKey.EMPTY), ps, pc);
            var builder = storage.getBuilder(false);
            builder.addRecord(new RefRecord("1", rec, new String[] {"Ann"}));
            // finish ends the build, and dispose releases this storage before a second one opens
            // the same repository.
            builder.finish();
            storage.dispose();
            // the format changes; the row stored before is read through the converter of its own format
            StandardRecordFormat fmt = format("code", "name");
            storage = new RepositoryRefStorage(ds, "ref", new RefStorageInfo(fmt, SourceKey.EMPTY), ps, pc);
            // Searches for key Ann; found[0] is the row stored above.
            RefRecord[] found = storage.getFinder().createInstances().find(new StorageKey[] {new StorageKey("Ann")}, new HashSet<>());
            storage.dispose();
            // Values are read by column name through fmt, so the new column order must not swap
            // name and code.
            assertEquals(Map.of("name", "Ann", "code", "A1"), StepRuntimeDriver.values(fmt, found[0].getRecord()));
        }
    }

    /**
     * Builds a locked format of read-write string columns in the given order; in the database test
     * this order is what differs between the old and new format.
     */
    private static StandardRecordFormat format(String... names) {
        StandardRecordFormat fmt = new StandardRecordFormat();
        for (String name : names) {
            fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, name, AccessMode.RW));
        }
        fmt.lock();
        return fmt;
    }

    /**
     * Wraps expression text and binds it to the step and the property path it belongs to, such as
     * /outputColumns/expression.
     */
    private static ExpressionWrapper expr(IProcessStepConfig step, String text, String path) {
        ExpressionWrapper ew = new ExpressionWrapper(text);
        // As the plan loader does, the expression learns its step and property.
        ew.setPropertyContext(step, path);
        return ew;
    }

    /**
     * Driver with the default runtime configuration working in tmp; callers close it with
     * try-with-resources.
     */
    private StepRuntimeDriver driver() throws Exception {
        return new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile());
    }

    /**
     * Feeds (name, code) records to the step's input "in", runs it and returns the "refCode" of the
     * output's records.
     */
    private List<Object> run(IProcessStepConfig cfg, String output, String... values) throws Exception {
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "name", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "code", AccessMode.RW));
        fmt.lock();
        // The step's first endpoint is used as its input, and its format is set before any record
        // is made for it.
        EndPoint in = cfg.getEndpoints()[0];
        in.setRecordFormat(fmt);
        List<IRecord> recs = new ArrayList<>();
        // values comes in name/code pairs, so an odd length throws ArrayIndexOutOfBoundsException
        // at values[i + 1].
        for (int i = 0; i < values.length; i += 2) {
            Map<String, Object> v = new HashMap<>();
            v.put("name", values[i]);
            v.put("code", values[i + 1]);
            recs.add(StepRuntimeDriver.record(in, v));
        }
        List<Object> out = new ArrayList<>();
        try (StepRuntimeDriver driver = driver()) {
            // Runs the step with all records on input "in" and gets each output's records by
            // endpoint name.
            Map<String, List<IRecord>> res = driver.create(cfg).run(Map.of("in", recs));
            if (output != null) {
                // The last endpoint is used as the output, and its format is what reads refCode.
                EndPoint ep = cfg.getEndpoints()[cfg.getEndpoints().length - 1];
                for (IRecord rec : res.get(output)) {
                    // An input without a match leaves refCode null, which the join assertions
                    // expect in the list.
                    out.add(StepRuntimeDriver.values(ep.getRecordFormat(), rec).get("refCode"));
                }
            }
        }
        return out;
    }
}
