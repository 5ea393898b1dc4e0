/*
 * Checks the manual-override builder against a matching repository on disk. A first matching run
 * fills the repository folder and gives records 1 and 3, both named Ann, one matching id. The
 * builder is then fed rule rows through ComplexStepRunner, and its output records are turned back
 * into rule strings. A second matching run on the same folder shows the stored rule at work. The
 * build helper sets up a fresh builder on every call, so the only state carried from one call to
 * the next is what the builder wrote into the repository folder.
 */
package com.garnolor.dqc.tasks.identify.override;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelImpl;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.tasks.identify.UnifyEngine;
import com.garnolor.dqc.tasks.identify.UnifyEngineRuntimeTest;
import com.garnolor.dqc.tasks.identify.testing.ComplexStepRunner;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Manual overrides stored into the file repository of a matching run: the builder keeps valid
 * rules and gives them back, refuses a batch holding an invalid rule, and the next matching run
 * gives the overridden record a matching id of its own.
 */
class IncrementalManualOverrideBuilderTest {

    /**
     * JUnit gives each test a new directory and deletes it afterwards, so every test starts with
     * an empty repository.
     */
    @TempDir
    Path tmp;

    @Test
    void storesRulesThatTheNextMatchingRunApplies() throws Exception {
        File repo = new File(tmp.toFile(), "repo");
        // The map is keyed by pk. Records 1 and 3 share the name Ann, which is why the next line
        // expects one id for both.
        Map<String, Long> before = UnifyEngineRuntimeTest.run(repo, UnifyEngineRuntimeTest.rows("1", "Ann", "2", "Bob", "3", "Ann"));
        assertEquals(before.get("1"), before.get("3"));

        // The row is (type, child, parent), so {"R->C", "3", null} comes back as the rule string
        // "R->C:3".
        assertEquals(List.of("R->C:3"), build(repo, new String[] {"R->C", "3", null}));
        // one invalid rule (C+C without parent) rolls the whole input back
        assertThrows(IllegalStateException.class, () -> build(repo, new String[] {"C+R", "2", "1"}, new String[] {"C+C", "1", null}));
        // A call with no rows still returns the rule stored by the first call and nothing from the
        // refused batch. The output therefore holds the stored rules, not only the rules given in
        // this call.
        assertEquals(List.of("R->C:3"), build(repo));

        // R->C gives the record a matching id of its own
        Map<String, Long> after = UnifyEngineRuntimeTest.run(repo, UnifyEngineRuntimeTest.rows("4", "Ann"), "client_id");
        // The new Ann record 4 still joins record 1, so the rule on record 3 leaves the other Ann
        // records matched together.
        assertEquals(after.get("1"), after.get("4"));
        assertNotEquals(after.get("1"), after.get("3"));
    }

    /**
     * Runs the builder on (type, child, parent) rows and returns the stored rules it outputs.
     */
    private static List<String> build(File repo, String[]... rows) throws Exception {
        // A new builder on each call, tied to the same folder by the repository setting below.
        IncrementalManualOverrideBuilder cfg = new IncrementalManualOverrideBuilder();
        cfg.setId("mob");
        // The four input columns are string columns, except for the boolean delete column. The
        // format is locked before it is set on the input endpoint.
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "type", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "child", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "parent", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.BOOLEAN, "del", AccessMode.RW));
        fmt.lock();
        cfg.getEndpoints()[0].setRecordFormat(fmt);
        // These names must match the columns declared in the format above, because the rows below
        // fill values by the same names.
        cfg.setTypeColumn("type");
        cfg.setChildRecordPkColumn("child");
        cfg.setParentRecordPkColumn("parent");
        cfg.setDeleteColumn("del");
        cfg.getRepository().setFolder(repo.getAbsolutePath());
        // Called once every property is set, so the builder sees the final configuration.
        cfg.onPropertiesChanged();
        // The repository folder's parent is the test's temporary directory. It serves as the
        // driver's working folder, and the driver is closed after the run.
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), repo.getParentFile())) {
            cfg.onAttachedToModel(new DefaultModelImpl(driver.getProcessContext().getModelContext(), repo.getParentFile()));
            List<IRecord> recs = new ArrayList<>();
            for (String[] row : rows) {
                Map<String, Object> values = new HashMap<>();
                values.put("type", row[0]);
                values.put("child", row[1]);
                values.put("parent", row[2]);
                // Always false, so no input row is marked in the delete column.
                values.put("del", Boolean.FALSE);
                recs.add(StepRuntimeDriver.record(cfg.getEndpoints()[0], values));
            }
            List<String> rules = new ArrayList<>();
            // All rows go in as one list on endpoint "in", and the rules are read from endpoint
            // "out".
            for (IRecord rec : ComplexStepRunner.run(cfg, driver.getProcessContext(), Map.of("in", recs)).get("out")) {
                Map<String, Object> v = StepRuntimeDriver.values(fmt, rec);
                // The MORule constructor takes the parent before the child, the reverse of the
                // input row order, so the two values are passed swapped here.
                MORule rule = new MORule(MORule.getTypeFromString((String) v.get("type")), (String) v.get("parent"), (String) v.get("child"));
                rules.add(rule.toString());
            }
            return rules;
        }
    }
}
