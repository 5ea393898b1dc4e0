/*
 * Node of a delta tree that records whether one element was added, changed or deleted, with a
 * parent and child deltas. Deltas for the same element are combined with merge, the tree is walked
 * with accept, and toString prints it indented. The self-referencing type parameters let
 * subclasses get their own type back from the parent and child accessors.
 */
package com.garnolor.dqc.commons.event;

import java.util.ArrayList;
import java.util.List;

public abstract class GmDelta<E, ID extends IGmDelta<E, ID>, D extends GmDelta<E, ID, D>>
		implements IGmDelta<E, ID> {
	private List<D> children;
	private D parent;
	private final E elem;
	private boolean added;
	private boolean changed;
	private boolean deleted;

	public GmDelta(E elem) {
		super();
		this.children = new ArrayList<D>();
		this.elem = elem;
	}

	// @pp internal
	boolean getAdded() {
		return this.added;
	}

	// @pp internal
	boolean getChanged() {
		return this.changed;
	}

	// @pp internal
	boolean getDeleted() {
		return this.deleted;
	}

	@SuppressWarnings("unchecked")
	public ID getParent() {
		return (ID) this.parent;
	}

	protected void setParent(D parent) {
		this.parent = parent;
	}

	@SuppressWarnings("unchecked")
	public void accept(IGmDeltaVisitor<E, ID> visitor) {
		// Pre-order walk: a visitor that returns false skips this node's whole subtree.
		if (visitor.visit((ID) this)) {
			for (GmDelta<E, ID, D> kid : this.children) {
				kid.accept(visitor);
			}
		}
	}

	public boolean added() {
		return this.added;
	}

	public boolean changed() {
		// Counts as changed only when it is neither added nor deleted, so those stronger flags
		// win.
		return this.changed && !this.added && !this.deleted;
	}

	public boolean deleted() {
		return this.deleted;
	}

	@SuppressWarnings("unchecked")
	public List<ID> getChildren() {
		// Returns the live child list under the interface type, not a copy.
		return (List<ID>) (List<?>) this.children;
	}

	public E getElement() {
		return this.elem;
	}

	public void setAdded(boolean added) {
		this.added = added;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	@SuppressWarnings("unchecked")
	public void addChild(D delta) {
		// A child already present by equals is ignored, so its parent is set only on first
		// insertion.
		if (!children.contains(delta)) {
			delta.setParent((D) this);
			children.add(delta);
		}
	}

	public void merge(D delta) {
		// Changed flags accumulate, while an add then delete, or a delete then add, cancels both.
		// Example: if this is added and the incoming delta is deleted, added and deleted both end
		// false.
		this.changed |= delta.getChanged();

		if (delta.getDeleted() && this.added) { // both are set, cancel
			this.deleted = false;
			this.added = false;
		} else if (delta.getAdded() && this.deleted) { // both are set, cancel
			this.deleted = false;
			this.added = false;
		} else if (delta.getAdded()) {
			this.added = true;
		} else if (delta.getDeleted()) {
			this.deleted = true;
		}
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		appendToStringEntry(sb, "");
		return sb.toString();
	}

	protected String toDeltaElementString() {
		String action = added ? "added"
				: changed ? "changed" : deleted ? "deleted" : "none";
		return "GmDelta(" + elem + ":" + action + ")";
	}

	void appendToStringEntry(StringBuilder sb, String indent) {
		sb.append(indent + toDeltaElementString());

		if (children.size() > 0) {
			sb.append(" {\n");
			for (D kid : children) {
				kid.appendToStringEntry(sb, indent + "  ");
				sb.append(",\n");
			}
			sb.append(indent).append("}");
		}
	}
}
