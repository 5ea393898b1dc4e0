/*
 * Holds the configuration, usage, owning factory and process context that every address component
 * runtime needs, and bases identity on the component configuration alone. Subclasses pass these
 * values through the constructor and read the context through the protected ctx field. Subclasses
 * that add their own state extend equals and hashCode.
 */
package com.garnolor.dqc.addresses.commons.runtime.components;

import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentUsage;
import com.garnolor.dqc.addresses.commons.model.components.IAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.runtime.congruity.ICongruityDetector;
import com.garnolor.dqc.model.environment.IProcessContext;

/**
 * Base class for all address component implementations. Provides some common functionality.
 * 
 */
public abstract class AddressComponentRuntimeBase implements IAddressComponentRuntime {

    /**
     * Protected so subclasses can reach environment services, such as the file system that
     * DictionaryAddressComponentRuntime uses to locate its lookup file.
     */
    protected final IProcessContext ctx;
    private final EntityComponent component;
    private final EntityComponentUsage componentUsage;
    
    private final ICongruityDetector congruityDetector;
    private final IAddressComponentFactory componentFactory;

    /**
     * Constructor.
     * 
     * @param component the component configuration
     * @param componentUsage the component usage
     * @param componentFactory factory that registered this component and which contains the rest of the components
     * @param ctx processing context
     */
    public AddressComponentRuntimeBase(EntityComponent component, EntityComponentUsage componentUsage, IAddressComponentFactory componentFactory, IProcessContext ctx) {
        this.ctx = ctx;
        this.component = component;
        this.componentUsage = componentUsage;
        this.componentFactory = componentFactory;
        congruityDetector = null;
    }

    @Override
    public String toString() {
        return component.getId();
    }

    @Override
    public EntityComponent getConfig() {
        return component;
    }

    @Override
    public EntityComponentUsage getComponentUsage() {
    	return componentUsage;
    }

    public boolean isUnion() {
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 6;
        // With a null component the result is 31 * 6 = 186; otherwise the configuration's hash is
        // folded in. This matches equals, which also compares only the component.
        hash = 31 * hash + (null == component ? 0 : component.hashCode());
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requiring the exact same runtime class means a base instance never equals a subclass
        // instance, even when both wrap the same configuration. Subclasses rely on this check to
        // cast obj after calling super.equals.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AddressComponentRuntimeBase acrb = (AddressComponentRuntimeBase) obj;
        return (component == acrb.component || (component != null && component.equals(acrb.component)));
    }

    @Override
    public ICongruityDetector getCongruityDetector() {
        return congruityDetector;
    }

    @Override
    public IAddressComponentFactory getRegistratingFactory() {
        return this.componentFactory;
    }

}
