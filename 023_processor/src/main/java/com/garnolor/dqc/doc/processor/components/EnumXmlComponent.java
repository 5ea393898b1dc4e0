/*
 * Builds an "enum" XML element for an enumeration class. The element carries the className
 * attribute and the description. It also holds a "values" list with one "value" child for each
 * entry that EnumHelper returns, and each child is followed by any stored value text. The element
 * is then registered under the class name.
 */
package com.garnolor.dqc.doc.processor.components;

import com.garnolor.dqc.commons.util.reflect.EnumHelper;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.doc.processor.info.ICoreElementStrategy;
import com.garnolor.dqc.doc.processor.info.IXmlComponentsContainer;

import org.w3c.dom.Element;

/**
 * Component for enumerations.
 */
public class EnumXmlComponent extends XmlComponentBase {

	private static final String ELEM_ENUM = "enum";

	private static final String ELEM_VALUES = "values";

	private static final String ELEM_VALUE = "value";

	/**
	 * Documented enumeration.
	 */
	private Class enumClazz;

	public EnumXmlComponent(Class clazz, IXmlComponentsContainer container, ICoreElementStrategy strategy) {
		super(container, strategy);
		this.enumClazz = clazz;
	}

	@Override
	public void write() {
		String className = getComponentClassName();
		Element element = XmlDomUtil.createSingleElementDocument(ELEM_ENUM);
		XmlDomUtil.setAttribute(element, "className", className);
		// write description if any
		writeDescription(element);
		Element valuesElem = XmlDomUtil.appendNewElement(element, ELEM_VALUES);
		// Only the first string of each returned array is used, and it becomes the value name. Any
		// further strings in the array are ignored.
		for (String[] string : EnumHelper.getPossibleValues(enumClazz)) {
			Element valueElem = XmlDomUtil.appendNewElement(valuesElem, ELEM_VALUE);
			valueElem.setAttribute("name", string[0]);
			// write value for this value, if any
			writeElementValue(valueElem);
		}
		// store
		registerXmlFragment(className, element);
	}

	@Override
	public Class<?> getComponentClass() {
		return enumClazz;
	}
}
