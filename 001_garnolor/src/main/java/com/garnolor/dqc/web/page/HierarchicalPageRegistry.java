package com.garnolor.dqc.web.page;

import java.util.HashMap;
import java.util.Map;

/**
* Registry of {@link IHierarchicalPageStep} items for processing
* of {@link AbstractHierarchicalPage} implementations. This class
* is a singleton and all the owners of hierarchical pages register their pages here.
*
*/
public class HierarchicalPageRegistry
{
	private static HierarchicalPageRegistry INSTANCE;

	/*
	* Main map of pages that are registered according to the class of the parent step.
	* Key of the map is the class implementing the IHierarchicalPageStep interface,
	* content is a map of pages indexed by the name that is used to navigate in the URL.
	*/
	private Map<Class<?>, Map<String, IHierarchicalPageStep>> mainMap = new HashMap<Class<?>, Map<String, IHierarchicalPageStep>>();

	/*
	* Secondary map of pages defined for a single parent step instance.
	* This allows for fast search when we know the instance that has defined the items.
	*/
	private Map<IHierarchicalPageStep, Map<String, IHierarchicalPageStep>> instanceMap = new HashMap<IHierarchicalPageStep, Map<String,IHierarchicalPageStep>>();

	private HierarchicalPageRegistry()
	{
	}

	/**
	* Returns an instance of the HierarchicalPageRegistry.
	*
	* @return a singleton instance of the HierarchicalPageRegistry
	*/
	public static HierarchicalPageRegistry getInstance()
	{
		// Lazy creation without synchronization; the page class reads the instance in a static
		// initializer.
		if (INSTANCE == null)
		{
			INSTANCE = new HierarchicalPageRegistry();
		}
		return INSTANCE;
	}

	/**
	* Returns an implementation of the following step for given item name.
	* Returns null if the item is not mapped.
	* The method first looks for the next step as defined by the instance's item mappings.
	* This enables overriding of the defining class mappings by instance mappings.
	* If the instance-specific item association is found, the class-specific items are
	* not looked for.
	*/
	public IHierarchicalPageStep getNextStep(IHierarchicalPageStep current, String name)
	{
		// Instance mappings replace class mappings entirely: if the instance has any mapping, a
		// name missing there returns null even if the class maps it.
		Map<String, IHierarchicalPageStep> instanceParts = instanceMap.get(current);
		if (instanceParts != null)
		{
			return instanceParts.get(name);
		}

		// Looks up the exact runtime class only; mappings made for a superclass or interface are
		// not found.
		Map<String, IHierarchicalPageStep> parts = mainMap.get(current.getClass());
		if (parts == null)
		{
			return null;
		}

		return parts.get(name);
	}

	/**
	* Returns the map of page items associated with the class
	* <code>parentPage</code>, creating one if it is not yet present.
	*/
	private Map<String, IHierarchicalPageStep> getPartsMap(Class<?> parentPage)
	{
		Map<String, IHierarchicalPageStep> m = mainMap.get(parentPage);
		if (m == null)
		{
			m = new HashMap<String, IHierarchicalPageStep>();
			mainMap.put(parentPage, m);
		}
		return m;
	}

	/**
	* Adds the page <code>step</code> as a part of the class <code>parentPage</code>
	* under the name <code>name</code>.
	*/
	public void addStep(Class<? extends IHierarchicalPageStep> parentPage, String name, IHierarchicalPageStep step)
	{
		// A repeated name replaces the earlier step for that class.
		Map<String, IHierarchicalPageStep> parts = getPartsMap(parentPage);
		parts.put(name, step);
	}

	/**
	* Adds the page <code>step</code> as a part of the page <code>parentPage</code>
	* under the name <code>name</code>.
	*/
	public void addStep(IHierarchicalPageStep parentPage, String name, IHierarchicalPageStep step)
	{
		// Steps are keyed by instance identity or equals, so registering against one instance does
		// not affect other instances of the same class.
		Map<String, IHierarchicalPageStep> m = instanceMap.get(parentPage);
		if (m == null)
		{
			m = new HashMap<String, IHierarchicalPageStep>();
			instanceMap.put(parentPage, m);
		}
		// A repeated name replaces the earlier step for that instance.
		m.put(name, step);
	}
}
