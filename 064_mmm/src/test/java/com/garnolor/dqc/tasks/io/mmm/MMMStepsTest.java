package com.garnolor.dqc.tasks.io.mmm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnolor.dqc.commons.type.StringType;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.model.environment.contribution.IModifiableContributedSupportRegistry;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelImpl;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMColumnDef;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMColumnExprDef;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMColumnType;
import com.garnolor.dqc.tasks.io.mmm.reader.MMMReader;
import com.garnolor.dqc.tasks.io.mmm.writer.MMMWriter;
import com.garnolor.one2.client.config.IOne2Resource;
import com.garnolor.one2.client.config.IOne2Support;
import com.garnolor.one2.client.config.One2ValidationResource;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The MMM reader and writer against a local metadata GraphQL endpoint on 127.0.0.1 with a root entity and a
 * "table" entity (properties name: STRING, rowCount: LONG) holding the published tables t1 and t2.
 */
class MMMStepsTest {

    private static final String METADATA = "{\"data\":{\"metadata\":{\"root\":\"root\",\"entities\":["
            + "{\"name\":\"root\",\"subEntities\":[],\"properties\":[{\"name\":\"tables\",\"scalarType\":null,\"reference\":false,\"array\":true,\"objectType\":\"table\"}]},"
            + "{\"name\":\"table\",\"subEntities\":[],\"properties\":["
            + "{\"name\":\"name\",\"scalarType\":\"STRING\",\"reference\":false,\"array\":false,\"objectType\":null},"
            + "{\"name\":\"rowCount\",\"scalarType\":\"LONG\",\"reference\":false,\"array\":false,\"objectType\":null}]}]}}}";
    private static final String TABLES = "{\"data\":{\"nodes\":["
            + "{\"gid\":\"t1\",\"parentGid\":\"r1\",\"properties\":[{\"name\":\"name\",\"value\":\"orders\"},{\"name\":\"rowCount\",\"value\":10}]},"
            + "{\"gid\":\"t2\",\"parentGid\":\"r1\",\"properties\":[{\"name\":\"name\",\"value\":\"items\"},{\"name\":\"rowCount\",\"value\":20}]}]}}";
    private static final Pattern ENTITY = Pattern.compile("entity: \"(\\w+)\"");

    @TempDir
    Path tmp;

    private HttpServer server;
    private final List<String> requests = new ArrayList<>();

    /**
     * Answers the metadata, workflow state and node queries from the data above, and the insert and publish
     * mutations with the new node t9.
     */
    @BeforeEach
    void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/graphql", exchange -> {
            String query = new ObjectMapper().readTree(exchange.getRequestBody()).path("query").asText();
            requests.add(query);
            Matcher entity = ENTITY.matcher(query);
            String answer;
            if (query.contains("metadata")) {
                answer = METADATA;
            } else if (query.contains("workflowStates")) {
                answer = "{\"data\":{\"workflowStates\":[\"draft\",\"published\"]}}";
            } else if (query.contains("nodes(") && entity.find() && entity.group(1).equals("root")) {
                answer = "{\"data\":{\"nodes\":[{\"gid\":\"r1\",\"parentGid\":null,\"properties\":[]}]}}";
            } else if (query.contains("nodes(")) {
                answer = TABLES;
            } else if (query.contains("insert(")) {
                answer = "{\"data\":{\"insert\":{\"gid\":\"t9\"}}}";
            } else if (query.contains("publish(")) {
                answer = "{\"data\":{\"publish\":[{\"gid\":\"t9\",\"error\":null}]}}";
            } else {
                answer = "{\"errors\":[{\"message\":\"unexpected request\"}]}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
    }

    @AfterEach
    void stopServer() {
        server.stop(0);
    }

