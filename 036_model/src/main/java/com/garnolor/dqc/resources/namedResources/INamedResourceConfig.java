package com.garnolor.dqc.resources.namedResources;

import com.garnolor.dqc.resources.IResourceConfig;

/**
 * Configuration of a named resource (a Hadoop cluster, an S3 bucket, a URL, ...). Paths reach it
 * by its name, e.g. <code>hdfs://name/folder/file.csv</code>.
 */
public interface INamedResourceConfig extends IResourceConfig {

    /**
     * Returns the name of the resource.
     *
     * @return name, not empty
     */
    String getName();

}
