/*
 * Relation endpoint contract with filters by target and source.
 */
package com.garnolor.dqc.tasks.io.collibra.ui;

public interface ICollibraRelationEndpoint extends ICollibraEndpoint {
	public void setFilterByTarget(final String target);
	public void setFilterBySource(final String source);
}
