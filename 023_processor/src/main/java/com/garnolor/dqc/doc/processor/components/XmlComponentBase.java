package com.garnolor.dqc.doc.processor.components;

import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.doc.processor.info.ICoreElementStrategy;
import com.garnolor.dqc.doc.processor.info.IXmlComponentsContainer;

import java.lang.reflect.Modifier;

import org.w3c.dom.Element;

/**
 * Abstract class covering common functionality of {@link IXmlComponent components}.
 *
 */
public abstract class XmlComponentBase implements IXmlComponent {

    /**
     * Element, which contains textual source of <code>introduction</code>
     */
    public static final String ELEM_INTRODUCTION = "introduction";

    /**
     * Element, which contains textual source of <code>description</code>
     */
    public static final String ELEM_DESCRIPTION = "description";

    /**
     * XML attribute to show full qualified name of the <code>java</code> class
     */
    public final static String ATTR_CLASS_NAME = "className";

    /**
     * Name attribute
     */
    public final static String ATTR_NAME = "name";

    private final IXmlComponentsContainer container;
    private final ICoreElementStrategy strategy;

    /**
     * Constructor
     *
     * @param container which contains all components
     * @param strategy  which strategy to use
     */
    public XmlComponentBase(IXmlComponentsContainer container, ICoreElementStrategy strategy) {
        this.container = container;
        this.strategy = strategy;
    }

    /**
     * Write a definition of the {@link Element XML element} representing
     * this component
     * @throws ReflectionException related to reflection in {@link #generateComponent(Class)}
     */
    public abstract void write() throws ReflectionException;


    /**
     * By default this method does nothing but adding empty introduction
     * element
     *
     * @param parent parent {@link Element XML element} to attach
     */
    protected void writeIntroduction(Element parent) {
        Element element = XmlDomUtil.appendNewElement(parent, ELEM_INTRODUCTION);

        writeElementValue(element);
    }

    /**
     * By default this method does nothing but adding empty description
     * element
     *
     * @param parent parent {@link Element XML element} to attach
     */
    protected void writeDescription(Element parent) {
        Element element = XmlDomUtil.appendNewElement(parent, ELEM_DESCRIPTION);

        writeElementValue(element);
    }

    /**
     * Implementation of this method should produce textual content of element given as argument. E.g.:
     * <pre>
     * &lt;introduction&gt;This is text of introduction and it can be even larger :)...&lt;/introduction&gt;
     * </pre>
     *
     * @param parent parent {@link Element XML element} to attach
     */
    protected void writeElementValue(Element parent) {
        // A single space keeps the element non-empty, so it is serialized with separate start and
        // end tags.
        XmlDomUtil.appendText(parent, " ");
    }

    /**
     * @param clazz class type to generate
     * @return generated {@link Element XML element}
     * @throws ReflectionException related to reflection in {@link #generateComponent(Class)}
     */
    protected Element generateComponent(Class<?> clazz) throws ReflectionException {
        String className = clazz.getName();

        // some types can occur multiple times... so surely we are interested only in their first occurrence
        if (isTypeRegistered(className)) {
            IXmlComponent component = container.getComponent(className);

            // The container may hold an element for the class without a component, so the
            // parent-child link is made only when a component exists.
            if (component != null) {
                container.registerParentChildComponents(this, component);
            }

            // just return existing element representing given class
            return getXmlFragment(clazz.getName());
        } else {
            // create component and register it
            XmlComponentBase c;

            // Enums are tested first, because the enum test would otherwise lose to the abstract
            // or concrete branches below.
            if (Enum.class.isAssignableFrom(clazz)) {
                c = new EnumXmlComponent(clazz, container, strategy);
            } else if (Modifier.isAbstract(clazz.getModifiers())) {
                c = strategy.createAbstractClassComponent(clazz, container);
            }  else {
                c = strategy.createClassComponent(clazz, container);
            }

            // A null placeholder is registered before write so that a cycle back to this class
            // stops at the isTypeRegistered branch above.
            registerXmlFragment(className, null);

            container.registerComponent(c);
            container.registerParentChildComponents(this, c);

            // write is expected to replace the placeholder by calling registerXmlFragment with the
            // finished element.
            c.write();

            return getXmlFragment(className);
        }
    }

    /**
     * @return fully qualified name of the java class represented by this component.
     */
    @Override
    public String getComponentClassName() {
        return getComponentClass().getName();
    }

    /**
     * @param className class name
     * @param elem      {@link Element XML element} representing class with name <code>className</code>
     */
    protected Element registerXmlFragment(String className, Element elem) {
        return container.registerElement(className, elem);
    }

    /**
     * @param className class name of java class written in xml
     * @return {@link Element XML element} representing given class
     */
    protected Element getXmlFragment(String className) {
        return container.getElement(className);
    }

    /**
     * Returns true when given argument is class name of a java class which was already
     * processed. Note: the structure representing the java class can be partially
     * finished
     *
     * @param className class name of java class written in xml
     * @return true when given argument is class name of a java class which was already processed
     */
    protected boolean isTypeRegistered(String className) {
        return container.isElementRegistered(className);
    }

    /**
     * Returns instances of classes implementing the interface, which is required to be implemented
     * @param abstraction required interface to find implementations
     * @return instances of classes implementing the interface, which is required to be implemented
     */
    protected Class<?>[] getImplementations(Class<?> abstraction) {
        return container.getImplementationContainer().getImplementations(abstraction);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int compareTo(IXmlComponent o) {
        // Components are ordered by fully qualified class name, which matches equals and hashCode,
        // both of which are based on the class.
        return getComponentClassName().compareTo(o.getComponentClassName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof IXmlComponent) {
            return getComponentClass().equals(((IXmlComponent) obj).getComponentClass());
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return getComponentClass().hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return getComponentClassName();
    }
}
