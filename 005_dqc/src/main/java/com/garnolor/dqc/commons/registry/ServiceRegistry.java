package com.garnolor.dqc.commons.registry;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of {@link IServiceRegistry}
 *
 * 
 */
public class ServiceRegistry implements IServiceRegistry {
	
	/**
	 * Keyed by interface only; registering again for the same interface replaces the earlier
	 * service.
	 */
	private final Map<Class<?>, Object> services;
	
	/** Holds index of services registered by name. */
	private final Map<String, Object> servicesByName;
	

	/**
	 * Constructor
	 */
	public ServiceRegistry() {
		services = Collections.synchronizedMap(new HashMap<Class<?>, Object>());
		servicesByName = Collections.synchronizedMap(new HashMap<String, Object>());
	}
	
    public <T> void registerService(Class<T> interfaceClass, T serviceImpl) {
        // Only interfaces are accepted here; named registration has no such check.
        if (! interfaceClass.isInterface()) {
			throw new IllegalArgumentException(interfaceClass.getName() + " is not interface!");
		}
        services.put(interfaceClass, serviceImpl);
    }

    public void removeService(Class<?> interfaceClass) {
		services.remove(interfaceClass);
	}
    
    @SuppressWarnings("unchecked")
	public <T> T findService(Class<T> interfaceClass) {
        Object service = services.get(interfaceClass);
        // Throws only when something is found under a non-interface key; a miss returns null,
        // whatever the class is.
        if (service != null && ! interfaceClass.isInterface()) {
        	throw new IllegalArgumentException(interfaceClass.getName() + " is not interface!");
        }
        return (T) service;
    }

    public <T> void registerService(Class<T> classType, T serviceImpl, String name) {
    	// Named services live in a separate map, so findService(Class) never sees them, and
    	// removeService does not clear them.
    	servicesByName.put(createServiceMapKey(classType, name), serviceImpl);
	}
    
    @SuppressWarnings("unchecked")
	public <T> T findService(Class<T> classType, String name) {
    	return (T) servicesByName.get(createServiceMapKey(classType, name));
	}
  
    /**
     * Creates new service map key for given class type and name.
     *
     * @param classType service class type
     * @param name service name
     * @return service map key for given class type and name
     */
    private String createServiceMapKey(Class<?> classType, String name) {
		// The key joins the class name and service name with "*", for example "a.B*main"; a null
		// name becomes "null".
		return classType.getName() + "*" + name;
	}

}
