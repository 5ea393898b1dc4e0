/*
 * Creates, initializes and activates one iWay adapter, then registers a DefaultAdapterService for
 * each service configuration. The adapter gets a logger at ERROR level, persistence backed by the
 * given configuration map, and a config with US locale. init must run before activate. Every
 * service shares this single adapter, and close destroys it for all of them. Services are kept in
 * a HashMap keyed by the configured service name, and lookups return null for unknown names.
 */
package com.garnolor.dqc.tasks.iway.adapters.support;

import com.garnolor.dqc.model.environment.adapter.IAdapterName;
import com.garnolor.dqc.model.environment.adapter.IAdapterService;
import com.ibi.adapters.IAdapter;
import com.ibi.adapters.util.config.ConfigImpl;
import com.ibi.adapters.util.logger.LoggerImpl;
import com.ibi.adapters.util.persistence.PersistenceImpl;
import com.ibi.adapters.util.workmanager.WorkManagerImpl;
import com.ibi.common.IConfig;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DefaultAdapterName implements IAdapterName {
    private Map services = new HashMap();
    private final IAdapter adapter;

    public DefaultAdapterName(Class adapterClass, Map parameters, AdapterServiceConfig[] servicesConfigs, Map adapterConfiguration) throws Exception {
        LoggerImpl logger = new LoggerImpl();
        logger.setLevel(LoggerImpl.ERROR);
        PersistenceImpl persistence = new PersistenceImpl();
        persistence.setMap(adapterConfiguration);
        IConfig adapterConfig = new ConfigImpl(Locale.US, logger, persistence, new WorkManagerImpl(logger));
        // The class needs a public no-argument constructor and must implement IAdapter, or
        // creation fails with a reflection or cast exception.
        this.adapter = (IAdapter)adapterClass.getConstructor().newInstance();
        this.adapter.init(adapterConfig);
        this.adapter.activate(parameters);

        for(int i = 0; i < servicesConfigs.length; ++i) {
            AdapterServiceConfig sc = servicesConfigs[i];
            // The full service name joins the adapter's metadata name and the service name with a
            // slash. For example, "fileAdapter" and "write" give "fileAdapter/write", which send
            // uses as the request location.
            DefaultAdapterService s = new DefaultAdapterService(sc.getRequestMapping(), sc.getResponseMapping(), this.adapter, this.adapter.getMetaData().adapterName() + "/" + sc.getName());
            // If two configurations have the same name, the later one replaces the earlier.
            this.services.put(sc.getName(), s);
        }

    }

    /**
     * Order follows HashMap iteration, so it is unspecified.
     */
    public String[] getRegisteredServiceNames() {
        Collection namesColl = this.services.keySet();
        return (String[])namesColl.toArray(new String[namesColl.size()]);
    }

    public IAdapterService getServiceByName(String name) {
        return (IAdapterService)this.services.get(name);
    }

    public IAdapterService[] getServices() {
        Collection servicesColl = this.services.values();
        return (IAdapterService[])servicesColl.toArray(new IAdapterService[servicesColl.size()]);
    }

    /**
     * Destroys the adapter that every service of this source shares.
     */
    public void close() {
        this.adapter.destroy();
    }
}
