/*
 * Read-only view of a delta tree node: element, change flags, parent and children.
 */
package com.garnolor.dqc.commons.event;

import java.util.List;

public interface IGmDelta<E, ID extends IGmDelta<E, ID>> {
	ID getParent();

	boolean added();

	boolean changed();

	boolean deleted();

	E getElement();

	List<ID> getChildren();
}
