/*
 * Builds a "configElement" XML element for one bean class. The element gets the className
 * attribute, then an introduction only when the class counts as an implementation, then the
 * description and the sorted properties. If the constructor flag is set, it also gets scoring
 * keys. A class counts as an implementation if it carries @Implementation itself, or if it is
 * listed in the @AvailableImplementations value of any superclass or interface in its hierarchy.
 */
package com.garnolor.dqc.doc.processor.components;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.commons.annotations.Implementation;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.doc.processor.info.ICoreElementStrategy;
import com.garnolor.dqc.doc.processor.info.IXmlComponentsContainer;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Component for single documented class.
 */
public class ClassXmlComponent extends ClassXmlComponentBase {

	private static final String CONFIG_ELEMENT = "configElement";
	
	/**
	 * Documented class.
	 */
	private final Class<?> configClass;

	/**
	 * True, if component should be searched for Scorers and Scoring keys.
	 */
	private final boolean writeScorings;
	
	/** Creates new component. */
	public ClassXmlComponent(Class<?> clazz, IXmlComponentsContainer container, ICoreElementStrategy strategy,
		boolean writeScorings) {
		super(container, strategy);
		this.configClass = clazz;
		this.writeScorings = writeScorings;
	}
	
	@Override
	public void write() throws ReflectionException {
		String className = getComponentClassName();
		Element element = XmlDomUtil.createSingleElementDocument(CONFIG_ELEMENT);
		XmlDomUtil.setAttribute(element, "className", className);
		// write description if any
		if (isImplementation())
			writeIntroduction(element);
		writeDescription(element);
		writeProperties(configClass, element);
		if (writeScorings) {
			try {
				// With a null instance, writeScorings creates one through the default constructor,
				// but only once a property of type Scorer is found. Instantiation errors are
				// printed and the element is still registered.
				writeScorings(configClass, null, element);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		registerXmlFragment(className, element);
	}

	@Override
	public Class<?> getComponentClass() {
		return configClass;
	}

	private boolean isImplementation() {
		if (configClass.getAnnotation(Implementation.class) != null) {
			return true;
		}
		// A set is used so that an interface reached along several inheritance paths is checked
		// only once.
		Set<Class<?>> classes = new HashSet<Class<?>>();
		addSuperClassesAndInterfaces(configClass, classes);
		for (Class<?> clazz : classes) {
			AvailableImplementations availableImplementations = clazz.getAnnotation(AvailableImplementations.class);
			if (availableImplementations != null) {
				// An index of -1 means configClass is not among the listed implementations, so the
				// search moves on to the next type.
				if (ArrayUtil.indexOf(configClass, availableImplementations.value()) != -1) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Recursively collects the whole superclass chain, which ends when getSuperclass returns null
	 * at Object or for an interface. It also collects every directly and indirectly inherited
	 * interface.
	 */
	private void addSuperClassesAndInterfaces(Class<?> clazz, Collection<Class<?>> classes) {
		Class<?> superclass = clazz.getSuperclass();
		if (superclass != null) {
			classes.add(superclass);
			addSuperClassesAndInterfaces(superclass, classes);
		}
			
		for (Class<?> interfaceClass : clazz.getInterfaces()) {
			classes.add(interfaceClass);
			addSuperClassesAndInterfaces(interfaceClass, classes);
		}
	}
	
}
