package com.garnolor.dqc.doc.processor.components;

import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.commons.util.reflect.TypeUtils;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.doc.processor.info.ICoreElementStrategy;
import com.garnolor.dqc.doc.processor.info.IXmlComponentsContainer;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Base implementation for xml components dealing with class structure (i-e java
 * bean properties).
 */
public abstract class ClassXmlComponentBase extends XmlComponentBase {

	public static final String ELEM_PROPERTIES = "properties";
	public static final String ELEM_PROPERTY = "property";
	public static final String ATTR_TYPE = "type";
	public static final String ATTR_REQUIRED = "required";
	
	private static final String ELEM_SCORING_KEY = "scoringKey";
	private static final String ELEM_SCORING = "scoring";


	public ClassXmlComponentBase(IXmlComponentsContainer container, ICoreElementStrategy strategy) {
		super(container, strategy);
	}

	/**
	 * Writes properties.
	 * 
	 * @param clazz
	 *            class whose properties are written.
	 * @param parent
	 *            DOM element to append properties.
	 * @throws ReflectionException
	 *             when problem while reflecting.
	 */
	protected void writeProperties(Class<?> clazz, Element parent)
		throws ReflectionException {
		Element element = XmlDomUtil.appendNewElement(parent, ELEM_PROPERTIES);
		// Names come back filtered and sorted, so output order is alphabetical.
		String[] propNames = findProperties(clazz);
		for (String propName : propNames) {
			Class<?> classPropType = ReflectionUtil.getPropertyClass(clazz, propName);
			String type = getGeneratedTypeName(classPropType);
			// first generate documentation for this property class
			generateXmlFragment(classPropType);
			String isRequired =  Boolean.toString(GeneratorUtil.isRequired(clazz, propName));
			Element propEl = XmlDomUtil.appendNewElement(element, ELEM_PROPERTY);
			propEl.setAttribute("name", propName);
			propEl.setAttribute(ATTR_TYPE, type);
			propEl.setAttribute(ATTR_REQUIRED, isRequired);
			// write value for this property, if is stored
			writeElementValue(propEl);
		}
	}

	/**
	 * Scans class for scoring keys and writes them to XML.
	 * @param clazz - class to scan scoring keys
	 * @param instance - instance of class, if null default constructor will be used
	 * @param parent - element for result
	 */
	protected void writeScorings(Class<?> clazz, Object instance, Element parent) throws InstantiationException, IllegalAccessException {
		Object target = instance;
		String[] propNames = findProperties(clazz);
		Element element = XmlDomUtil.appendNewElement(parent, ELEM_SCORING);
		try {
			for (String propName : propNames) {
				Class<?> type = ReflectionUtil.getPropertyClass(clazz, propName);
				if (type == Scorer.class) {
					// At most one instance is created per call and shared by all Scorer
					// properties.
					if (target == null) {
						target = clazz.newInstance();
					}
					Scorer scorer = (Scorer) ReflectionUtil.getProperty(target, propName);
					// Each possible explanation key becomes one scoringKey element.
					ScoreExplanation[] scoreExplanations = scorer.getPossibleExplanations();
					for (ScoreExplanation scoreExplanation : scoreExplanations) {
						Element ch = XmlDomUtil.appendNewElement(element, ELEM_SCORING_KEY);
						
						ch.setAttribute("name", scoreExplanation.getKey());
					}
				}
			}
		} catch (ReflectionException e) {
			// A reflection failure stops the scan of the remaining properties but leaves what was
			// already written.
			e.printStackTrace();
		}
	}
	
	/**
	 * Retrieves given java bean class properties.
	 * 
	 * @param beanType
	 *            java bean class.
	 * @return array of property names.
	 */
	protected String[] findProperties(Class<?> beanType) {
		List<String> out = new ArrayList<String>();
		try {
			String[] propNames = ReflectionUtil.getReadableProperties(beanType);
			for (String name : propNames) {
				Class<?> type = ReflectionUtil.getPropertyClass(beanType, name);
				// discard bad types
				if (GeneratorUtil.getBadTypes().contains(type))
					continue;
				if (GeneratorUtil.hasAnnotation(beanType, name, Invisible.class))
					continue;
				// basic properties are taken only when they have a setter
				if (GeneratorUtil.isBasic(type) &&
					ReflectionUtil.getSetter(beanType, name) == null) {
					continue;
				}
				out.add(name);
			}
		} catch (ReflectionException e) {
			// whatever...
			throw new WrappingRuntimeException(e);
		}
		// Sorted so generated output does not depend on reflection order.
		Collections.sort(out);
		return out.toArray(new String[out.size()]);
	}
	
	/**
	 * Returns generated name for property type.
	 * 
	 * @param type type of the property.
	 * @throws ReflectionException in the case of reflection problem.
	 */
	protected final String getGeneratedTypeName(Class<?> type) throws ReflectionException {
		if (type.isArray()) {
			// Arrays recurse per dimension, e.g. int[][] becomes "integer[][]".
			return getGeneratedTypeName(type.getComponentType()) + "[]";
		} else if (type.isPrimitive()) {
			Class<?> objType = TypeUtils.getCorrespondingObjectType(type);
			// Primitives use the lowercased simple name of their wrapper type.
			return TypeUtils.getSimpleClassName(objType).toLowerCase();
		} else if (type == java.util.Date.class || type == String.class || TypeUtils.isPrimitiveObjectType(type)) {
			return TypeUtils.getSimpleClassName(type).toLowerCase();
		} else if (ReflectionUtil.isSimpleConstructed(type)) {
			// Types built from a simple value are shown as "string".
			return TypeUtils.getSimpleClassName(String.class).toLowerCase();
		} else if (type == Scorer.class) {
			return type.getName();
		} else {
			return type.getName();
		}
	}

	/**
	 * Generates documentation for this type, or his component type, if this type
	 * is array.
	 * 
	 * @param type
	 *            type to document.
	 * @return generated element, or null if the type is not documented.
	 */
	protected final Element generateXmlFragment(Class<?> type) throws ReflectionException {
		// The check order must match getGeneratedTypeName: every type shown by a short name here
		// gives null, and only the final branch creates a component.
		if (type.isArray()) {
			return generateXmlFragment(type.getComponentType());
		} else if (type.isPrimitive()) {
			return null;
		} else if (type == java.util.Date.class || type == String.class || TypeUtils.isPrimitiveObjectType(type)) {
			return null;
		} else if (ReflectionUtil.isSimpleConstructed(type)) {
			return null;
		} else if (type == Scorer.class) {
			return null;
		} else {
			return generateComponent((Class<?>) type);
		}
	}
}
