package com.garnolor.dqc.doc.processor.components;

import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.doc.processor.info.ICoreElementStrategy;
import com.garnolor.dqc.doc.processor.info.IXmlComponentsContainer;

import org.w3c.dom.Element;

/**
 * Component for class, whose implementations are also documented.
 */
public class AbstractClassXmlComponent extends ClassXmlComponentBase {

	private static final String ELEM_IMPLEMENTATIONS = "implementations";

	private static final String ELEM_IMPLEMENTATION = "implementation";

	private static final String ELEM_MAIN = "abstractConfigElement";

	private final Class<?> abstractConfigClass;

	private final boolean writeImplementations;

	public AbstractClassXmlComponent(Class<?> clazz, IXmlComponentsContainer container,
		ICoreElementStrategy strategy, boolean writeImplementations) {
		super(container, strategy);
		this.abstractConfigClass = clazz;
		this.writeImplementations = writeImplementations;
	}

	@Override
	public void write() throws ReflectionException {
		String className = getComponentClassName();
		Element element = XmlDomUtil.createSingleElementDocument(ELEM_MAIN);
		XmlDomUtil.setAttribute(element, "className", className);
		// Properties are written before implementations so they appear first in the element.
		writeProperties(abstractConfigClass, element);
		// write implementation if desired
		if (writeImplementations)
			writeImplementations(abstractConfigClass, element);
		// store
		registerXmlFragment(className, element);
	}

	@Override
	public Class<?> getComponentClass() {
		return abstractConfigClass;
	}

	private void writeImplementations(Class<?> type, Element root) throws ReflectionException {
		Element implementationsElem = XmlDomUtil.appendNewElement(root, ELEM_IMPLEMENTATIONS);
		// write all implementations of this class
		Class<?>[] implementationClasses = getImplementations(type);
		// meybe no implementations exists
		if (implementationClasses.length == 0) {
			// Only a console notice; an empty implementations element is still written.
			System.out.println("No implementations for " + type.getName());
		}
		// classes documented here are connected with me (there are something
		// like "children" of this type
		for (Class<?> clazz : implementationClasses) {
			Element implementationElem = XmlDomUtil.appendNewElement(implementationsElem, ELEM_IMPLEMENTATION);
			// Each implementation is listed by name, and its own fragment is produced separately
			// through generateXmlForSubclass.
			implementationElem.setAttribute("className", clazz.getName());
			// write value for this class, if is stored
			writeElementValue(implementationElem);
			// generate away, that this subclass was documented
			generateXmlForSubclass(clazz, root);
		}
	}

	private void generateXmlForSubclass(Class<?> clazz, Element myRoot) throws ReflectionException {
		// Null means the type falls in a category that is never documented, such as primitive,
		// string or date; only a message is printed.
		Element subclassElem = generateXmlFragment(clazz);
		if (subclassElem == null) {
			System.err.println("Kane lives! Class " + clazz.getName() + " was not generated where expected!");
			return;
		}
	}

}
