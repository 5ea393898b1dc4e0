/*
 * Supplies the "general element" kind of documented element. Its element classes are loaded by
 * name from the set that DocumentationGeneratorOptions.getElementClassNames returns for the
 * options, and the result is cached after the first call. Concrete classes and the main component
 * are built as ClassXmlComponent with a false flag. Abstract classes get a true flag, except
 * IServerComponent itself. The root element is "general-element-info", validated against
 * "generalElement.xsd".
 */
package com.garnolor.dqc.doc.processor.info;

import com.garnolor.dqc.doc.processor.bin.DocumentationGeneratorOptions;
import com.garnolor.dqc.doc.processor.components.AbstractClassXmlComponent;
import com.garnolor.dqc.doc.processor.components.ClassXmlComponent;
import com.garnolor.dqc.doc.processor.components.ClassXmlComponentBase;
import com.garnolor.dqc.doc.processor.components.XmlComponentBase;
import com.garnolor.dqc.server.config.IServerComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GeneralElementsStrategy implements ICoreElementStrategy {

    private final DocumentationGeneratorOptions options;
    /**
     * Holds null until the first getElementClasses call fills it, and is never reset after that;
     * there is no synchronization around the fill.
     */
    private Class<?>[] elementClasses;


    public GeneralElementsStrategy(DocumentationGeneratorOptions options) {
        this.options = options;
    }


    @Override
    public Class<?>[] getElementClasses() {
        if (elementClasses == null) {
            final Set<String> classNames = DocumentationGeneratorOptions.getElementClassNames(options);
            final List<Class<?>> classes = new ArrayList<>();
            for (final String className : classNames) {
                try {
                    // Passing false loads the class without running its static initializers, and
                    // this class's own loader is used. A name that cannot be found is printed and
                    // skipped, so the array can be shorter than the name set.
                    classes.add(Class.forName(className, /* init*/false, getClass().getClassLoader()));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // Assigned even when empty or partial, so names that failed to load are not retried on
            // later calls.
            elementClasses = classes.toArray(new Class<?>[classes.size()]);
        }
        return elementClasses;
    }


    @Override
    public String getTypeName() {
        return "general element";
    }


    @Override
    public IRootElementInfo getRootElementInfo() {
        return new RootElementInfo("general-element-info", "generalElement.xsd");
    }


    @Override
    public ClassXmlComponentBase createMainComponent(Object element, IXmlComponentsContainer container) {
        return new ClassXmlComponent(element.getClass(), container, this, false);
    }


    @Override
    public XmlComponentBase createClassComponent(Class<?> clazz, IXmlComponentsContainer container) {
        return new ClassXmlComponent(clazz, container, this, false);
    }


    @Override
    public XmlComponentBase createAbstractClassComponent(Class<?> clazz, IXmlComponentsContainer container) {
        // The flag is false only when clazz is exactly IServerComponent. Any other abstract class
        // or interface gets true.
        return new AbstractClassXmlComponent(clazz, container, this, !IServerComponent.class.equals(clazz));
    }

}
