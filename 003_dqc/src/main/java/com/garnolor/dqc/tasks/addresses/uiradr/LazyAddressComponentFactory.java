/*
 * Serves component configurations directly from the reference data definition. It creates the
 * runtime component factory only when a runtime component is first asked for. The three runtime
 * getters share that lazy step: each builds TheAddressComponentFactory with an empty usage array
 * if none exists, then delegates to it. getComponentConfig never triggers the factory.
 */
package com.garnolor.dqc.tasks.addresses.uiradr;

import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentUsage;
import com.garnolor.dqc.addresses.commons.model.components.IAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.addresses.commons.model.etalon.TheAddressComponentFactory;
import com.garnolor.dqc.addresses.commons.runtime.components.IAddressComponentFactory;
import com.garnolor.dqc.model.environment.IProcessContext;

import java.util.HashMap;
import java.util.Map;

public class LazyAddressComponentFactory implements IAddressComponentFactory
{
    /**
     * Keyed by component id. A later component with the same id replaces an earlier one, and an
     * unknown id gives null.
     */
    private Map compMap = new HashMap();
    private IProcessContext ctx;
    private ReferenceDataDefinition etalon;

    private IAddressComponentFactory factory = null;

    public LazyAddressComponentFactory(ReferenceDataDefinition etalon, IProcessContext ctx)
    {
        EntityComponent[] comps = etalon.getComponents();
        for (int i = 0; i < comps.length; i++)
            compMap.put(comps[i].getId(), comps[i]);
        this.ctx = ctx;
        this.etalon = etalon;
    }

    public IAddressComponentRuntime getComponentById(String id)
    {

        // Created on the first runtime call and reused by all later calls.
        if (factory == null)
            factory = new TheAddressComponentFactory(etalon, new EntityComponentUsage[] {}, ctx);
        return factory.getComponentById(id);
    }

    public EntityComponent getComponentConfig(String id)
    {
        return (EntityComponent) compMap.get(id);
    }

    public IAddressComponentRuntime[] getComponents()
    {

        if (factory == null)
            factory = new TheAddressComponentFactory(etalon, new EntityComponentUsage[] {}, ctx);
        return factory.getComponents();
    }

    public IAddressComponentRuntime[] getComponents(Class type)
    {

        if (factory == null)
            factory = new TheAddressComponentFactory(etalon, new EntityComponentUsage[] {}, ctx);
        return factory.getComponents(type);
    }

}
