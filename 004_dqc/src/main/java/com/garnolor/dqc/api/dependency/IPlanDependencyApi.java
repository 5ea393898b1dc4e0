package com.garnolor.dqc.api.dependency;

import com.garnolor.dqc.api.model.IProcessStepConfigApi;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plan dependency.
 */
public interface IPlanDependencyApi {

    /**
     * getDependencyType returns DEPENDENCY_TYPE_INPUT or DEPENDENCY_TYPE_OUTPUT.
     */
    long apiId = 40001;

    /**
     * Input dependency type.
     */
    int DEPENDENCY_TYPE_INPUT = 1;

    /**
     * Output dependency type.
     */
    int DEPENDENCY_TYPE_OUTPUT = 2;

    /**
     * Returns type of dependency.
     * @return type of dependency
     */
    int getDependencyType();

    /**
     * Returns path for the referenced file
     * @return path for the referenced file
     */
    String getPath();

    /**
     * Returns input stream for the file specified by path
     * @return input stream for specified file.
     */
    InputStream getInputStream() throws IOException;

    /**
     * Returns step which contains dependency
     * @return step which contains dependency
     */
    IProcessStepConfigApi getStep();

    /**
     * Returns configuration property name where the dependency is defined. Uses . for path.
     *
     * @return configuration property name where dependency is defined
     */
    String getPropertyPath();

    /**
     * If dependency refers a dependency container this method return dependencies in that container.
     * In case the dependency does not refer a file it returns null.
     *
     * @return dependencies in that container or null
     */
    IPlanDependencyApi[] getDependencies();
}
