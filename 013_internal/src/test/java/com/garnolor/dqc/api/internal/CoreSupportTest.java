/*
 * Tests the embedding API that CoreSupport exposes: building a model from API objects, validating
 * it, listing its database connections and removing a step. Models come from createModel with stub
 * environment objects: path variables rooted at the temp home, no data sources, no contributed
 * supports and a local launch type. JDBC reader steps are created by class name, and their data
 * source is set on the wrapped core step. Casts to ModelImpl and ProcessStepConfigApi give access
 * to the mapping between core and GUI endpoints.
 */
package com.garnolor.dqc.api.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.api.ICore;
import com.garnolor.dqc.api.connection.IPlanConnectionApi;
import com.garnolor.dqc.api.connection.IPlanConnectionParametersApi;
import com.garnolor.dqc.api.connection.IPlanConnectionServiceApi;
import com.garnolor.dqc.api.enums.ILaunchTypeEnum;
import com.garnolor.dqc.api.internal.enums.EnumProxy;
import com.garnolor.dqc.api.internal.model.ModelImpl;
import com.garnolor.dqc.api.internal.model.ProcessStepConfigApi;
import com.garnolor.dqc.api.messages.IModelMessageApi;
import com.garnolor.dqc.api.model.IModelApi;
import com.garnolor.dqc.api.model.IProcessStepConfigApi;
import com.garnolor.dqc.api.model.environment.IContributedSupportApi;
import com.garnolor.dqc.api.model.environment.IContributedSupportRegistryApi;
import com.garnolor.dqc.api.model.environment.IDataSourceApi;
import com.garnolor.dqc.api.model.environment.IDatabaseDriverApi;
import com.garnolor.dqc.api.model.environment.IDatabaseSupportApi;
import com.garnolor.dqc.api.model.environment.ILaunchSupportApi;
import com.garnolor.dqc.api.model.environment.IPathVariableSupportApi;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;
import com.garnolor.dqc.tasks.io.jdbc.read.JdbcReader;
import com.garnolor.dqc.tasks.io.text.write.TextFileWriter;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Builds a small model through the embedding API and validates it; with no licence installed the
 * step is reported as not licensed.
 */
public class CoreSupportTest {

    /**
     * Home folder for licences and for the model's working directory; JUnit makes a fresh one per
     * test.
     */
    @TempDir
    Path home;

    /**
     * After licence setup on an empty home, validation reports the text writer trash as not
     * licensed, and the API version reads 5.0.
     */
    @Test
    public void buildsAndValidatesModel() {
        ICore core = new CoreSupport().getCore();
        core.setupLicenses(home.toFile());

        IModelApi model = createModel(core);
        IProcessStepConfigApi writer = core.getModelApi().createTextFileWriter();
        writer.setId("trash");
        model.addStep(writer);

        // Each message becomes key@elementId, so the message key and the step it refers to are
        // checked together.
        List<String> keys = new ArrayList<>();
        for (IModelMessageApi msg : model.validate().getMessages()) {
            keys.add(msg.getKey() + "@" + msg.getModelElementId());
        }
        assertTrue(keys.contains("license.stepNotLicenced@trash"), keys.toString());
        assertEquals("5.0", core.getApiVersion());
    }

    /**
     * The API's text file writer wraps a core TextFileWriter step.
     */
    @Test
    public void createsTextFileWriter() {
        ICore core = new CoreSupport().getCore();
        assertTrue(core.getModelApi().createTextFileWriter().getCoreStep() instanceof TextFileWriter);
    }

