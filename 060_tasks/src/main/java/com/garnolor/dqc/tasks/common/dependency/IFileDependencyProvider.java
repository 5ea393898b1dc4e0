package com.garnolor.dqc.tasks.common.dependency;

import com.garnolor.dqc.resources.local.IFileSystem;

/**
 * Interface for components providing their own file dependencies.
 */
public interface IFileDependencyProvider {

    /**
     * Collects all dependencies of the component.
     * @param fs file system to resolve resources
     * @param dependencyCollector dependency collector
     * @throws Exception if dependencies can't be collected
     */
    void collectDependencies(IFileSystem fs, IDependencyCollector dependencyCollector) throws Exception;

}
