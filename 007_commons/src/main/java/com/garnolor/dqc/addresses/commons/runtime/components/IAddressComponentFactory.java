package com.garnolor.dqc.addresses.commons.runtime.components;

import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.IAddressComponentRuntime;

/**
 * Factory for creation of address components and getting information about them.
 * 
 */
public interface IAddressComponentFactory {

    /**
     * Returns the component registered by this id or null if not found.
     * 
     * @param id component id
     */
    IAddressComponentRuntime getComponentById(String id);

    /**
     * Returns all registered address components. The array order is not guaranteed to follow the definition order.
     * 
     * @return all registered address components
     */
    IAddressComponentRuntime[] getComponents();

    /**
     * Returns all registered address components matching the type.
     * 
     * @param type
     * @return all registered address components matching the type or empty array if none matched
     */
    IAddressComponentRuntime[] getComponents(Class type);

    /**
     * Returns the component configuration for the specific id or null if not found.
     * 
     * @param id component id
     * @return the component configuration for the specific id or null if not found
     */
    EntityComponent getComponentConfig(String id);
}
