package com.garnolor.dqc.doc.processor.components;

/**
 * Interface for XML component. XML component is element in the final XML
 * documentation file.
 */
public interface IXmlComponent extends Comparable<IXmlComponent> {

	/** Returs class for which component is created. */
	Class<?> getComponentClass();

	/**
	 * Returns class name for which this component is used and for which a
	 * configuration element in XML is generated.
	 * 
	 * @return class name for which this component is used and for which a
	 *         configuration element in XML is generated.
	 */
	String getComponentClassName();
}
