/*
 * Fixes the top of an input section tree: its strategy is SINGLE_REQUIRED, it is never multiple,
 * it has no id column and it cannot be given a parent. getName and getReferences only re-declare
 * the inherited getters to add @Invisible.
 */
package com.garnolor.dqc.online.cfg.xml;

import com.garnolor.dqc.commons.annotations.Invisible;

/**
 * Root XML section for input service.
 */
public class XmlRootInputSection extends XmlInputSection {

	public XmlRootInputSection() {
		strategy = XmlSectionStrategy.SINGLE_REQUIRED;
	}
	
	@Override
	public void doSetParent(XmlSection parent) {
		// Always throws, so a root section can never be added as a child and resolveStepId stops
		// at it.
		throw new UnsupportedOperationException("cannot set parent section of root section");
	}
	
	/**{@inheritDoc}*/
	@Override
	@Invisible
	public String getName() {
		return super.getName();
	}
	
	/**{@inheritDoc}*/
	@Override
	@Invisible
	public boolean multiple() {
		return false;
	}	
	
	/**{@inheritDoc}*/
	@Override
	@Invisible
	public String getIdColumn() {
		return null;
	}
	
	/**{@inheritDoc}*/
	@Override
	@Invisible
	public XmlSectionStrategy getStrategy() {
		return XmlSectionStrategy.SINGLE_REQUIRED;
	}
	
	@Override
	@Invisible
	public XmlReferencedColumn[] getReferences() {
		return super.getReferences();
	}
}
