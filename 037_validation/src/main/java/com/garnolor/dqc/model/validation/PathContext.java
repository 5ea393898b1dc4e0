package com.garnolor.dqc.model.validation;

/**
 * Represents context used in the validation phase. Mainly it shows the path
 * from the root (i.e. parent) of the current validated element and current
 * validated element.
 */
public class PathContext {

	/** Currently validated element name. */
	private final String element;

	/** Index of currently validated element (in case of arrays and collections). */
	private final int index;

	/** Parent path context. */
	private final PathContext parent;

	/**
	 * Create root (empty) path context.
	 */
	public PathContext() {

		this.element = null;
		this.parent = null;
		this.index = 0;
	}

	/**
	 * Creates path context.
	 * 
	 * @param parent  path context of parent element
	 * @param element  element name, can be <code>null</code> in case of collections
	 * @param index  index of the element in collections
	 */
	protected PathContext(PathContext parent, String element, int index) {

		this.element = element;
		this.parent = parent;
		this.index = index;
	}

	/**
	 * Path created from parent elements.
	 * 
	 * @return path from root to parent of currently validated element
	 */
	public String getPath() {

		// The root context renders as "/" alone; deeper paths never start with this extra slash
		// but with the first property.
		if (parent == null) {
			return "/";
		}

		StringBuffer sb = new StringBuffer();
		getPathDfs(sb);
		return sb.toString();
	}

	/**
	 * DFS traversal of path to get full parent path from root.
	 * 
	 * @param sb  buffer of characters to build the path into
	 */
	private void getPathDfs(StringBuffer sb) { 

		if (parent == null) {
			return;
		}

		// Parent segments are appended first, so the path reads from root to leaf, e.g. root,
		// "steps", index 2, "name" gives "/steps[2]/name".
		parent.getPathDfs(sb);
		// A null element marks an index entry, which is appended to the preceding segment without
		// a slash.
		if (element == null) {
			sb.append('[');
			sb.append(index);
			sb.append(']');
		} else {
			sb.append('/');
			sb.append(element);
		}
	}

	/**
	 * Currently validated element in the path.
	 * 
	 * @return name of currently processed validate element
	 */
	public String getElement() {

		if (parent == null) {
			return "/";
		}

		if (element == null) {
			// For an index entry the name is taken from the parent, e.g. "steps[2]"; the root
			// parent yields "/[2]".
			return parent.getElement() + "[" + index + "]";
		} else {
			return element;
		}
	}

	/**
	 * Creates subelement for validation. 
	 * 
	 * @param name name of the sub-element
	 * @return new path context with new root
	 */
	public PathContext addProperty(String name) {

		// String.valueOf turns a null name into "null", so a property entry is never mistaken for
		// an index entry.
		return new PathContext(this, String.valueOf(name), 0);
	}

	/**
	 * Creates subelement for validation. 
	 * 
	 * @param index index of the sub-element
	 * @return new path context with new root
	 */
	public PathContext addIndex(int index) {

		return new PathContext(this, null, index);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {

		return getPath();
	}
}
