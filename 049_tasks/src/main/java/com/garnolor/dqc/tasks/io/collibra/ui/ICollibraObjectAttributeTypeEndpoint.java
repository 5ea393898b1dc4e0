/*
 * Attribute endpoint contract: parent filter plus replacing or adding type filters.
 */
package com.garnolor.dqc.tasks.io.collibra.ui;

public interface ICollibraObjectAttributeTypeEndpoint extends ICollibraObjectEndpoint {
	public void setFiltersByTypes(final String[] typeIds);
	public void addFilterByType(final String type);
	
}
