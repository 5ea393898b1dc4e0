package com.garnolor.dqc.tasks.io.mmm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.annotations.DynamicValueList;
import com.garnolor.dqc.commons.type.StringType;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelImpl;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.tasks.common.listValuesProviders.IListValuesProvider;
import com.garnolor.dqc.tasks.common.listValuesProviders.ListValuesManager;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMColumnDef;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMColumnExprDef;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMColumnType;
import com.garnolor.dqc.tasks.io.mmm.reader.MMMReader;
import com.garnolor.dqc.tasks.io.mmm.writer.MMMWriter;
import com.garnolor.one.client.EntityStore;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The MMM reader and writer on the metadata server "one" of the runtime configuration, whose entities (tables.json:
 * the root r1 holding the "table" nodes t1, t2 published, t2 with a newer draft, and t3 only drafted) are kept in
 * the client's in-memory store for its URL.
 */
class MMMStepsTest {

    @TempDir
    Path tmp;

    /**
     * A fresh URL for each test instance gives each test its own in-memory store, so the writer's
     * changes do not leak into other tests.
     */
    private final String url = "memory:one-" + UUID.randomUUID();

    /**
     * Seeded again before every test, because the writer test changes the entities.
     */
    @BeforeEach
    void seed() throws Exception {
        try (InputStream in = getClass().getResourceAsStream("tables.json")) {
            EntityStore.of(url).load(in);
        }
    }

    @Test
    void readerEmitsTheNodesOfTheEntityTypeInTheWorkflowState() throws Exception {
        // t3 is only drafted, so it is absent. t2 shows its published rowCount of 20.
        assertEquals(List.of("t1:orders:10:r1", "t2:items:20:r1"), read("published"));
        // The draft state shows t2's newer draft (25) and t3, which has no rowCount.
        assertEquals(List.of("t1:orders:10:r1", "t2:items:25:r1", "t3:drafts:null:r1"), read("draft"));
    }

