/*
 * Turns the entity component configurations of a ReferenceDataDefinition into runtime objects, one
 * per component id, and indexes them by id. Construction runs in two passes. First every config is
 * stored by id. Then each component is instantiated through a five-argument constructor of its
 * _getType class, and union components also build the components they reference. The factory
 * passes itself to every runtime constructor, so runtimes can look up other components through it.
 */
package com.garnolor.dqc.addresses.commons.model.etalon;

import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentReference;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentUsage;
import com.garnolor.dqc.addresses.commons.model.components.IAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.model.components.UnionEntityComponent;
import com.garnolor.dqc.addresses.commons.runtime.components.IAddressComponentFactory;
import com.garnolor.dqc.model.environment.IProcessContext;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TheAddressComponentFactory implements IAddressComponentFactory {

	private final Map configsById = new HashMap();
	private final IAddressComponentRuntime[] components;
	private final Map compRuntimesById = new HashMap();

	public TheAddressComponentFactory(ReferenceDataDefinition addressEtalon, EntityComponentUsage[] componentUsages, IProcessContext ctx) {
		// While createComponents runs, components is still null, so a runtime that calls
		// getComponents from its constructor gets null, and getComponentById only sees runtimes
		// already built.
		components = createComponents(addressEtalon.getComponents(), addressEtalon, componentUsages, ctx);
	}

		
	private IAddressComponentRuntime[] createComponents(EntityComponent[] components, ReferenceDataDefinition referenceDataDefinition, EntityComponentUsage[] componentUsages, IProcessContext ctx) {
		// All configs are registered before any runtime is built, so a union can find the configs
		// it references wherever they sit in the array.
		for(int i = 0; i < components.length; i++) {
			configsById.put(components[i].getId(), components[i]);			
		}
		for(int i = 0; i < components.length; i++) {
			createComponentRuntime(components[i], referenceDataDefinition, componentUsages, ctx);
		}
		// The result comes from the HashMap values, so its order need not follow the configured
		// component order.
		Collection col = compRuntimesById.values();
		return (IAddressComponentRuntime[]) col.toArray(new IAddressComponentRuntime[col.size()]);
	}

	private void createComponentRuntime(EntityComponent component, ReferenceDataDefinition referenceDataDefinition, EntityComponentUsage[] componentUsages, IProcessContext ctx) {
		Class compType = component._getType(); 
		// The id check builds each component at most once, even when it is both listed and
		// referenced by a union; the union branch below still runs every time.
		if(!compRuntimesById.containsKey(component.getId())) {
			try {
				Constructor c = compType.getConstructor(new Class[] {EntityComponent.class, EntityComponentUsage.class, ReferenceDataDefinition.class, IAddressComponentFactory.class, IProcessContext.class});
				// usage is null when no EntityComponentUsage has this id, and the runtime
				// constructor receives that null.
				EntityComponentUsage usage = findComponentUsage(componentUsages, component.getId()); 
				IAddressComponentRuntime acr = (IAddressComponentRuntime) c.newInstance(new Object[] { component, usage, referenceDataDefinition, this, ctx } );
				compRuntimesById.put(acr.getConfig().getId(), acr);
			} catch (Exception e) {
				// Reflection failures, including exceptions thrown inside the runtime constructor,
				// are rethrown wrapped in a RuntimeException and abort construction of the
				// factory.
				throw new RuntimeException(e);
			}
		}
		if(component instanceof UnionEntityComponent) {
			UnionEntityComponent uac = (UnionEntityComponent) component;
			EntityComponentReference[] acs = uac.getComponents();
			for(int i = 0; i < acs.length; i++) {
				createComponentRuntime((EntityComponent) configsById.get(acs[i].getId()), referenceDataDefinition, componentUsages, ctx);
			}
		}
	}

	private EntityComponentUsage findComponentUsage(EntityComponentUsage[] usages, String id) {
		for(int i = 0; i < usages.length; i++) {
			if(usages[i].getId().equals(id))
				return usages[i];
		}
		return null;
	}
	
	public IAddressComponentRuntime getComponentById(String id) {
		return (IAddressComponentRuntime) compRuntimesById.get(id);
	}

	public IAddressComponentRuntime[] getComponents() {
		return components;
	}

	/**
	 * Filters by the class of each runtime's config, not the runtime class; passing
	 * UnionEntityComponent.class returns runtimes whose config is that class or a subclass.
	 */
	public IAddressComponentRuntime[] getComponents(Class type) {
		List l = new ArrayList();
		for(int i = 0; i < components.length; i++) {
			IAddressComponentRuntime ac = components[i];
			if(type.isAssignableFrom(ac.getConfig().getClass()))
				l.add(ac);
		}
		return (IAddressComponentRuntime[]) l.toArray(new IAddressComponentRuntime[l.size()]);
	}

	public EntityComponent getComponentConfig(String id) {
		return (EntityComponent) configsById.get(id);
	}

}
