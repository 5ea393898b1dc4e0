/*
 * Object endpoint contract that adds filtering by name.
 */
package com.garnolor.dqc.tasks.io.collibra.ui;

public interface ICollibraObjectNameEndpoint extends ICollibraObjectEndpoint {
	public void setFilterByName(final String name);
}