    /**
     * Two enabled readers share crm and one disabled reader uses erp. Leaving out disabled steps
     * drops erp, and the two crm readers are listed as one database connection.
     */
    @Test
    public void listsEachConnectionOnceAndSkipsDisabledSteps() throws Exception {
        ICore core = new CoreSupport().getCore();
        IModelApi model = createModel(core);
        model.addStep(jdbcReader(core, "r1", "crm", false));
        model.addStep(jdbcReader(core, "r2", "crm", false));
        model.addStep(jdbcReader(core, "r3", "erp", true));

        IPlanConnectionApi[] connections = core.getService(IPlanConnectionServiceApi.class).getConnections(model,
                new IPlanConnectionParametersApi() {
                    @Override
                    public boolean includeDisabledSteps() {
                        return false;
                    }

                    @Override
                    public boolean includeBypassedSteps() {
                        return true;
                    }
                });
        assertEquals(1, connections.length);
        assertEquals("crm", connections[0].getName());
        assertEquals(IPlanConnectionApi.CONNECTION_TYPE_DATABASE, connections[0].getType());
    }

    /**
     * The model maps core endpoints to GUI endpoints, and removing a step must drop its entries.
     */
    @Test
    public void forgetsEndpointsOfRemovedStep() {
        ICore core = new CoreSupport().getCore();
        IModelApi model = createModel(core);
        IProcessStepConfigApi reader = jdbcReader(core, "r1", "crm", false);
        model.addStep(reader);
        // The result is unused; the call comes before the mapping is read, and the next line needs
        // at least one entry in it.
        reader.getEndpoints();
        // Takes one core endpoint of the reader, which the model must resolve to a GUI endpoint
        // while the step is present.
        IEndPointReference coreEp =
                (IEndPointReference) ((ProcessStepConfigApi) reader).getCoreGuiEpsMapping().keySet().iterator().next();
        assertNotNull(((ModelImpl) model).getGuiEndPoint(coreEp));

        model.removeStep(reader);
        assertNull(((ModelImpl) model).getGuiEndPoint(coreEp));
    }

    /**
     * Creates a model with stub environment objects and a launch type supplier that gives the API
     * enum of the local launch type.
     */
    private IModelApi createModel(ICore core) {
        return core.getModelApi().createModel(new PathVariables(home.toFile()), new NoDatabases(), new NoSupports(),
                () -> (ILaunchTypeEnum) EnumProxy.getApiEnum(LaunchType.LOCAL));
    }

    /**
     * Creates a JDBC reader by class name and sets its data source by casting the core step to
     * JdbcReader.
     */
    private static IProcessStepConfigApi jdbcReader(ICore core, String id, String dataSource, boolean disabled) {
        IProcessStepConfigApi step = core.getModelApi().createProcessStepConfig(JdbcReader.class.getName());
        step.setId(id);
        ((JdbcReader) step.getCoreStep()).setDataSourceName(dataSource);
        step.setDisabled(disabled);
        return step;
    }

    /**
     * Path-variable stub: every variable resolves to null, and the working directory is the given
     * folder.
     */
    private static class PathVariables implements IPathVariableSupportApi {
        private final File dir;

        PathVariables(File dir) {
            this.dir = dir;
        }

        @Override
        public String getPathVariable(String pathVariable) {
            return null;
        }

        @Override
        public File getWorkingDir() {
            return dir;
        }
    }

    /**
     * Database stub with no data sources, no drivers and an empty list of names.
     */
    private static class NoDatabases implements IDatabaseSupportApi {
        @Override
        public IDataSourceApi getDataSourceByName(String name) {
            return null;
        }

        @Override
        public IDatabaseDriverApi getDatabaseDriver(String name) {
            return null;
        }

        @Override
        public String[] getRegisteredDataSourceNames() {
            return new String[0];
        }
    }

    /**
     * Empty support registry stub; registering a support throws UnsupportedOperationException.
     */
    private static class NoSupports implements IContributedSupportRegistryApi {
        @Override
        public IContributedSupportApi[] getSupports() {
            return new IContributedSupportApi[0];
        }

        @Override
        public <T extends IContributedSupportApi> Collection<T> getSupports(Class<T> supportApiClass) {
            return new ArrayList<>();
        }

        @Override
        public IContributedSupportApi getSupport(String className) {
            return null;
        }

        @Override
        public <T extends IContributedSupportApi> void registerSupport(Class<T> supportClass, T support) {
            throw new UnsupportedOperationException();
        }
    }
}
