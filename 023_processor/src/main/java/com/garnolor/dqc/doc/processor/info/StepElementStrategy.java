/*
 * Strategy for algorithms. Its element classes come straight from the core classes info provider
 * on every call, with no caching in this class. Main components are AlgorithmXmlComponent over the
 * element cast to IProcessStepConfig. Both concrete and abstract class components get a true flag.
 * The root element is "algorithm-info", validated against "algorithm.xsd".
 */
package com.garnolor.dqc.doc.processor.info;

import com.garnolor.dqc.doc.builder.classes.info.ICoreClassesInfoProvider;
import com.garnolor.dqc.doc.processor.components.AbstractClassXmlComponent;
import com.garnolor.dqc.doc.processor.components.AlgorithmXmlComponent;
import com.garnolor.dqc.doc.processor.components.ClassXmlComponent;
import com.garnolor.dqc.doc.processor.components.ClassXmlComponentBase;
import com.garnolor.dqc.doc.processor.components.XmlComponentBase;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;

public class StepElementStrategy implements ICoreElementStrategy {
    private final ICoreClassesInfoProvider coreClassesInfoProvider;

    public StepElementStrategy(ICoreClassesInfoProvider coreClassesInfoProvider) {
        this.coreClassesInfoProvider = coreClassesInfoProvider;
    }

    @Override
    public Class<?>[] getElementClasses() {
        return coreClassesInfoProvider.getAllAlgorithmsClasses();
    }

    @Override
    public String getTypeName() {
        return "algorithm";
    }

    @Override
    public IRootElementInfo getRootElementInfo() {
        return new RootElementInfo("algorithm-info", "algorithm.xsd");
    }

    @Override
    public ClassXmlComponentBase createMainComponent(Object element, IXmlComponentsContainer container) {
        // Throws ClassCastException if element is not an IProcessStepConfig.
        return new AlgorithmXmlComponent((IProcessStepConfig) element, container, this);
    }

    @Override
    public XmlComponentBase createClassComponent(Class<?> clazz, IXmlComponentsContainer container) {
        // The flag is true here, whereas the general, task and server component strategies pass
        // false for concrete classes.
        return new ClassXmlComponent(clazz, container, this, true);
    }

    @Override
    public XmlComponentBase createAbstractClassComponent(Class<?> clazz, IXmlComponentsContainer container) {
        return new AbstractClassXmlComponent(clazz, container, this, true);
    }
}
