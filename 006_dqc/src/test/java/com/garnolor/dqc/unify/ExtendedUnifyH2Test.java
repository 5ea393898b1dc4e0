/*
 * Runs extended unification twice over a repository named "cust" kept in an H2 file database, then
 * reads the repository back. The runtime configuration points the "h2" data source at a file under
 * the temp folder, so the data stays between runs, each of which builds and closes its own
 * StepRuntimeDriver. The first run groups three records by name, the second adds a fourth with a
 * known name, and the reader must return all four stored records. A separate test checks that
 * RecordChecker compares two records equal when the inner format has a column that the outer
 * format lacks. The helpers are public and static so each run starts from the configuration file
 * alone.
 */
package com.garnolor.dqc.unify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelImpl;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.tasks.common.components.KeyComponent;
import com.garnolor.dqc.tasks.identify.grouping.IGroupingMethod;
import com.garnolor.dqc.tasks.identify.grouping.SimpleKey;
import com.garnolor.dqc.tasks.identify.testing.ComplexStepRunner;
import com.garnolor.dqc.unify.common.RecordChecker;
import com.garnolor.dqc.unify.config.IOperationConfig;
import com.garnolor.dqc.unify.config.UnifyOperation;
import com.garnolor.dqc.unify.repository.ExtendedRepositoryReader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Extended unification over a database repository in H2: records are grouped and their ids kept
 * in the repository, and the repository reader gives the stored records back.
 */
public class ExtendedUnifyH2Test {

    @TempDir
    Path tmp;

    @Test
    void unifiesIntoDatabaseRepository() throws Exception {
        File rtcFile = runtimeConfig(tmp.toFile());

        // Arguments alternate pk and name: pks 1 and 3 share the name Ann and must get the same
        // candidate id, while Bob, with pk 2, must get a different one.
        Map<String, Long> first = unify(rtcFile, "1", "Ann", "2", "Bob", "3", "Ann");
        assertEquals(first.get("1"), first.get("3"));
        assertNotEquals(first.get("1"), first.get("2"));

        Map<String, Long> second = unify(rtcFile, "4", "Ann");
        // Record 4 is named Ann and is unified in a new run, so it can only get Ann's earlier id
        // from what the repository stored in the first run.
        assertEquals(first.get("1"), second.get("4"));

        List<IRecord> stored = read(rtcFile);
        // Three records from the first run plus one from the second gives 4.
        assertEquals(4, stored.size());
    }

