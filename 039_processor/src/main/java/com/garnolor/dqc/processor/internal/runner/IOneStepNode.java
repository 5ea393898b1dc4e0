package com.garnolor.dqc.processor.internal.runner;

/**
 * Node backed by single step.
 */
public interface IOneStepNode {
	/**
	 * Returns step backing this node.
	 * 
	 * @return Step node is based on.
	 */
	NodeStepWrapper getStep();
}
