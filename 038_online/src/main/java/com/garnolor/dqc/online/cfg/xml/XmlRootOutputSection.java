/*
 * Fixes the top of an output section tree: its strategy is SINGLE_REQUIRED, it is never multiple,
 * and getIdColumn and getParentReference return null. Adding it as a child throws, and getName is
 * re-declared only to add @Invisible.
 */
package com.garnolor.dqc.online.cfg.xml;

import com.garnolor.dqc.commons.annotations.Invisible;

public class XmlRootOutputSection extends XmlOutputSection {
	
	public XmlRootOutputSection() {
		strategy = XmlSectionStrategy.SINGLE_REQUIRED;
	}
	
	@Override
	public void doSetParent(XmlSection parent) {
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
	public String getParentReference() {
		return null; 
	}
}
