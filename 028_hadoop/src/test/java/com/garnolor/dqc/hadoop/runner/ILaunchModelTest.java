/*
 * Tests ILaunchModel.saveModel and loadModel with a minimal model whose loader stores only the
 * model name. loadModel must rebuild the model through the loader from the saved values, taking
 * the launch type, deploy flag and shared-path mapping from its own arguments rather than from
 * what was saved. The mapping is derived from the FileSyncPaths given and is null when those paths
 * have no shared root. An empty store makes loadModel fail.
 */
package com.garnolor.dqc.hadoop.runner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.garnolor.dqc.commons.fs.FileClientPaths;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.collections.MapConfigStore;
import com.garnolor.dqc.hadoop.sync.FileSyncPaths;

import java.util.Collection;
import java.util.Collections;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

/**
 * A model saved on the client is loaded again through the loader named in the saved values.
 */
public class ILaunchModelTest {

    @Test
    public void saveAndLoadThroughLoader() throws Exception {
        MapConfigStore store = new MapConfigStore();
        // Saved with LOCAL, no mapping and deploy false, so the SPARK, true and mapping checked
        // below can only come from the loadModel arguments.
        ILaunchModel.saveModel(new NamedModel("plan-a", LaunchType.LOCAL, null, false), store);

        // Shared root /shared, local root /local, and client paths from /client/ to /.
        FileSyncPaths fsp = new FileSyncPaths("/shared", "/local", new FileClientPaths("/client/", "/"));
        NamedModel loaded = (NamedModel) ILaunchModel.loadModel(store, LaunchType.SPARK, fsp, true);

        assertEquals("plan-a", loaded.getName());
        assertEquals(LaunchType.SPARK, loaded.launchType);
        // deploy comes from the loadModel argument true, not the false that was saved.
        assertEquals(true, loaded.deploy);
        // shared paths are mapped by the sync paths
        assertEquals(fsp.getSharedPath("/client/in.csv"), loaded.sharedPt.apply("/client/in.csv"));

        // without a shared root there is no shared mapping
        NamedModel unshared = (NamedModel) ILaunchModel.loadModel(store, LaunchType.LOCAL,
                new FileSyncPaths(null, "/local", new FileClientPaths("/client/", "/")), false);
        // The sync paths above have a null shared root, so no mapping is handed to the loader.
        assertNull(unshared.sharedPt);
    }

    @Test
    public void loadFailsWithoutSavedModel() {
        FileSyncPaths fsp = new FileSyncPaths("/shared", "/local", new FileClientPaths("/client/", "/"));
        // An empty store holds no saved model, so no loader can be found and loadModel throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> ILaunchModel.loadModel(new MapConfigStore(), LaunchType.LOCAL, fsp, false));
    }

    /**
     * Keeps every constructor argument in a field so the tests can check what loadModel passed to
     * the loader; runtime and reporter creation throw, as these tests never run a model.
     */
    public static class NamedModel implements ILaunchModel {
        /**
         * The one loader instance that getLoader returns for every NamedModel.
         */
        static final ILaunchModelLoader LOADER = new Loader();
        final String name;
        final LaunchType launchType;
        final Function<String, String> sharedPt;
        final boolean deploy;

        NamedModel(String name, LaunchType launchType, Function<String, String> sharedPt, boolean deploy) {
            this.name = name;
            this.launchType = launchType;
            this.sharedPt = sharedPt;
            this.deploy = deploy;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return "model " + name;
        }

        public ILaunchModelLoader getLoader() {
            return LOADER;
        }

        public Collection<String> getLocalFiles() {
            return Collections.emptyList();
        }

        public Collection<String> getLocalInputs() {
            return Collections.emptyList();
        }

        public Collection<String> getLocalOutputs() {
            return Collections.emptyList();
        }

        public <T extends ILaunchModelRuntime> T createRuntime(Class<T> type) {
            throw new IllegalStateException("no runtime");
        }

        public ILaunchModelReporter createReporter(ILogger logger) {
            throw new IllegalStateException("no reporter");
        }

        /**
         * Every instance counts as valid, whatever the reporter.
         */
        public boolean isValid(ILaunchModelReporter reporter) {
            return true;
        }
    }

    /**
     * save writes only the model name under "model.name"; load reads that key back and takes
     * everything else from its arguments.
     */
    public static class Loader implements ILaunchModel.ILaunchModelLoader {
        public void save(ILaunchModel model, IConfigStore configuration) {
            configuration.setValue("model.name", model.getName());
        }

        public ILaunchModel load(IConfigStore configuration, LaunchType launchType, FileSyncPaths fsp, Function<String, String> sharedPt, boolean deploy) {
            return new NamedModel(configuration.getValue("model.name"), launchType, sharedPt, deploy);
        }
    }
}
