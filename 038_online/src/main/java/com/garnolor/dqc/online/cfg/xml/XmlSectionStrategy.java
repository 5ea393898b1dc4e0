/*
 * Lists how many times a section may occur, and toString returns a label that shows the range,
 * such as 0..1.
 */
package com.garnolor.dqc.online.cfg.xml;

public enum XmlSectionStrategy {

	SINGLE_OPTIONAL("Single optional (0..1)"),
	
	SINGLE_REQUIRED("Single required (1..1)"),
	
	MULTIPLE_OPTIONAL("Multiple optional (0..*)"),
	
	MULTIPLE_REQUIRED("Multiple required (1..*)");
	
	private String label;

	private XmlSectionStrategy(String label) {
		this.label = label;
	}

	/**{@inheritDoc}*/
	@Override
	public String toString() {
		return label;
	}
	
}
