package com.garnolor.dqc.communication.rpc.common;

import com.garnolor.dqc.commons.util.AssertUtil;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Container of services, keyed by the name of their interface.
 */
public class NamingContainerImpl implements INamingContainer {

    /**
     * Keys are interface names from Class.getName, so lookups and the naming service both use the
     * same key for one interface.
     */
    private final Map services = new HashMap();

    /**
     * Constructor.
     */
    public NamingContainerImpl() {
        // Every container starts with the naming service registered, so a client can ask which
        // services exist.
        this.registerService(INamingService.class, new NamingServiceImpl());
    }

    /**
     * Gets service.
     *
     * @param interfaceClass interface class to look for
     * @return implementation of interface
     */
    public Object findService(Class interfaceClass) {
        // Throws NullPointerException for a null class; returns null if no service is registered.
        return services.get(interfaceClass.getName());
    }

    /**
     * Registers concrete implementation of service interface.
     *
     * @param interfaceClass interface to register
     * @param relatedObject implementation of service
     * @throws IllegalStateException if supplied implementation doesn't implement given interface
     * @throws NullPointerException when one of both given arguments is null
     */
    public final void registerService(Class interfaceClass, Object relatedObject)
        throws IllegalStateException {

        AssertUtil.assertNotNull(
                interfaceClass, "Concrete service cannot be null");

        String className = interfaceClass.getName();
        // A null relatedObject fails here with NullPointerException, because only interfaceClass
        // is checked above.
        if (!interfaceClass.isAssignableFrom(relatedObject.getClass())) {
            throw new IllegalStateException(
                "Cannot register service: interface is not assignable from "
                + "given object (object doesn't implement interface?)");
        }
        // A second registration under the same interface replaces the first.
        if (services.containsKey(className)) {
            services.remove(className);
        }
        services.put(className, relatedObject);
    }

    /**
     * Removes service with particular interface.
     * Does nothing if service is not present.
     *
     * @param concreteInterface interface of service to remove (this means that only
     *        current implementation will be removed)
     * @throws NullPointerException if given interface is null
     */
    public final void removeService(Class concreteInterface) {

        AssertUtil.assertNotNull(
                concreteInterface, "Concrete service cannot be null");

        String className = concreteInterface.getName();
        if (services.containsKey(className)) {
            services.remove(className);
        }
    }

    /**
     * Implementation of naming service.
     */
    private class NamingServiceImpl implements INamingService {

        /**
         * Determines whether service with particular interface was registered.
         *
         * @param interfaceClass name of interface
         * @return true if service is registered
         * @throws RemoteException
         */
        public boolean isServicePresent(String interfaceClass)
            throws RemoteException {

            // The name must be the exact Class.getName of the interface, the same key used by
            // registerService.
            return (services.get(interfaceClass) != null);
        }
    }

    /**
     * Provides implementations of all registered services.
     *
     * @return all service implementations
     */
    public Object[] getServiceImplementations() {
        // Returns a snapshot array, which also includes the built-in naming service.
        Collection collection = services.values();
        return collection.toArray(new Object[collection.size()]);
    }
}
