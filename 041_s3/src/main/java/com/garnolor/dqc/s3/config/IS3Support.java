package com.garnolor.dqc.s3.config;

import com.garnolor.dqc.model.environment.contribution.IContributedSupport;

import java.util.Set;

/**
 * Lookup of configured S3 resources by their configured name.
 */
public interface IS3Support extends IContributedSupport {

    /**
     * Returns S3 configuration by name.
     */
    public S3Resource getS3ByName(String name);

    /**
     * Returns a set of names of registered S3 resources.
     */
    public Set<String> getRegisteredS3ResourcesNames();
}
