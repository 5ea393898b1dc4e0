/*
 * A registry that maps each configured XML column and section strategy kind to a single shared
 * handler instance, built once when the class loads. Request parsers and response writers look up
 * the section handler for a root section here. All four section handlers receive the same record
 * sequence, so the records they number draw from one counter.
 */
package com.garnolor.dqc.online.io.xml;

import com.garnolor.dqc.io.commons.Sequence;
import com.garnolor.dqc.online.cfg.xml.XmlColumnStrategy;
import com.garnolor.dqc.online.cfg.xml.XmlSectionStrategy;

import java.util.HashMap;
import java.util.Map;

public class XmlDataStrategies {
	/**
	 * Shared by every section strategy created below, across all requests in the JVM.
	 */
	private static final Sequence recordSeq = new Sequence();

	private static Map<XmlColumnStrategy, IXmlColumnStrategy> columnStrategies;
	private static Map<XmlSectionStrategy, IXmlSectionStrategy> sectionStrategies;

	static {
		columnStrategies = new HashMap<XmlColumnStrategy, IXmlColumnStrategy>();
		columnStrategies.put(XmlColumnStrategy.REQUIRED_ELEM, new RequiredElementColumnStrategy());
		columnStrategies.put(XmlColumnStrategy.OPTIONAL_ELEM, new OptionalElementColumnStrategy());
		columnStrategies.put(XmlColumnStrategy.NILLABLE_ELEM, new NillableElementColumnStrategy());
		columnStrategies.put(XmlColumnStrategy.OPTIONAL_ATTR, new OptionalAttributeColumnStrategy());
		columnStrategies.put(XmlColumnStrategy.REQUIRED_ATTR, new RequiredAttributeColumnStrategy());
		columnStrategies.put(XmlColumnStrategy.TEXT_NODE, new TextNodeColumnStrategy());

		sectionStrategies = new HashMap<XmlSectionStrategy, IXmlSectionStrategy>();
		sectionStrategies.put(XmlSectionStrategy.SINGLE_OPTIONAL, new SingleOptionalStrategy(recordSeq));
		sectionStrategies.put(XmlSectionStrategy.SINGLE_REQUIRED, new SingleRequiredStrategy(recordSeq));
		sectionStrategies.put(XmlSectionStrategy.MULTIPLE_OPTIONAL, new MultipleOptionalStrategy(recordSeq));
		sectionStrategies.put(XmlSectionStrategy.MULTIPLE_REQUIRED, new MultipleRequiredStrategy(recordSeq));
	}

	/**
	 * Only static lookups are offered, so instances are not allowed.
	 */
	private XmlDataStrategies() {
	}

	/**
	 * Returns null for a kind that has no entry in the map, since this is a plain HashMap lookup.
	 */
	public static IXmlColumnStrategy getColumnStrategy(XmlColumnStrategy strategy) {
		return columnStrategies.get(strategy);
	}

	public static IXmlSectionStrategy getSectionStrategy(XmlSectionStrategy strategy) {
		return sectionStrategies.get(strategy);
	}
}
