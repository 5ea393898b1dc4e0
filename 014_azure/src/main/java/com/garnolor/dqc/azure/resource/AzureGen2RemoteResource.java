/*
 * Represents a resource reached through the Gen2 provider and reuses Hadoop resource behaviour
 * from the base class. Its Hadoop configuration is filled from the owning provider's Gen2 config
 * through the provider's static helper. The stored provider is what the base class receives from
 * getProvider.
 */
package com.garnolor.dqc.azure.resource;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.collections.MapConfigStore;
import com.garnolor.dqc.tasks.hadoop.io.parquet.Hadoop3ParquetResourceHelperProvider;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IParquetResourceHelper;
import com.garnolor.dqc.tasks.hadoop.resource.HadoopResourceBase;
import com.garnolor.dqc.tasks.hadoop.resource.HadoopResourceProviderBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote resource accessible through Azure Gen2 provider.
 */
public class AzureGen2RemoteResource extends HadoopResourceBase {

    private AzureGen2ResourceProvider provider;

    /**
     * Create remote resource.
     *
     * @param path Path of the resource.
     */
    public AzureGen2RemoteResource(Path path, int status, AzureGen2ResourceProvider provider) {
        // Status is passed straight to the base class along with the path.
        super(path, status);
        this.provider = provider;
    }

    /**
     * Create remote resource.
     *
     * @param path Path of the resource.
     */
    public AzureGen2RemoteResource(Path path, AzureGen2ResourceProvider provider) {
        // The path-only form uses status 0.
        this(path, 0, provider);
    }

    @Override
    protected HadoopResourceProviderBase getProvider() {
        return provider;
    }

    @Override
    public void updateConfiguration(IConfigStore configuration) {
        // Writes the same abfss settings the provider type used when it built the provider, so
        // this resource's configuration matches it.
        AzureGen2ResourceProvider.fillMapWithConfigValues(configuration, provider.getConfig());
    }

    @Override
    public <T> T adaptTo(Class<T> type) {
    	// A Parquet helper is built from a fresh map filled with this resource's settings and from
    	// its Hadoop path; any other type is left to the base class.
    	if(type.equals(IParquetResourceHelper.class)) {
    		Map<String, String> conf = new HashMap<>();
        	this.updateConfiguration(new MapConfigStore(conf));
        	String hadoopPath = getHadoopPath();
        	return type.cast(Hadoop3ParquetResourceHelperProvider.getInstance().createParquetResourceHelper(conf, hadoopPath));
    	}
    	
    	return super.adaptTo(type);
    }
}
