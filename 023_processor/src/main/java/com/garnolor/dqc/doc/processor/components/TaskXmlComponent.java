package com.garnolor.dqc.doc.processor.components;

import com.garnolor.adt.core.IEwfTaskExecutableConfig;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.doc.processor.info.ICoreElementStrategy;
import com.garnolor.dqc.doc.processor.info.IXmlComponentsContainer;

import org.w3c.dom.Element;

/**
 * Class for creating the XML element representing {@link IEwfTaskExecutableConfig}. This element
 * contains:
 * <ul>
 * <li>definition of introduction &amp; description</li>
 * <li>list of properties of this class</li>
 * </ul>
 *
 */
public class TaskXmlComponent extends ClassXmlComponentBase {
    /**
     * Element name
     */
    private static final String TASK = "task";

    private IEwfTaskExecutableConfig taskConfig;

    /**
     * Constructor
     *
     * @param taskConfig       configuration of the task
     * @param container        which contains all components
     * @param strategy         which strategy to use
     */
    public TaskXmlComponent(IEwfTaskExecutableConfig taskConfig, IXmlComponentsContainer container, ICoreElementStrategy strategy) {
        super(container, strategy);
        this.taskConfig = taskConfig;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write() throws ReflectionException {
        String className = getComponentClassName();

        // Each task gets a root element of its own document, in the same way as server components.
        Element element = XmlDomUtil.createSingleElementDocument(TASK);

        XmlDomUtil.setAttribute(element, ATTR_CLASS_NAME, className);

        writeIntroduction(element);
        writeDescription(element);
        // This uses the runtime class of the config instance, the same class that
        // getComponentClass returns.
        writeProperties(taskConfig.getClass(), element);

        // Registering last means the class name maps to the fully built fragment and replaces any
        // placeholder left by generateComponent.
        registerXmlFragment(className, element);
    }

    /**
     * This method returns type of class which this class encapsulates
     *
     * @return Class
     */
    @Override
    public Class<?> getComponentClass() {
        return taskConfig.getClass();
    }
}
