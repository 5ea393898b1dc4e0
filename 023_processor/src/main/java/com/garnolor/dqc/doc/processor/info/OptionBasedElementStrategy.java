/*
 * Wraps another strategy and narrows its element classes to those named in the generator options.
 * Every other method forwards to the delegate unchanged. When no names are configured, the
 * delegate's full list passes through as is.
 */
package com.garnolor.dqc.doc.processor.info;

import com.garnolor.dqc.doc.processor.bin.DocumentationGeneratorOptions;
import com.garnolor.dqc.doc.processor.components.ClassXmlComponentBase;
import com.garnolor.dqc.doc.processor.components.XmlComponentBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class OptionBasedElementStrategy implements ICoreElementStrategy {

    private final ICoreElementStrategy delegate;
    private final DocumentationGeneratorOptions options;

    public OptionBasedElementStrategy(ICoreElementStrategy delegate, DocumentationGeneratorOptions options) {
        this.delegate = delegate;
        this.options = options;
    }

    @Override
    public Class<?>[] getElementClasses() {
        // The names are read again on every call; this class caches nothing, although the delegate
        // may.
        final Set<String> classNames = DocumentationGeneratorOptions.getElementClassNames(options);
        // Example: the delegate returns A, B and C, and the names are {B, X}. The result is just
        // B. X is ignored because the delegate does not offer it.
        if (!classNames.isEmpty()) {
            final List<Class<?>> elementClasses = new ArrayList<>();
            // Matching uses the binary name from getName, and the result keeps the delegate's
            // order.
            for (Class<?> elementClass : delegate.getElementClasses()) {
                if (classNames.contains(elementClass.getName())) {
                    elementClasses.add(elementClass);
                }
            }

            return elementClasses.toArray(new Class<?>[elementClasses.size()]);
        }
        return delegate.getElementClasses();
    }

    @Override
    public String getTypeName() {
        return delegate.getTypeName();
    }

    @Override
    public IRootElementInfo getRootElementInfo() {
        return delegate.getRootElementInfo();
    }

    @Override
    public ClassXmlComponentBase createMainComponent(Object element, IXmlComponentsContainer container) {
        return delegate.createMainComponent(element, container);
    }

    @Override
    public XmlComponentBase createClassComponent(Class<?> clazz, IXmlComponentsContainer container) {
        return delegate.createClassComponent(clazz, container);
    }

    @Override
    public XmlComponentBase createAbstractClassComponent(Class<?> clazz, IXmlComponentsContainer container) {
        return delegate.createAbstractClassComponent(clazz, container);
    }

}
