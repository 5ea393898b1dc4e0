/*
 * Tests the catalog item reader against entities loaded into the client's in-memory EntityStore
 * for a URL unique to each test instance. driver() builds a StepRuntimeDriver and registers an
 * IOne2Support on its contributed support registry that maps the server name "one" to a validation
 * resource on that URL. reader() attaches a new reader to a model over the same model context,
 * then sets server, item and workflow state "draft" before calling onPropertiesChanged. The tests
 * then read the reader's input columns and whether the driver can create a runtime for it.
 */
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
import com.garnolor.one.client.EntityStore;
import com.garnolor.one2.client.config.IOne2Resource;
import com.garnolor.one2.client.config.IOne2Support;
import com.garnolor.one2.client.config.One2ValidationResource;

import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The catalog item reader on the metadata server "one", whose entities (catalog.json: the catalog item "ci-1" with
 * the published attributes name and photo and the drafted attribute amount) are kept in the client's in-memory store
 * for its URL.
 */
class CatalogItemReaderTest {

    @TempDir
    Path tmp;

    /**
     * A random UUID per test instance gives every test its own store, so seeded entities do not
     * carry over between tests.
     */
    private final String url = "memory:one-" + UUID.randomUUID();

    @BeforeEach
    void seed() throws Exception {
        // catalog.json is looked up relative to this class's package on the test classpath.
        try (InputStream in = getClass().getResourceAsStream("catalog.json")) {
            EntityStore.of(url).load(in);
        }
    }

    @Test
    void columnsComeFromTheBaseTypedAttributesOfTheRequestedVersion() throws Exception {
        try (StepRuntimeDriver driver = driver()) {
            CatalogItemReader reader = reader(driver, "ci-1");
            List<String> columns = new ArrayList<>();
            for (ColumnDef col : reader.getInputColumns()) {
                columns.add(col.getName() + ":" + col.getType());
            }
            // in the attributes' "order", without the BINARY photo
            assertEquals(2, columns.size(), columns.toString());
            // Only names and order are checked, through their prefixes, and not the exact column
            // types.
            assertTrue(columns.get(0).startsWith("amount:") && columns.get(1).startsWith("name:"), columns.toString());
        }
    }

    @Test
    void unknownItemGivesNoColumnsAndTheStepDoesNotRunLocally() throws Exception {
        try (StepRuntimeDriver driver = driver()) {
            CatalogItemReader reader = reader(driver, "ci-2");
            assertEquals(0, reader.getInputColumns().length);
            // With no columns for an unknown item, creating a local runtime for the reader is
            // expected to fail with UnsupportedOperationException.
            assertThrows(UnsupportedOperationException.class, () -> driver.create(reader));
        }
    }

    private StepRuntimeDriver driver() throws Exception {
        StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile());
        // The name "one" must match both the map key below and the server name set on the reader.
        IOne2Resource one = new One2ValidationResource("one", url);
        ((IModifiableContributedSupportRegistry) driver.getProcessContext().getModelContext().getContributedSupportRegistry())
                .addSupport(new IOne2Support() {
                    public Map<String, IOne2Resource> getOneResources() {
                        // Only the single resource "one" is known, so any other server name
                        // resolves to null.
                        return Map.of("one", one);
                    }

                    public IOne2Resource getOneResource(String name) {
                        return getOneResources().get(name);
                    }

                    // The validation context is ignored and validation uses the same resource as
                    // runtime lookups.
                    public IOne2Resource getValidationResource(IValidationContext ctx, String name) {
                        return getOneResources().get(name);
                    }

                    public Class<? extends IContributedSupport> getType() {
                        return IOne2Support.class;
                    }

                    public <T> T adaptTo(Class<T> sup) {
                        // Returns this support when it is an instance of the requested type,
                        // otherwise null.
                        return sup.isInstance(this) ? sup.cast(this) : null;
                    }
                });
        return driver;
    }

    private CatalogItemReader reader(StepRuntimeDriver driver, String item) {
        CatalogItemReader reader = new CatalogItemReader();
        // Attached to a model built on the driver's model context, so the reader sees the support
        // registered in driver().
        reader.onAttachedToModel(new DefaultModelImpl(driver.getProcessContext().getModelContext(), tmp.toFile()));
        reader.setServerName("one");
        reader.setCatalogItem(item);
        reader.setWorkflowState("draft");
        // Called last, after server, item and workflow state are set, since the tests read the
        // columns right after.
        reader.onPropertiesChanged();
        return reader;
    }
}