    /**
     * A record without id is inserted under the root, one with an id updates that node; both are published.
     */
    @Test
    void writerInsertsOrUpdatesEachRecordAndPublishesIt() throws Exception {
        // Each step is wrapped so its output queues close after the run.
        MMMWriter writer = new MMMWriter() {
            @Override
            public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
                return closingQueues(super.createComplexStep(epm, context), epm);
            }
        };
        try (StepRuntimeDriver driver = driver()) {
            writer.onAttachedToModel(new DefaultModelImpl(driver.getProcessContext().getModelContext(), tmp.toFile()));
            setUp(writer, "published");
            // The gid column selects the node to update. A null gid inserts a new node.
            writer.setIdColumnName("gid");
            MMMColumnExprDef name = new MMMColumnExprDef();
            name.setName("name");
            name.setExpression("name");
            writer.setColumns(new MMMColumnExprDef[] {name});
            EndPoint in = endpoint(writer, "in");
            StandardRecordFormat fmt = new StandardRecordFormat();
            fmt.addColumn(new ColumnInfo(new StringType(), "gid", AccessMode.RW));
            fmt.addColumn(new ColumnInfo(new StringType(), "name", AccessMode.RW));
            fmt.lock();
            in.setRecordFormat(fmt);
            writer.onPropertiesChanged();

            Map<String, Object> insert = new HashMap<>();
            // HashMap is used because Map.of rejects null values.
            insert.put("gid", null);
            insert.put("name", "customers");
            driver.create(writer).run(Map.of("in", List.of(StepRuntimeDriver.record(in, insert),
                    StepRuntimeDriver.record(in, Map.of("gid", "t2", "name", "goods")))));
        }
        List<String> published = read("published");
        assertEquals(3, published.size(), published.toString());
        // After the update is published, t2 reads 25 rather than 20.
        assertEquals(List.of("t1:orders:10:r1", "t2:goods:25:r1"), published.subList(0, 2));
        // The new node's gid is generated, so only the part from the first ':' is compared.
        assertEquals(":customers:null:r1", published.get(2).substring(published.get(2).indexOf(':')));
    }

    /**
     * The values a column's src is validated against, from the provider its annotation names, as plan validation
     * asks it: the entity's parameters as the reader compiles them ("table.name") alone while the optional input has
     * no format, then with the input's columns.
     */
    @Test
    void columnSourceValuesAddTheInputColumnsOnlyWhenTheInputHasAFormat() throws Exception {
        MMMReader reader = new MMMReader();
        try (StepRuntimeDriver driver = driver()) {
            reader.onAttachedToModel(new DefaultModelImpl(driver.getProcessContext().getModelContext(), tmp.toFile()));
            setUp(reader, "published");
            reader.onPropertiesChanged();
            DynamicValueList src = MMMColumnDef.class.getMethod("getSrc").getAnnotation(DynamicValueList.class);
            IListValuesProvider provider = ListValuesManager.loadProvider(src.source(), false);
            // With no input format, only the entity's parameters are offered.
            assertEquals(List.of("table.name", "table.rowCount"), provider.getValues(null, reader, "/columns[0]/src"));

            StandardRecordFormat fmt = new StandardRecordFormat();
            fmt.addColumn(new ColumnInfo(new StringType(), "key", AccessMode.RW));
            fmt.lock();
            endpoint(reader, "in").setRecordFormat(fmt);
            // The input's column "key" is appended after the entity's parameters.
            assertEquals(List.of("table.name", "table.rowCount", "key"), provider.getValues(null, reader, "/columns[0]/src"));
        }
    }

    /**
     * A reader column whose src is an entity attribute in the form the reader compiles it ("table.name") passes the
     * validation the plan runner does before it starts with no error on the columns (the unconnected output and the
     * missing licence are not this test's concern).
     */
    @Test
    void readerColumnOfAnEntityAttributeValidatesWithoutErrors() throws Exception {
        try (StepRuntimeDriver driver = driver()) {
            DefaultModelImpl model = new DefaultModelImpl(driver.getProcessContext().getModelContext(), tmp.toFile());
            MMMReader reader = new MMMReader();
            model.addStep(reader);
            setUp(reader, "published");
            reader.setColumns(new MMMColumnDef[] {column("name", MMMColumnType.STRING, "table.name")});
            reader.onPropertiesChanged();
            // Only errors on paths under /columns are kept. Each is joined with its arguments, so
            // a failure shows what was reported.
            assertEquals(List.of(), Stream.of(model.validate().getMessagesBySeverity(Severity.ERROR))
                    .filter(m -> String.valueOf(m.getPath()).startsWith("/columns"))
                    .map(m -> m.getKey() + Arrays.toString(m.getArgs())).collect(Collectors.toList()));
        }
    }

    /**
     * Reads the tables in the workflow state as "gid:name:rowCount:parentGid".
     */
    private List<String> read(String workflowState) throws Exception {
        MMMReader reader = new MMMReader() {
            @Override
            public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
                return closingQueues(super.createComplexStep(epm, context), epm);
            }
        };
        try (StepRuntimeDriver driver = driver()) {
            reader.onAttachedToModel(new DefaultModelImpl(driver.getProcessContext().getModelContext(), tmp.toFile()));
            setUp(reader, workflowState);
            reader.setIdColumnName("gid");
            reader.setParentIdColumnName("parent");
            // The src values use the form the reader compiles, "<entityType>.<attribute>".
            reader.setColumns(new MMMColumnDef[] {column("name", MMMColumnType.STRING, "table.name"), column("rows", MMMColumnType.LONG, "table.rowCount")});
            reader.onPropertiesChanged();
            // the optional input stays unconnected; the driver still wants a format for its queue
            StandardRecordFormat none = new StandardRecordFormat();
            none.lock();
            endpoint(reader, "in").setRecordFormat(none);

            List<String> out = new ArrayList<>();
            for (IRecord rec : driver.create(reader).run(Map.of()).get("out")) {
                Map<String, Object> v = StepRuntimeDriver.values(rec.getRecordFormat(), rec);
                // parent holds the root's gid, r1, for every table.
                out.add(v.get("gid") + ":" + v.get("name") + ":" + v.get("rows") + ":" + v.get("parent"));
            }
            return out;
        }
    }

    private static EndPoint endpoint(MMMStepConfigBase step, String name) {
        for (EndPoint ep : step.getEndpoints()) {
            if (ep.getName().equals(name)) {
                return ep;
            }
        }
        // Returns null when the step has no endpoint of that name.
        return null;
    }

    private static MMMColumnDef column(String name, MMMColumnType type, String src) {
        MMMColumnDef col = new MMMColumnDef();
        col.setName(name);
        col.setType(type);
        col.setSrc(src);
        return col;
    }

    private static void setUp(MMMStepConfigBase step, String workflowState) {
        step.setServerName("one");
        step.setEntityType("table");
        step.setWorkflowState(workflowState);
    }

    /**
     * Closes the step's output queues once it has run, as the processor's node does.
     */
    private static IComplexStep closingQueues(IComplexStep step, EndPointMapping[] epm) {
        // The queues are closed in finally, so they close even when the run throws.
        return () -> {
            try {
                step.run();
            } finally {
                for (EndPointMapping m : epm) {
                    // Only mappings that have a queue input endpoint are closed.
                    if (m.getQueueInputEndpoint() != null) {
                        m.getQueueInputEndpoint().close();
                    }
                }
            }
        };
    }

    /**
     * A driver whose runtime configuration names the server "one" at the store's URL.
     */
    private StepRuntimeDriver driver() throws Exception {
        // The server name "one" must match the one setUp gives each step.
        String runtimeXml = "<runtimeConfig><contributedConfigs>"
                + "<contributor class=\"com.garnolor.dqc.tasks.io.mmm.support.One2Contributor\"><oneServers>"
                + "<server name=\"one\" url=\"" + url + "\"/>"
                + "</oneServers></contributor></contributedConfigs></runtimeConfig>";
        return new StepRuntimeDriver(RuntimeConfigurationHelper.createFrom(
                new ByteArrayInputStream(runtimeXml.getBytes(StandardCharsets.UTF_8)), null), tmp.toFile());
    }
}
