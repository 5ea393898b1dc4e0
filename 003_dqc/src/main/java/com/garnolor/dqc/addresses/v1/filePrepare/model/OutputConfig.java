package com.garnolor.dqc.addresses.v1.filePrepare.model;

import java.io.File;

/**
 * Where the prepared files go.
 */
public class OutputConfig {

    private final File outputDirectory;

    /**
     * May be null; the prepare task then processes every data source on every run.
     */
    public OutputConfig(File outputDirectory) {
        this.outputDirectory = outputDirectory;
    }

    /**
     * The output directory, null when the processor writes next to its input.
     */
    public File getOutputDirectory() {
        return outputDirectory;
    }
}
