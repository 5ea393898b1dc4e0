/*
 * Builds an "algorithm" XML element for one process step configuration instance. It sets the
 * className attribute, adds the introduction and description, lists the properties of the
 * instance's runtime class, lists scoring keys read from the instance itself, and lists its
 * endpoints. It then registers the element under the class name.
 */
package com.garnolor.dqc.doc.processor.components;

import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.doc.processor.info.ICoreElementStrategy;
import com.garnolor.dqc.doc.processor.info.IXmlComponentsContainer;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;

import org.w3c.dom.Element;

/**
 * Component for algorithm step implementation.
 */
public class AlgorithmXmlComponent extends ClassXmlComponentBase {

	private static final String ALGORITHM = "algorithm";
	
	private IProcessStepConfig processStepConfig;

	public AlgorithmXmlComponent(IProcessStepConfig processStepConfig, IXmlComponentsContainer container,
			ICoreElementStrategy strategy) {
		super(container, strategy);
		this.processStepConfig = processStepConfig;
	}

	@Override
	public void write() throws ReflectionException {
		String className = getComponentClassName();
		Element element = XmlDomUtil.createSingleElementDocument(ALGORITHM);
		XmlDomUtil.setAttribute(element, "className", className);
		// write description if any
		writeIntroduction(element);
		writeDescription(element);
		writeProperties(processStepConfig.getClass(), element);
		try {
			// Passing the configured instance means Scorer properties are read from this object
			// rather than from a freshly constructed one. Instantiation failures are only printed,
			// so the endpoints are still written and the fragment is still registered.
			writeScorings(processStepConfig.getClass(), processStepConfig, element);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		writeEndPoints(processStepConfig, element);
		// store
		registerXmlFragment(className, element);
	}

	@Override
	public Class<?> getComponentClass() {
		return processStepConfig.getClass();
	}
	
	/**
	 * Adds one "endpoint" child per endpoint the step returns, all stored as strings. For example,
	 * an input endpoint with minimum cardinality 1 gets type "in" and minimumCardinality "1".
	 */
	private void writeEndPoints(IProcessStepConfig step, Element parent) {
		Element element = XmlDomUtil.appendNewElement(parent, "endpoints");
		EndPoint[] endPoints = step.getEndpoints();
		for (EndPoint ep : endPoints) {
			Element ch = XmlDomUtil.appendNewElement(element, "endpoint");
			ch.setAttribute("name", ep.getName());
			ch.setAttribute("type", ep.isInputEndPoint() ? "in" : "out");
			ch.setAttribute("multiple", Boolean.toString(ep.allowsMultipleConnections()));
			ch.setAttribute("minimumCardinality", Integer.toString(ep.getMinimumCardinality()));
		}
	}

}
