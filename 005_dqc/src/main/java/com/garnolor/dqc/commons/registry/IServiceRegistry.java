package com.garnolor.dqc.commons.registry;

/**
 * Simple registry for various sub processors.
 * If more instances of one service are registered for the same class,
 * the one instance is chosen, because the class just doesn't provide
 * such interface.
 * 
 * 
 */
public interface IServiceRegistry {

   /**
    * Finds an interface by class type
    * 
    * @param <T> result type
    * @param interfaceClass the interface under which the implementation is searched
    * @return found implementation or null
    */
    public <T> T findService(Class<T> interfaceClass);

    /**
 	* Finds an interface by class type and name
 	* 
 	* @param <T> result type
 	* @param classType a class by which the implementation should be searched
 	* @param name a name for the service
 	* @return found implementation or null
 	*/
    public <T> T findService(Class<T> classType, String name);
 
    /**
     * Registers service for given interface
     * 
     * @param <T> result type
     * @param interfaceClass interface for service
     * @param serviceImpl registered service
     */
    public <T> void registerService(Class<T> interfaceClass, T serviceImpl);
    
    /**
     * Registers named service for given class type
     * 
     * @param <T> result type
     * @param classType class for service
     * @param serviceImpl registered service
     * @param name custom name of the service
     */
    public <T> void registerService(Class<T> classType, T serviceImpl, String name);
    
    /**
     * Removes service previously registered for given interface.
     *  
     * @param interfaceClass interface for service
     */
    public void removeService(Class<?> interfaceClass);
}