    /**
     * Here the server "one" comes from the contributed configuration of a runtime configuration.
     */
    @Test
    void readerEmitsTheNodesOfTheEntityTypeInTheWorkflowState() throws Exception {
        MMMReader reader = new MMMReader() {
            @Override
            public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
                return closingQueues(super.createComplexStep(epm, context), epm);
            }
        };
        String runtimeXml = "<runtimeConfig><contributedConfigs>"
                + "<contributor class=\"com.garnolor.dqc.tasks.io.mmm.support.One2Contributor\"><oneServers>"
                + "<server name=\"one\" url=\"http://127.0.0.1:" + server.getAddress().getPort() + "/graphql\"/>"
                + "</oneServers></contributor></contributedConfigs></runtimeConfig>";
        RuntimeConfiguration rtc = RuntimeConfigurationHelper.createFrom(
                new ByteArrayInputStream(runtimeXml.getBytes(StandardCharsets.UTF_8)), null);
        try (StepRuntimeDriver driver = new StepRuntimeDriver(rtc, tmp.toFile())) {
            reader.onAttachedToModel(new DefaultModelImpl(driver.getProcessContext().getModelContext(), tmp.toFile()));
            setUp(reader, "published");
            reader.setIdColumnName("gid");
            reader.setColumns(new MMMColumnDef[] {column("name", MMMColumnType.STRING, "table.name"), column("rows", MMMColumnType.LONG, "table.rowCount")});
            reader.onPropertiesChanged();
            // the optional input stays unconnected; the driver still wants a format for its queue
            StandardRecordFormat none = new StandardRecordFormat();
            none.lock();
            endpoint(reader, "in").setRecordFormat(none);

            List<String> out = new ArrayList<>();
            for (IRecord rec : driver.create(reader).run(Map.of()).get("out")) {
                Map<String, Object> v = StepRuntimeDriver.values(rec.getRecordFormat(), rec);
                out.add(v.get("gid") + ":" + v.get("name") + ":" + v.get("rows"));
            }
            assertEquals(List.of("t1:orders:10", "t2:items:20"), out);
            String nodesQuery = requests.stream().filter(q -> q.contains("nodes(")).findFirst().orElse("");
            assertTrue(nodesQuery.contains("entity: \"table\"") && nodesQuery.contains("workflowState: \"published\""), nodesQuery);
        }
    }

    @Test
    void writerInsertsEachRecordUnderTheRootAndPublishesIt() throws Exception {
        MMMWriter writer = new MMMWriter() {
            @Override
            public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
                return closingQueues(super.createComplexStep(epm, context), epm);
            }
        };
        try (StepRuntimeDriver driver = driver()) {
            writer.onAttachedToModel(new DefaultModelImpl(driver.getProcessContext().getModelContext(), tmp.toFile()));
            setUp(writer, "published");
            MMMColumnExprDef name = new MMMColumnExprDef();
            name.setName("name");
            name.setExpression("name");
            writer.setColumns(new MMMColumnExprDef[] {name});
            EndPoint in = endpoint(writer, "in");
            StandardRecordFormat fmt = new StandardRecordFormat();
            fmt.addColumn(new ColumnInfo(new StringType(), "name", AccessMode.RW));
            fmt.lock();
            in.setRecordFormat(fmt);
            writer.onPropertiesChanged();

            driver.create(writer).run(Map.of("in", List.of(StepRuntimeDriver.record(in, Map.of("name", "customers")))));
        }
        List<String> mutations = requests.stream().filter(q -> q.startsWith("mutation")).toList();
        assertEquals(2, mutations.size(), mutations.toString());
        assertTrue(mutations.get(0).contains("insert(entity: \"table\", parentGid: \"r1\", values: {name: \"customers\"})"), mutations.get(0));
        assertTrue(mutations.get(1).contains("publish(entity: \"table\", ids: [\"t9\"]"), mutations.get(1));
    }

    private static EndPoint endpoint(MMMStepConfigBase step, String name) {
        for (EndPoint ep : step.getEndpoints()) {
            if (ep.getName().equals(name)) {
                return ep;
            }
        }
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
        return () -> {
            try {
                step.run();
            } finally {
                for (EndPointMapping m : epm) {
                    if (m.getQueueInputEndpoint() != null) {
                        m.getQueueInputEndpoint().close();
                    }
                }
            }
        };
    }

    private StepRuntimeDriver driver() throws Exception {
        StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile());
        IOne2Resource one = new One2ValidationResource("one", "http://127.0.0.1:" + server.getAddress().getPort() + "/graphql");
        ((IModifiableContributedSupportRegistry) driver.getProcessContext().getModelContext().getContributedSupportRegistry())
                .addSupport(new IOne2Support() {
                    public Map<String, IOne2Resource> getOneResources() {
                        return Map.of("one", one);
                    }

                    public IOne2Resource getOneResource(String name) {
                        return getOneResources().get(name);
                    }

                    public IOne2Resource getValidationResource(IValidationContext ctx, String name) {
                        return getOneResources().get(name);
                    }

                    public Class<? extends IContributedSupport> getType() {
                        return IOne2Support.class;
                    }

                    public <T> T adaptTo(Class<T> sup) {
                        return sup.isInstance(this) ? sup.cast(this) : null;
                    }
                });
        return driver;
    }
}
