/*
 * Visitor for delta trees; returning false skips the node's children.
 */
package com.garnolor.dqc.commons.event;

public interface IGmDeltaVisitor<E, D extends IGmDelta<E, D>> {
	boolean visit(D delta);
}
