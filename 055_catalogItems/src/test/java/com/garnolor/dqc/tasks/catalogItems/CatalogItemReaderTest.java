package com.garnolor.dqc.tasks.catalogItems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.model.environment.contribution.IModifiableContributedSupportRegistry;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelImpl;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.one2.client.config.IOne2Resource;
import com.garnolor.one2.client.config.IOne2Support;
import com.garnolor.one2.client.config.One2ValidationResource;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The catalog item reader against a local metadata GraphQL endpoint on 127.0.0.1 that knows the catalog item "ci-1".
 */
class CatalogItemReaderTest {

    private static final String ITEM = "{\"data\":{\"catalogItem\":{\"gid\":\"ci-1\","
            + "\"policies\":{\"application\":null,\"appliedPolicyNames\":[]},"
            + "\"draftVersion\":{\"attributes\":{\"edges\":["
            + "{\"node\":{\"gid\":\"a1\",\"policies\":{\"appliedPolicyNames\":[\"pii\"]},\"storedVersion\":{\"name\":\"name\",\"dataType\":\"STRING\"}}},"
            + "{\"node\":{\"gid\":\"a2\",\"policies\":{\"appliedPolicyNames\":[]},\"storedVersion\":{\"name\":\"photo\",\"dataType\":\"BINARY\"}}},"
            + "{\"node\":{\"gid\":\"a3\",\"policies\":{\"appliedPolicyNames\":[]},\"storedVersion\":{\"name\":\"amount\",\"dataType\":\"FLOAT\"}}}"
            + "]}}}}}";

    @TempDir
    Path tmp;

    private HttpServer server;
    private final List<String> queries = new ArrayList<>();

    @BeforeEach
    void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/graphql", exchange -> {
            String query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            queries.add(query);
            byte[] answer = (query.contains("catalogItem(gid: \\\"ci-1\\\")") ? ITEM : "{\"data\":{\"catalogItem\":null}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(answer);
            }
        });
        server.start();
    }

    @AfterEach
    void stopServer() {
        server.stop(0);
    }

    @Test
    void columnsComeFromTheBaseTypedAttributesOfTheRequestedVersion() throws Exception {
        try (StepRuntimeDriver driver = driver()) {
            CatalogItemReader reader = reader(driver, "ci-1");
            List<String> columns = new ArrayList<>();
            for (ColumnDef col : reader.getInputColumns()) {
                columns.add(col.getName() + ":" + col.getType());
            }
            assertEquals(2, columns.size(), columns.toString());
            assertTrue(columns.get(0).startsWith("name:") && columns.get(1).startsWith("amount:"), columns.toString());
            assertTrue(queries.get(0).contains("draftVersion"), queries.get(0));
            assertTrue(queries.get(0).contains("orderBy: {property: \\\"order\\\", direction: ASC}"), queries.get(0));
        }
    }

    @Test
    void unknownItemGivesNoColumnsAndTheStepDoesNotRunLocally() throws Exception {
        try (StepRuntimeDriver driver = driver()) {
            CatalogItemReader reader = reader(driver, "ci-2");
            assertEquals(0, reader.getInputColumns().length);
            assertThrows(UnsupportedOperationException.class, () -> driver.create(reader));
        }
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

    private CatalogItemReader reader(StepRuntimeDriver driver, String item) {
        CatalogItemReader reader = new CatalogItemReader();
        reader.onAttachedToModel(new DefaultModelImpl(driver.getProcessContext().getModelContext(), tmp.toFile()));
        reader.setServerName("one");
        reader.setCatalogItem(item);
        reader.setWorkflowState("draft");
        reader.onPropertiesChanged();
        return reader;
    }
}
