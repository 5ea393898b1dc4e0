package com.garnolor.dqc.tasks.clean.util;

/**
 * Tree that exposes its root node.
 */
public interface ITree {
	/**
	 * Root of the whole tree.
	 * 
	 * @return root node.
	 */
	public INode getRoot();
}
