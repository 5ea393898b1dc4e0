package com.garnolor.dqc.api.model.environment;

import java.io.File;

/**
 * Variables support delivers all informations about paths to environment-specific
 * folders in DQC application and provide a list of customized properties based on currently running environment.
 */
public interface IPathVariableSupportApi {

    long apiId = 303L;

    /**
     * Gets a path to the selected directory based on currently running environment.
     *
     * @param pathVariable The name of variable. Expected: tempDir, dropDir, workDir, repoDir, dbDir or other.
     * @return The path to the directory or null if the directory is not found.
     */
    String getPathVariable(String pathVariable);

    /**
     * Should return directory that is suitable for creating temp files etc.
     * @return existing directory
     */
    File getWorkingDir();
}
