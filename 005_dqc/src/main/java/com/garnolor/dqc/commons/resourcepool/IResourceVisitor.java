/*
 * Callback that receives each pooled resource, one at a time, from accept.
 */
package com.garnolor.dqc.commons.resourcepool;

public interface IResourceVisitor<T> {

	public void visit(T resource);
	
}
