/*
 * In-memory store shared while generating. It holds XML elements keyed by class name, main and
 * ordinary components keyed by class name, and a two-way parent/child relation kept in two
 * multimaps. With keepXmlElementsOnly set, every component registration is ignored, so only the
 * element map fills: component lookups return null and the array queries return empty arrays. Each
 * container creates and owns its own ImplementationContainer.
 */
package com.garnolor.dqc.doc.processor.info;

import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.doc.processor.components.IXmlComponent;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

public class XmlComponentsContainer implements IXmlComponentsContainer {

    /**
     * Shared empty result, also used as the type template in toArray. Because its length is zero,
     * toArray allocates a fresh array whenever the collection has elements.
     */
    private static final IXmlComponent[] NO_COMPONENTS = new IXmlComponent[]{};

    /**
     * toMap hands out this live map itself, so callers see and can change later registrations.
     */
    private final Map<String, Element> map = new HashMap<>();

    private final boolean keepXmlElementsOnly;
    /**
     * Kept in step with childToParent by registerParentChildComponents, so the relation can be
     * read from either end.
     */
    private final MultiHashMap<IXmlComponent, IXmlComponent> parentToChild = new MultiHashMap<>();
    private final MultiHashMap<IXmlComponent, IXmlComponent> childToParent = new MultiHashMap<>();
    private final Map<String, IXmlComponent> classNameToMainComponents = new HashMap<>();
    private final Map<String, IXmlComponent> classNameToComponent = new HashMap<>();

    private final IImplementationContainer implementationContainer;

    public XmlComponentsContainer(boolean keepXmlElementsOnly) {
        this.keepXmlElementsOnly = keepXmlElementsOnly;
        this.implementationContainer = new ImplementationContainer();
    }

    @Override
    public Map<String, Element> toMap() {
        return this.map;
    }

    @Override
    public Element registerElement(final String className, final Element value) {
        // Replaces any element already stored for the name and returns the previous one, or null
        // if there was none.
        return map.put(className, value);
    }

    @Override
    public Element getElement(final String className) {
        return map.get(className);
    }

    @Override
    public boolean isElementRegistered(final String className) {
        return map.containsKey(className);
    }

    @Override
    public void registerMainComponent(final IXmlComponent mainComponent) {
        if (keepXmlElementsOnly) {
            return;
        }

        // Registering another main component with the same class name replaces the earlier one.
        classNameToMainComponents.put(mainComponent.getComponentClassName(), mainComponent);
    }

    @Override
    public void registerComponent(final IXmlComponent component) {
        if (keepXmlElementsOnly) {
            return;
        }

        classNameToComponent.put(component.getComponentClassName(), component);
    }

    @Override
    public void registerParentChildComponents(final IXmlComponent parent, final IXmlComponent child) {
        if (keepXmlElementsOnly) {
            return;
        }

        parentToChild.put(parent, child);
        childToParent.put(child, parent);
    }

    @Override
    public IXmlComponent[] getMainComponents() {
        return toArray(classNameToMainComponents.values());
    }

    @Override
    public IXmlComponent[] getAllComponents() {
        // The set merges a component registered both as main and as ordinary into one entry. No
        // order is guaranteed.
        final Set<IXmlComponent> allComponents = new HashSet<>();
        allComponents.addAll(classNameToComponent.values());
        allComponents.addAll(classNameToMainComponents.values());

        return toArray(allComponents);
    }

    @Override
    public IXmlComponent getComponent(final String className) {
        // An ordinary component wins over a main component that has the same class name.
        IXmlComponent component = classNameToComponent.get(className);
        if (component == null) {
            component = classNameToMainComponents.get(className);
        }

        return component;
    }

    @Override
    public IXmlComponent[] getChildren(final IXmlComponent parent) {
        // toArray turns a null from the multimap into an empty array.
        return toArray(parentToChild.get(parent));
    }

    @Override
    public IXmlComponent[] getParents(final IXmlComponent component) {
        return toArray(childToParent.get(component));
    }

    @Override
    public IImplementationContainer getImplementationContainer() {
        return implementationContainer;
    }

    private IXmlComponent[] toArray(final Collection<IXmlComponent> components) {
        // Null becomes the shared empty array, so callers never receive null from the array
        // queries.
        if (components == null) {
            return NO_COMPONENTS;
        }

        return components.toArray(NO_COMPONENTS);
    }
}
