/*
 * Builds XML fragments by reflection. Each element class of the strategy is instantiated, a main
 * component is created for the instance, registered in the shared container and written. The
 * provider's map is then the container's element map. A class that fails is reported on standard
 * error and skipped, while the remaining classes continue.
 */
package com.garnolor.dqc.doc.processor.info;

import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.doc.processor.components.ClassXmlComponentBase;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Web Documentation Generator provider for documentation fragment based on information contained in Java source files (through reflection)
 */
public class ReflectionProvider implements IDocProvider {

    private final ICoreElementStrategy coreElementStrategy;
    private final IXmlComponentsContainer container;
    private final String name;
    /**
     * Filled by ensureXml with the container's own map rather than a copy.
     */
    private Map<String, Element> xmlMap;

    public ReflectionProvider(ICoreElementStrategy coreElementStrategy, IXmlComponentsContainer container, String name) {
        this.coreElementStrategy = coreElementStrategy;
        this.container = container;
        this.name = name;
    }


    @Override
    public Map<String, Element> getXmlMap() {
        // Generation runs on every call, not only the first, so each call instantiates and writes
        // all components again.
        ensureXml();
        // A read-only view over the container's live map, so elements registered later still show
        // through it.
        return Collections.unmodifiableMap(xmlMap);
    }

    private void ensureXml() {
        final Class<?>[] classes = coreElementStrategy.getElementClasses();
        for (final Class<?> elementClass : classes) {
            final String className = elementClass.getName();

            try {
                // Needs an accessible no-argument constructor.
                final Object element = elementClass.newInstance();

                final ClassXmlComponentBase component = coreElementStrategy.createMainComponent(element, container);
                // The main component is registered before write() runs, so it can already be found
                // in the container while writing.
                container.registerMainComponent(component);
                component.write();
            } catch (ReflectionException | InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
                // Doubled quotes in a MessageFormat pattern print as single quotes. Example
                // output: Cannot create class for algorithm 'a.B' due to: 'reason'.
                final String msg = MessageFormat.format("Cannot create class for {0} ''{1}'' due to: ''{2}''", coreElementStrategy.getTypeName(), className, e.getMessage());
                System.err.println(msg);
            }
        }

        xmlMap = this.container.toMap();
    }

    @Override
    public String toString() {
        return "actual code";
    }


    @Override
    public String getName() {
        return name;
    }
}
