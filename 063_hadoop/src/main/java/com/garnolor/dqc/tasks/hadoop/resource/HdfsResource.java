/*
 * Binds a path to the HdfsResourceProvider that created it, passing 0 to the base constructor,
 * returning that provider for file-system operations and forwarding configuration updates to it.
 */
package com.garnolor.dqc.tasks.hadoop.resource;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.collections.IConfigStore;

/**
 * HDFS resource
 */

public class HdfsResource extends HadoopResourceBase {

    private final HdfsResourceProvider provider;

    public HdfsResource(Path path, HdfsResourceProvider provider) {
        super(path, 0);
        this.provider = provider;
    }

    @Override
    protected HadoopResourceProviderBase getProvider() {
        return provider;
    }

    @Override
    public void updateConfiguration(IConfigStore configuration) {
        provider.updateConfiguration(configuration);
    }
}
