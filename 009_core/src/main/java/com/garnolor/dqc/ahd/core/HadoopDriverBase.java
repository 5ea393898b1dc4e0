package com.garnolor.dqc.ahd.core;

import com.garnolor.dqc.ahd.core.services.IHadoopService;
import com.garnolor.dqc.ahd.core.services.IHadoopServiceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract superclass for hadoop drivers.
 *
 * A driver registers the providers of its services in its constructor; the services are created
 * on first request and then reused.
 */
public abstract class HadoopDriverBase implements IHadoopDriver {
    // kind of the driver
    private final DriverType driverType;
    // registered service providers
    private final List<IHadoopServiceProvider> providers = new ArrayList<IHadoopServiceProvider>();
    // services created so far, by provider
    private final Map<IHadoopServiceProvider, IHadoopService> services = new HashMap<IHadoopServiceProvider, IHadoopService>();

    // context in which the driver works
    private IHadoopDriverContext context;
    // classloader the driver was loaded with
    private ClassLoader classLoader;

    /**
     * Create a new driver.
     *
     * @param driverType kind of the driver
     */
    public HadoopDriverBase(DriverType driverType) {
        this.driverType = driverType;
    }

    /**
     * Register provider of a service.
     *
     * @param provider service provider
     */
    protected void registerServiceProvider(IHadoopServiceProvider provider) {
        providers.add(provider);
    }

    @Override
    public void initialize(IHadoopDriverContext context, ClassLoader classLoader) {
        this.context = context;
        this.classLoader = classLoader;
    }

    @Override
    public DriverType getDriverType() {
        return driverType;
    }

    @Override
    public synchronized <T extends IHadoopService> T getService(Class<T> type) {
        // The first provider whose service type fits the requested type serves it.
        for (IHadoopServiceProvider provider : providers) {
            if (type.isAssignableFrom(provider.getType())) {
                IHadoopService service = services.get(provider);
                if (service == null) {
                    service = provider.createService(this);
                    services.put(provider, service);
                }
                return type.cast(service);
            }
        }
        return null;
    }

    @Override
    public IHadoopDriverContext getContext() {
        return context;
    }

    @Override
    public ClassLoader getDriverClassLoader() {
        return classLoader;
    }

}
