/*
 * A single path on a Google Cloud Storage bucket, which takes its provider and its GoogleConfig
 * from the GoogleResourceProvider that created it.
 */
package com.garnolor.dqc.google.resource;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.tasks.hadoop.resource.HadoopResourceBase;
import com.garnolor.dqc.tasks.hadoop.resource.HadoopResourceProviderBase;

public class GoogleRemoteResource extends HadoopResourceBase {

    private GoogleResourceProvider provider;

    public GoogleRemoteResource(Path path, int status, GoogleResourceProvider provider) {
        super(path, status);
        this.provider = provider;
    }

    /**
     * Convenience constructor that passes a status of 0.
     */
    public GoogleRemoteResource(Path path, GoogleResourceProvider provider) {
        this(path, 0, provider);
    }

    @Override
    protected HadoopResourceProviderBase getProvider() {
        return provider;
    }

    @Override
    public void updateConfiguration(IConfigStore configuration) {
        GoogleResourceProvider.fillMapWithConfigValues(configuration, provider.getConfig(), true);
    }
}
