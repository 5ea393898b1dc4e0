package com.garnolor.dqc.expressions.compile;

/**
 * Used as input for {@link IFunctionCreator}s. Represents parser node as provided by parser.
 */
public interface IParserNode {
	/**
	 * Returns type of node.
	 */
	int getType();

	/**
	 * Returns text represented by this node.
	 */
	String getText();

	/**
	 * Returns line number for this node.
	 */
	int getLine();

	/**
	 * Defines position in line for this node.
	 */
	int getPositionInLine();

	/**
	 * Returns start position for this node.
	 */
	int getStart();

	/**
	 * Returns end position for this node.
	 */
	int getEnd();

	/**
	 * Returns number of childs for this node.
	 */
	int getChildCount();

	/**
	 * Returns child with specified index.
	 */
	IParserNode getChild(int i);
}
