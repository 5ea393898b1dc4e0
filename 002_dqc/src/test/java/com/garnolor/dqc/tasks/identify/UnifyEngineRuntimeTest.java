/*
 * Builds a UnifyEngine that groups records by name and keeps its repository in a folder under the
 * JUnit temporary directory. It runs the engine twice on that folder and compares the ids written
 * to out_all. Each run creates a fresh step configuration through create, so only the repository
 * folder carries state from one run to the next. The run overloads default to cand_id and no
 * direct update, and rows turns a flat list of pk and name arguments into input rows.
 */
package com.garnolor.dqc.tasks.identify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelImpl;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.tasks.common.components.KeyComponent;
import com.garnolor.dqc.tasks.identify.grouping.IGroupingMethod;
import com.garnolor.dqc.tasks.identify.grouping.SimpleKey;
import com.garnolor.dqc.tasks.identify.repository.RepositoryProperties;
import com.garnolor.dqc.tasks.identify.testing.ComplexStepRunner;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;

import java.io.File;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * UnifyEngine driven through its runtime: records grouped by a key get one candidate id, and with
 * a file repository the ids stay the same in the next run while new records join the stored
 * groups.
 */
public class UnifyEngineRuntimeTest {

    @TempDir
    Path tmp;

    @Test
    void groupsAndKeepsIdsInFileRepository() throws Exception {
        // Both runs of a test use this folder; the test itself never creates it.
        File repo = new File(tmp.toFile(), "repo");

        // Ann appears with pks 1 and 3 and Bob with 2, so the name key puts 1 and 3 into one group
        // and 2 into another.
        Map<String, Long> first = run(repo, rows("1", "Ann", "2", "Bob", "3", "Ann"));
        assertEquals(first.get("1"), first.get("3"));
        assertNotEquals(first.get("1"), first.get("2"));
        // The repository metadata may be stored under either file name, and one of them must exist
        // after the first run.
        assertTrue(new File(repo, "repos_meta.repo").isFile() || new File(repo, "repos_meta.cif").isFile());

        // the stored Ann group takes the new Ann record; Bob keeps his id
        Map<String, Long> second = run(repo, rows("4", "Ann", "2", "Bob"));
        assertEquals(first.get("1"), second.get("4"));
        assertEquals(first.get("2"), second.get("2"));
    }

    @Test
    void keepsIdsInFileRepositoryWithDirectUpdate() throws Exception {
        File repo = new File(tmp.toFile(), "repo");
        // the second run starts a second write transaction on the same shared repository
        assertTimeoutPreemptively(Duration.ofMinutes(1), () -> {
            // Direct update is on in both runs. The second run must find the Ann group written by
            // the first, so pk 3 gets the id of pk 1.
            Map<String, Long> first = run(repo, rows("1", "Ann", "2", "Bob"), "cand_id", true);
            Map<String, Long> second = run(repo, rows("3", "Ann"), "cand_id", true);
            assertEquals(first.get("1"), second.get("3"));
        });
    }

    /**
     * Runs the step on the given (pk, name) rows and returns the candidate id by pk of out_all.
     */
    public static Map<String, Long> run(File repo, String[][] rows) throws Exception {
        return run(repo, rows, "cand_id");
    }

    /**
     * Runs the step on the given (pk, name) rows and returns the given id column by pk of out_all.
     */
    public static Map<String, Long> run(File repo, String[][] rows, String idColumn) throws Exception {
        return run(repo, rows, idColumn, false);
    }

    /**
     * Each call builds the step anew through create, then sets the direct update flag on its
     * repository properties before the driver starts.
     */
    private static Map<String, Long> run(File repo, String[][] rows, String idColumn, boolean directUpdate) throws Exception {
        UnifyEngine cfg = create(repo);
        cfg.getRepository().setDirectUpdate(directUpdate);
        // The driver works in the parent of the repository folder, the same folder given to the
        // model attached below.
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), repo.getParentFile())) {
            cfg.onAttachedToModel(new DefaultModelImpl(driver.getProcessContext().getModelContext(), repo.getParentFile()));
            // Only pk and name are filled; the id and role columns are left for the step to write.
            EndPoint in = cfg.getEndpoints()[0];
            List<IRecord> recs = new ArrayList<>();
            for (String[] row : rows) {
                Map<String, Object> values = new HashMap<>();
                values.put("pk", row[0]);
                values.put("name", row[1]);
                recs.add(StepRuntimeDriver.record(in, values));
            }
            // ComplexStepRunner runs the step with the records on input in and returns the outputs
            // by name. Only out_all is read.
            List<IRecord> out = ComplexStepRunner.run(cfg, driver.getProcessContext(), Map.of("in", recs)).get("out_all");
            // LinkedHashMap keeps the out_all order, and a pk that occurs twice keeps the id of
            // its last record.
            Map<String, Long> ids = new LinkedHashMap<>();
            for (IRecord rec : out) {
                // Records are decoded with the format of the second endpoint. The id column must
                // hold a Number and pk a String.
                Map<String, Object> v = StepRuntimeDriver.values(cfg.getEndpoints()[1].getRecordFormat(), rec);
                ids.put((String) v.get("pk"), ((Number) v.get(idColumn)).longValue());
            }
            // stored records of the touched groups come out again with the input
            for (String[] row : rows) {
                assertTrue(ids.containsKey(row[0]));
            }
            return ids;
        }
    }

    static UnifyEngine create(File repo) {
        UnifyEngine cfg = new UnifyEngine();
        cfg.setId("unify");
        // pk and name carry the data. cand_id and client_id are LONG columns and role and msr are
        // STRING columns for the step's results, each mapped below to its attribute.
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "pk", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "name", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.LONG, "cand_id", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.LONG, "client_id", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "role", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "msr", AccessMode.RW));
        fmt.lock();
        cfg.getEndpoints()[0].setRecordFormat(fmt);

        cfg.getAttributes().setPrimaryKeyColumn("pk");
        cfg.getAttributes().setCandidateIdColumn("cand_id");
        cfg.getAttributes().setMatchingIdColumn("client_id");
        cfg.getAttributes().setUnificationRoleColumn("role");
        cfg.getAttributes().setMergeSurvivorRoleColumn("msr");
        // A single SimpleKey on the expression name is the only grouping method, so records with
        // the same name share a key, as Ann and Bob show.
        KeyComponent key = new KeyComponent();
        key.setExpression(new ExpressionWrapper("name"));
        SimpleKey group = new SimpleKey();
        group.setComponents(new KeyComponent[] {key});
        cfg.setGroups(new IGroupingMethod[] {group});
        // The repository folder is given as an absolute path, and onPropertiesChanged runs once
        // the configuration is complete.
        RepositoryProperties rp = new RepositoryProperties();
        rp.setFolder(repo.getAbsolutePath());
        cfg.setRepository(rp);
        cfg.onPropertiesChanged();
        return cfg;
    }

    /**
     * Pairs consecutive arguments into (pk, name) rows: rows("1", "Ann", "2", "Bob") gives {1,
     * Ann} and {2, Bob}. With an odd count the integer division drops the last argument.
     */
    public static String[][] rows(String... pkName) {
        String[][] rows = new String[pkName.length / 2][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new String[] {pkName[2 * i], pkName[2 * i + 1]};
        }
        return rows;
    }
}
