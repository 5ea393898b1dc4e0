/*
 * Lists how a column maps to XML: text node, attribute or element, with required, optional and
 * nillable variants, each shown by label.
 */
package com.garnolor.dqc.online.cfg.xml;

public enum XmlColumnStrategy {
	TEXT_NODE("Text node"),
	OPTIONAL_ATTR("Optional attribute"),
	REQUIRED_ATTR("Required attribute"),
	REQUIRED_ELEM("Required element"),
	OPTIONAL_ELEM("Optional element"),
	NILLABLE_ELEM("Nillable element");
	private String label;
	private XmlColumnStrategy(String label) {
		this.label = label;
	}
	@Override
	public String toString() {
		return label;
	}
}
