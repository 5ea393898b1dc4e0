/*
 * Dumps what a matching run stored in a repository folder with RepositoryReader. It then fills a
 * second folder from that dump with RepositoryWriter and reads the copy back for comparison. Both
 * steps go through the local run helper, which attaches a model and applies the properties before
 * handing the step to ComplexStepRunner. The reader gets no input records, and the writer gets the
 * dump on "in". Results are compared as maps from pk to all column values, sorted by pk, so the
 * order in which a reader emits records does not affect the checks.
 */
package com.garnolor.dqc.tasks.identify.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.type.LongType;
import com.garnolor.dqc.commons.type.StringType;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.IComplexStepConfig;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelImpl;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.column.ShadowColumnDef;
import com.garnolor.dqc.tasks.identify.UnifyEngineRuntimeTest;
import com.garnolor.dqc.tasks.identify.repository.read.RepositoryReader;
import com.garnolor.dqc.tasks.identify.repository.write.RepositoryWriter;
import com.garnolor.dqc.tasks.identify.testing.ComplexStepRunner;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The repository reader dumps the records a matching run stored, with pk and key; the repository
 * writer fills a new repository from such a dump, which then reads back the same.
 */
class RepositoryReaderWriterTest {

    /**
     * The folders "repo" and "copy" are created below this directory, which is also the driver's
     * working folder.
     */
    @TempDir
    Path tmp;

    @Test
    void dumpsAndRefillsRepository() throws Exception {
        File repo = new File(tmp.toFile(), "repo");
        // Three records are stored, and records 1 and 3 share the name Ann.
        UnifyEngineRuntimeTest.run(repo, UnifyEngineRuntimeTest.rows("1", "Ann", "2", "Bob", "3", "Ann"));

        RepositoryReader reader = reader(repo);
        // An empty input map, because the reader takes no input records.
        List<IRecord> dump = run(reader, Map.of()).get("out");
        Map<String, Map<String, Object>> rows = rows(reader.getEndpoints()[0].getRecordFormat(), dump);
        // One entry per stored record, keyed by the pk column "rpk".
        assertEquals(3, rows.size());
        assertEquals("0:Ann", rows.get("1").get("rkey"));
        // Records with the same name end up with the same candidate id.
        assertEquals(rows.get("1").get("cand_id"), rows.get("3").get("cand_id"));

        File copy = new File(tmp.toFile(), "copy");
        RepositoryWriter writer = new RepositoryWriter();
        writer.setId("writer");
        // The writer takes the reader's output format as its input format, so the dumped records
        // fit it as they are.
        writer.getEndpoints()[0].setRecordFormat(reader.getEndpoints()[0].getRecordFormat());
        writer.getRepository().setFolder(copy.getAbsolutePath());
        // These column names match those the reader declares, so every repository role of the copy
        // is filled from the matching column of the dump.
        writer.setPkColumn("rpk");
        writer.setKeyColumn("rkey");
        writer.setCandidateIdColumn("cand_id");
        writer.setMatchingIdColumn("client_id");
        writer.setUnificationRoleColumn("role");
        writer.setMergeSurvivorRoleColumn("msr");
        writer.setWriteAllColumns(true);
        // The writer's output is not used. Only what it stored in the copy folder is checked.
        run(writer, Map.of("in", dump));

        RepositoryReader copyReader = reader(copy);
        List<IRecord> copied = run(copyReader, Map.of()).get("out");
        // Compares every column of every record, including pk, key and ids, between the original
        // and the copy.
        assertEquals(rows, rows(copyReader.getEndpoints()[0].getRecordFormat(), copied));
    }

    @Test
    void evaluatesShadowColumnsOnOutputRecords() throws Exception {
        File repo = new File(tmp.toFile(), "repo");
        UnifyEngineRuntimeTest.run(repo, UnifyEngineRuntimeTest.rows("1", "Ann", "2", "Bob"));

        RepositoryReader reader = reader(repo);
        // The shadow column has no source column of its own. Its value comes from the expression
        // "name", as the assertions below show.
        ShadowColumnDef copy = new ShadowColumnDef();
        copy.setName("name_copy");
        copy.setType(new StringType());
        copy.setDefaultExpression(new ExpressionWrapper("name"));
        // Set before the run, because the run helper applies the properties only just before the
        // step is created.
        reader.setShadowColumns(new ShadowColumnDef[] {copy});
        List<IRecord> dump = run(reader, Map.of()).get("out");
        Map<String, Map<String, Object>> rows = rows(reader.getEndpoints()[0].getRecordFormat(), dump);
        assertEquals("Ann", rows.get("1").get("name_copy"));
        assertEquals("Bob", rows.get("2").get("name_copy"));
    }

    /**
     * Both folders are read with the same columns, so their dumps have the same format and can be
     * compared key by key.
     */
    private RepositoryReader reader(File repo) {
        RepositoryReader reader = new RepositoryReader();
        reader.setId("reader");
        reader.getRepository().setFolder(repo.getAbsolutePath());
        reader.setPkColumn("rpk");
        reader.setKeyColumn("rkey");
        // The pk and key columns are listed here too, so they show up in the output format and can
        // be read by name.
        reader.setColumns(new ColumnDef[] {column("name", new StringType()), column("cand_id", new LongType()),
            column("client_id", new LongType()), column("role", new StringType()), column("msr", new StringType()),
            column("rpk", new StringType()), column("rkey", new StringType())});
        return reader;
    }

    private static ColumnDef column(String name, DataType type) {
        ColumnDef col = new ColumnDef();
        col.setName(name);
        col.setType(type);
        return col;
    }

    /**
     * Each call gets its own driver, closed on return. The records it returns are still read
     * afterwards by rows.
     */
    private Map<String, List<IRecord>> run(IComplexStepConfig cfg, Map<String, List<IRecord>> in) throws Exception {
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile())) {
            cfg.onAttachedToModel(new DefaultModelImpl(driver.getProcessContext().getModelContext(), tmp.toFile()));
            // Called after the model is attached, so the step sees its final properties in that
            // context.
            cfg.onPropertiesChanged();
            return ComplexStepRunner.run(cfg, driver.getProcessContext(), in);
        }
    }

    /**
     * Record values by pk, in pk order.
     */
    private static Map<String, Map<String, Object>> rows(IRecordFormat fmt, List<IRecord> recs) {
        // A TreeMap sorts entries by pk, so two dumps with the same content compare equal whatever
        // order they came in. A duplicate pk would replace the earlier entry.
        Map<String, Map<String, Object>> out = new TreeMap<>();
        for (IRecord rec : recs) {
            Map<String, Object> v = StepRuntimeDriver.values(fmt, rec);
            // The cast holds because the reader declares "rpk" as a string column.
            out.put((String) v.get("rpk"), v);
        }
        return out;
    }
}
