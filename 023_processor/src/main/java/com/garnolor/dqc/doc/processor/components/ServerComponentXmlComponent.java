package com.garnolor.dqc.doc.processor.components;

import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.doc.processor.info.ICoreElementStrategy;
import com.garnolor.dqc.doc.processor.info.IXmlComponentsContainer;
import com.garnolor.dqc.server.config.IServerComponent;

import org.w3c.dom.Element;

/**
 * Class for creating the XML element representing {@link IServerComponent interface} implementation. This element
 * is containing:
 * <ul>
 * <li>definition of introduction &amp; description</li>
 * <li>list of component's properties</li>
 * </ul>
 *
 */
public class ServerComponentXmlComponent extends ClassXmlComponentBase {
    /**
     * Element name
     */
    private static final String SERVER_COMPONENT = "serverComponent";

    private final IServerComponent serverComponent;

    /**
     * Constructor
     *
     * @param serverComponent component to encapsulate
     * @param container which contains all components
     * @param strategy which strategy to use
     */
    public ServerComponentXmlComponent(IServerComponent serverComponent, IXmlComponentsContainer container, ICoreElementStrategy strategy) {
        super(container, strategy);
        this.serverComponent = serverComponent;
    }

    /**
     * This method returns type of class which this class encapsulates
     *
     * @return Class
     */
    @Override
    public Class<?> getComponentClass() {
        return serverComponent.getClass();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write() throws ReflectionException {
        String className = getComponentClassName();

        // The element becomes the root of its own new document, so each server component's
        // fragment is independent of every other fragment.
        Element element = XmlDomUtil.createSingleElementDocument(SERVER_COMPONENT);

        XmlDomUtil.setAttribute(element, ATTR_CLASS_NAME, className);

        writeIntroduction(element);
        writeDescription(element);
        // Properties are read from the runtime class of the wrapped instance, so a subclass's own
        // properties are included.
        writeProperties(getComponentClass(), element);

        // Registration under the class name comes last, after all child elements have been
        // attached, so other components only ever get the completed element.
        registerXmlFragment(className, element);
    }
}
