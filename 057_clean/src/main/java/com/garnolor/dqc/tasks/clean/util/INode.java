package com.garnolor.dqc.tasks.clean.util;

/**
 * Node of a tree that links to its parent and to an array of children.
 */
public interface INode {
	
	/**
	 * Returns parent node of this node. If it is root, returns null.
	 * 
	 * @return parent node or null
	 */
	public INode getParent();
	
	/**
	 * Returns children of the node if they are descendants node of this node.
	 * If user claims that it is correct (by defining number of allowed
	 * children) this is the place to put node casting.
	 * 
	 * @return array of children or null
	 */
	public INode[] getChildren();
	
	/**
	 * Returns data associated to this node. If user does not want node to have
	 * them, it is alright.
	 * 
	 * @return data associated to this node or null
	 */
	public Object getData();
	
	/**
	 * Sets data to this node. If user does not want node to have them, it is
	 * alright.
	 * 
	 * @param data
	 *            data associated to this node or null
	 */
	public void setData(Object data);
}