    @Test
    void innerColumnWithoutOuterColumnIsSkippedInComparison() {
        // The outer format has only name; the inner format adds group, which has no outer column,
        // so only name is compared and a record equals itself.
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "name", AccessMode.RW));
        fmt.lock();
        StandardRecordFormat inner = new StandardRecordFormat();
        inner.addColumn(new ColumnInfo(DataTypeEnum.STRING, "name", AccessMode.RW));
        inner.addColumn(new ColumnInfo(DataTypeEnum.STRING, "group", AccessMode.RW));
        inner.lock();
        IRecord rec = fmt.createNewRecord();
        rec.internalSet(0, "Ann");
        assertTrue(new RecordChecker(fmt, inner).isEqual(rec, rec));
    }

    /**
     * Writes a runtime configuration with one H2 data source, "h2", into the folder.
     */
    public static File runtimeConfig(File folder) throws Exception {
        File f = new File(folder, "runtime.xml");
        // The database is a file, not in memory, so it survives between the separate drivers;
        // backslashes are turned into '/' so that Windows paths still form a usable JDBC URL.
        String url = "jdbc:h2:" + new File(folder, "db").getAbsolutePath().replace('\\', '/');
        Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<runtimeConfig>\n"
                + "  <dataSources>\n"
                + "    <dataSource name=\"h2\" driverClass=\"org.h2.Driver\" url=\"" + url + "\" user=\"sa\" password=\"\"/>\n"
                + "  </dataSources>\n</runtimeConfig>\n").getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /**
     * Runs ExtendedUnify over repository "cust" on the given (pk, name) pairs and returns the
     * candidate id by pk.
     */
    public static Map<String, Long> unify(File rtcFile, String... pkName) throws Exception {
        RuntimeConfiguration rtc = RuntimeConfigurationHelper.createConfiguration(rtcFile);
        // The driver is closed at the end of each helper, so every unify or read call opens the
        // database again from the configuration file.
        try (StepRuntimeDriver driver = new StepRuntimeDriver(rtc, rtcFile.getParentFile())) {
            ExtendedUnify cfg = new ExtendedUnify();
            cfg.setId("eu");
            // The step is attached to a model built from the driver's model context and the
            // configuration folder before any property is set.
            cfg.onAttachedToModel(new DefaultModelImpl(driver.getProcessContext().getModelContext(), rtcFile.getParentFile()));
            // pk and name carry the input, while cand_id, client_id and role are the columns that
            // the operation below is told to fill; the format is locked before it is set on the
            // input endpoint.
            StandardRecordFormat fmt = new StandardRecordFormat();
            fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "pk", AccessMode.RW));
            fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "name", AccessMode.RW));
            fmt.addColumn(new ColumnInfo(DataTypeEnum.LONG, "cand_id", AccessMode.RW));
            fmt.addColumn(new ColumnInfo(DataTypeEnum.LONG, "client_id", AccessMode.RW));
            fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "role", AccessMode.RW));
            fmt.lock();
            cfg.getEndpoints()[0].setRecordFormat(fmt);
            cfg.setDataSource("h2");
            cfg.setRepositoryName("cust");
            cfg.setPrimaryKeyColumn("pk");
            UnifyOperation op = new UnifyOperation();
            op.setId("u");
            KeyComponent key = new KeyComponent();
            // The group key is the name expression alone, so records with equal names fall into
            // the same group.
            key.setExpression(new ExpressionWrapper("name"));
            SimpleKey group = new SimpleKey();
            group.setComponents(new KeyComponent[] {key});
            op.setGroups(new IGroupingMethod[] {group});
            op.setCandidateIdColumn("cand_id");
            op.setMatchingIdColumn("client_id");
            op.setUnificationRoleColumn("role");
            op.setUsePivotAsSurvivor(true);
            cfg.setOperations(new IOperationConfig[] {op});
            // Called after all setters, as the reader helper does too, so the step sees its
            // complete configuration.
            cfg.onPropertiesChanged();

            EndPoint in = cfg.getEndpoints()[0];
            List<IRecord> recs = new ArrayList<>();
            // Steps through the arguments two at a time; an odd count makes pkName[i + 1] throw
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < pkName.length; i += 2) {
                Map<String, Object> values = new HashMap<>();
                values.put("pk", pkName[i]);
                values.put("name", pkName[i + 1]);
                recs.add(StepRuntimeDriver.record(in, values));
            }
            // Input records go to the port named "in", and the result is taken from the port named
            // "out".
            List<IRecord> out = ComplexStepRunner.run(cfg, driver.getProcessContext(), Map.of("in", recs)).get("out");
            Map<String, Long> ids = new LinkedHashMap<>();
            for (IRecord rec : out) {
                // Values are read with the output endpoint's format, endpoint 1, while the records
                // were built for input endpoint 0.
                Map<String, Object> v = StepRuntimeDriver.values(cfg.getEndpoints()[1].getRecordFormat(), rec);
                // cand_id is cast to Number and converted with longValue, so a record without a
                // candidate id would throw NullPointerException here.
                ids.put((String) v.get("pk"), ((Number) v.get("cand_id")).longValue());
            }
            // Every input pk must appear in the output, so a record dropped by the step fails the
            // test here rather than returning a short map.
            for (int i = 0; i < pkName.length; i += 2) {
                assertTrue(ids.containsKey(pkName[i]));
            }
            return ids;
        }
    }

    /**
     * Reads repository "cust" with ExtendedRepositoryReader.
     */
    public static List<IRecord> read(File rtcFile) throws Exception {
        RuntimeConfiguration rtc = RuntimeConfigurationHelper.createConfiguration(rtcFile);
        try (StepRuntimeDriver driver = new StepRuntimeDriver(rtc, rtcFile.getParentFile())) {
            ExtendedRepositoryReader cfg = new ExtendedRepositoryReader();
            cfg.setId("reader");
            cfg.onAttachedToModel(new DefaultModelImpl(driver.getProcessContext().getModelContext(), rtcFile.getParentFile()));
            cfg.setDataSource("h2");
            cfg.setRepositoryName("cust");
            cfg.onPropertiesChanged();
            // The reader has no input port, so an empty map is passed and the stored records come
            // from "out".
            return ComplexStepRunner.run(cfg, driver.getProcessContext(), Map.of()).get("out");
        }
    }
}
