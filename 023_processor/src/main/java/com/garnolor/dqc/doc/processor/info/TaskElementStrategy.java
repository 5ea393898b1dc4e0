/*
 * Strategy for workflow tasks. The element classes are those a ClassVisitor built for
 * IEwfTaskExecutableConfig collects over all classpath entries, found once and then cached. Main
 * components are TaskXmlComponent over the element cast to IEwfTaskExecutableConfig. Concrete
 * classes get a false flag and abstract classes a true one. The root element is "task-info",
 * validated against "task.xsd".
 */
package com.garnolor.dqc.doc.processor.info;

import com.garnolor.adt.core.IEwfTaskExecutableConfig;
import com.garnolor.dqc.doc.processor.classpath.ClassPathEntryBase;
import com.garnolor.dqc.doc.processor.classpath.ClassVisitor;
import com.garnolor.dqc.doc.processor.classpath.IClassPathEntry;
import com.garnolor.dqc.doc.processor.components.AbstractClassXmlComponent;
import com.garnolor.dqc.doc.processor.components.ClassXmlComponent;
import com.garnolor.dqc.doc.processor.components.ClassXmlComponentBase;
import com.garnolor.dqc.doc.processor.components.TaskXmlComponent;
import com.garnolor.dqc.doc.processor.components.XmlComponentBase;

import java.io.IOException;

public class TaskElementStrategy implements ICoreElementStrategy {

    /**
     * Holds null until the first scan, and is never reset after that.
     */
    private Class<?>[] taskClasses;


    @Override
    public Class<?>[] getElementClasses() {
        if (taskClasses == null) {
            // Unlike the server component strategy, no skipClass override is given here, so no
            // class is filtered out in this file.
            final ClassVisitor visitor = new ClassVisitor(IEwfTaskExecutableConfig.class);
            try {
                for (IClassPathEntry entry : ClassPathEntryBase.readClasspathEntries()) {
                    entry.accept(visitor);
                }
            } catch (IOException e) {
                // A failed read is only printed. Classes found before it are still cached, and the
                // scan is not retried.
                e.printStackTrace();
            }

            taskClasses = visitor.getClasses();
        }
        return taskClasses;
    }

    @Override
    public String getTypeName() {
        return "workflow task";
    }

    @Override
    public IRootElementInfo getRootElementInfo() {
        return new RootElementInfo("task-info", "task.xsd");
    }

    @Override
    public ClassXmlComponentBase createMainComponent(Object element, IXmlComponentsContainer container) {
        // Throws ClassCastException if element is not an IEwfTaskExecutableConfig.
        return new TaskXmlComponent((IEwfTaskExecutableConfig) element, container, this);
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
