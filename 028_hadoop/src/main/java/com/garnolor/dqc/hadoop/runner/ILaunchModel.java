package com.garnolor.dqc.hadoop.runner;

import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.hadoop.sync.FileSyncPaths;

import java.util.Collection;
import java.util.function.Function;

/**
 * Model of a job that can be launched locally, on a cluster or through a gateway. The model is
 * carried between the client and the remote driver as flat key/value pairs: {@link #saveModel}
 * stores the name of the model's loader next to the model's own values, and {@link #loadModel}
 * uses that loader to build the model again.
 */
public interface ILaunchModel {

    /**
     * Configuration key under which the class name of the model's loader is stored.
     */
    String LOADER_KEY = ILaunchModel.class.getName() + ".LOADER";

    /**
     * Marker of the runtimes a model creates, one type per way of launching.
     */
    interface ILaunchModelRuntime {
    }

    /**
     * Saves a model into a configuration and builds it again from it. Implementations have a
     * public no-argument constructor, because the loader is created by its class name.
     */
    interface ILaunchModelLoader {

        /**
         * Writes the model's values; the loader's class name is written by saveModel, not here.
         */
        void save(ILaunchModel model, IConfigStore configuration) throws Exception;

        /**
         * @param configuration configuration the model was saved to
         * @param launchType    how the model is run
         * @param fsp           mapping of client paths to local and shared paths
         * @param sharedPt      mapping of client paths to shared paths, null when nothing is shared
         * @param deploy        true when the model's dependencies are to be collected
         * @return the loaded model
         */
        ILaunchModel load(IConfigStore configuration, LaunchType launchType, FileSyncPaths fsp, Function<String, String> sharedPt, boolean deploy) throws Exception;
    }

    /**
     * Saves the model with the loader that can load it again.
     */
    static void saveModel(ILaunchModel model, IConfigStore configuration) throws Exception {
        ILaunchModelLoader loader = model.getLoader();
        // The loader name is written before the model's values, so a loader that writes this key
        // itself would replace it.
        configuration.setValue(LOADER_KEY, loader.getClass().getName());
        loader.save(model, configuration);
    }

    /**
     * Loads the model saved by {@link #saveModel}. Shared paths are mapped through the sync paths
     * only when they have a shared root.
     */
    static ILaunchModel loadModel(IConfigStore configuration, LaunchType launchType, FileSyncPaths fsp, boolean deploy) throws Exception {
        String loaderClass = configuration.getValue(LOADER_KEY);
        if (loaderClass == null) {
            // Checked here so a configuration without a saved model fails with a clear message
            // instead of a reflection error.
            throw new IllegalArgumentException("No launch model found in the configuration (missing " + LOADER_KEY + ")");
        }
        // The named class must implement ILaunchModelLoader and have a public no-argument
        // constructor.
        ILaunchModelLoader loader = ReflectionUtil.createClassInstance(loaderClass, ILaunchModelLoader.class);
        // Loaders get null instead of a mapping when the sync paths have no shared root.
        Function<String, String> sharedPt = fsp.isShared() ? fsp::getSharedPath : null;
        return loader.load(configuration, launchType, fsp, sharedPt, deploy);
    }

    String getName();

    String getDescription();

    /**
     * The returned loader's class is created again by name when loading, so its class name must
     * resolve on the remote side.
     */
    ILaunchModelLoader getLoader();

    /** local files the model reads and needs on the remote side */
    Collection<String> getLocalFiles();

    /** local inputs of the model */
    Collection<String> getLocalInputs();

    /** local outputs of the model, copied back after a successful run */
    Collection<String> getLocalOutputs();

    /**
     * Creates the runtime of given type.
     *
     * @throws Exception when the model has no runtime of that type
     */
    <T extends ILaunchModelRuntime> T createRuntime(Class<T> type) throws Exception;

    /**
     * Creates the reporter that collects the messages of one run.
     */
    ILaunchModelReporter createReporter(ILogger logger);

    /**
     * Validates the model, reporting its problems to the reporter.
     *
     * @return false when the model has fatal problems
     */
    boolean isValid(ILaunchModelReporter reporter);
}
