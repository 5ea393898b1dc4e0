package com.garnolor.dqc.ahd.core.services;

/**
 * Abstract superclass for hadoop service providers.
 */
public abstract class HadoopServiceProviderBase implements IHadoopServiceProvider {
    // service version
    protected final String version;
    // service type
    protected final Class<? extends IHadoopService> type;

    /**
     * Create new service provider.
     *
     * @param type service type
     * @param version service version supported by the provider
     */
    public HadoopServiceProviderBase(
            Class<? extends IHadoopService> type, String version) {
        this.type = type;
        this.version = version;
    }

    @Override
    public Class<? extends IHadoopService> getType() {
        return type;
    }

}
