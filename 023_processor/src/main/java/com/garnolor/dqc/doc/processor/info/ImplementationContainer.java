/*
 * Answers which classes implement a given abstraction, using annotations collected by scanning the
 * classpath entries once, on the first lookup. A class carrying @AvailableImplementations names
 * its implementations, and a class carrying @Implementation names the abstractions it implements.
 * Both feed the same map, so a pair declared from both sides is stored only once. Later lookups
 * only read the map.
 */
package com.garnolor.dqc.doc.processor.info;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.commons.annotations.Implementation;
import com.garnolor.dqc.doc.processor.classpath.ClassPathEntryBase;
import com.garnolor.dqc.doc.processor.classpath.IClassPathEntry;
import com.garnolor.dqc.doc.processor.classpath.IClassPathEntryVisitor;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ImplementationContainer implements IImplementationContainer {

    /**
     * Insertion-ordered sets keep implementations in the order they were found and drop repeats.
     */
    private final Map<Class<?>, Set<Class<?>>> abstractionToImplementationsMap = new HashMap<>();
    private boolean initialized = false;

    @Override
    public Class<?>[] getImplementations(Class<?> abstraction) {
        ensureImplementations();
        final Set<Class<?>> implementations = abstractionToImplementationsMap.get(abstraction);
        // An abstraction with no recorded implementations yields an empty array, never null.
        if (implementations == null) {
            return new Class<?>[]{};
        }

        return implementations.toArray(new Class<?>[implementations.size()]);
    }

    private void ensureImplementations() {
        if (initialized) {
            return;
        }
        // The flag is set before scanning starts. If an IOException stops the scan part-way,
        // whatever was collected is kept and the scan is not retried.
        initialized = true;
        final ImplementationVisitor visitor = new ImplementationVisitor();
        try {
            for (IClassPathEntry entry : ClassPathEntryBase.readClasspathEntries()) {
                entry.accept(visitor);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void addImplementation(final Class<?> abstraction, final Class<?> implementation) {
        Set<Class<?>> implementations = abstractionToImplementationsMap.get(abstraction);
        if (implementations == null) {
            implementations = new LinkedHashSet<>();
            abstractionToImplementationsMap.put(abstraction, implementations);
        }

        implementations.add(implementation);
    }


    /**
     * Invoked for every class reached while the classpath entries accept it. It may add entries in
     * both directions for a single class.
     */
    private class ImplementationVisitor implements IClassPathEntryVisitor {
        @Override
        public void visit(IClassPathEntry entry, Class<?> clazz) {
            final AvailableImplementations implementationsAnn = clazz.getAnnotation(AvailableImplementations.class);
            if (implementationsAnn != null) {
                for (Class<?> implementation : implementationsAnn.value()) {
                    addImplementation(clazz, implementation);
                }
            }

            final Implementation implementationAnn = clazz.getAnnotation(Implementation.class);
            if (implementationAnn != null) {
                for (Class<?> abstraction : implementationAnn.value()) {
                    addImplementation(abstraction, clazz);
                }
            }
        }
    }

}
