/*
 * Base class holding the function wrapper used by subclasses; instances are serializable.
 */
package com.garnolor.dqc.spark;

import java.io.Serializable;

public abstract class RddBase implements Serializable
{
	protected final IFunctionWrapper wrapper;

	protected RddBase(IFunctionWrapper wrapper) {
		this.wrapper = wrapper;
	}
}
