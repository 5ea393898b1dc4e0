/*
 * Endpoint contract that adds filtering by a parent id.
 */
package com.garnolor.dqc.tasks.io.collibra.ui;

public interface ICollibraObjectEndpoint extends ICollibraEndpoint{
	public void setFilterByParent(final String parentId);
}
