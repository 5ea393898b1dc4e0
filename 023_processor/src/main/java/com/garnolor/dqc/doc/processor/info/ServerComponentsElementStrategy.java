/*
 * Strategy for server components. The element classes are those that a ClassVisitor built for
 * IServerComponent collects over all classpath entries, excluding classes annotated @Invisible;
 * they are found once and cached. Main components are ServerComponentXmlComponent over the
 * instance cast to IServerComponent. Concrete classes get a false flag and abstract classes a true
 * one. The root element is "server-component-info", validated against "serverComponent.xsd".
 */
package com.garnolor.dqc.doc.processor.info;

import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.doc.processor.classpath.ClassPathEntryBase;
import com.garnolor.dqc.doc.processor.classpath.ClassVisitor;
import com.garnolor.dqc.doc.processor.classpath.IClassPathEntry;
import com.garnolor.dqc.doc.processor.components.AbstractClassXmlComponent;
import com.garnolor.dqc.doc.processor.components.ClassXmlComponent;
import com.garnolor.dqc.doc.processor.components.ClassXmlComponentBase;
import com.garnolor.dqc.doc.processor.components.ServerComponentXmlComponent;
import com.garnolor.dqc.doc.processor.components.XmlComponentBase;
import com.garnolor.dqc.server.config.IServerComponent;

import java.io.IOException;

public class ServerComponentsElementStrategy implements ICoreElementStrategy {

    /**
     * Holds null until the first scan, and is never reset after that.
     */
    private Class<?>[] componentClasses;

    @Override
    public Class<?>[] getElementClasses() {
        if (componentClasses == null) {
            final ClassVisitor visitor = new ClassVisitor(IServerComponent.class) {

                @Override
                protected boolean skipClass(Class<?> clazz) {
                    // Returning true drops the class from the collected result.
                    return clazz.getAnnotation(Invisible.class) != null;
                }
            };
            try {
                for (IClassPathEntry entry : ClassPathEntryBase.readClasspathEntries()) {
                    entry.accept(visitor);
                }
            } catch (IOException e) {
                // A failed read is only printed. Classes the visitor collected before the failure
                // are still cached, and the scan is not repeated.
                e.printStackTrace();
            }

            componentClasses = visitor.getClasses();
        }
        return componentClasses;
    }

    @Override
    public String getTypeName() {
        return "server component";
    }

    @Override
    public IRootElementInfo getRootElementInfo() {
        return new RootElementInfo("server-component-info", "serverComponent.xsd");
    }

    @Override
    public ClassXmlComponentBase createMainComponent(Object element, IXmlComponentsContainer container) {
        // Throws ClassCastException if element is not an IServerComponent.
        return new ServerComponentXmlComponent((IServerComponent) element, container, this);
    }

    @Override
    public XmlComponentBase createClassComponent(Class<?> clazz, IXmlComponentsContainer container) {
        return new ClassXmlComponent(clazz, container, this, false);
    }

    @Override
    public XmlComponentBase createAbstractClassComponent(Class<?> clazz, IXmlComponentsContainer container) {
        return new AbstractClassXmlComponent(clazz, container, this, true);
    }

}
