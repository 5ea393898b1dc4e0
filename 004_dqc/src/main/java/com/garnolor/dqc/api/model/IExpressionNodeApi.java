package com.garnolor.dqc.api.model;

import com.garnolor.dqc.api.enums.IColumnTypeEnum;
import com.garnolor.dqc.api.enums.IExpressionTypeEnum;

/**
 *
 * Represents a node in tree created from expression.
 *
 */
public interface IExpressionNodeApi{
  /**
   * Identifies this interface among the API interfaces. Start and end positions are -1 when
   * unspecified, which happens for virtual child nodes, so callers must check for -1 before
   * indexing into the text. Call getValue only when hasValue is true, meaning the node is a
   * constant or can be evaluated at compile time. getColumnNameInfo returns three strings, in
   * order: the column name, the column qualifier and the table qualifier.
   */
  long apiId = 1103;
  /**
   * Returns true if there was some semantic or syntactic problem
   * @return true / false
   */
  public boolean isSemanticError();

  /**
   * Returns node identification. For normal node it is node type and for operator it is operator text.
   * @return node identification
   */
  public String getName();

  /**
   * Returns start position of node. If value is -1 the position is unspecified
   *
   * @return position or -1
   */
  public int getStartPosition();

  /**
   * Returns end position of node. If value is -1 the position is unspecified
   *
   * @return position or -1
   */
  public int getEndPosition();

  /**
   * Returns children of this node. The children can be a virtual element (not be covered by an exact position range).
   * @return children
   */
  public IExpressionNodeApi[] getChildren();

  /**
   * Returns type of evaluated node
   * @return type
   */
  public IColumnTypeEnum getType();

  /**
   * Checks if node has a value - if its a constant or can be evaluated in compile phase
   * @return true / false
   */
  public boolean hasValue();

  /**
   * Return the value for constants
   * @return value
   */
  public Object getValue();

  /**
   * Return type of node
   * @return type
   */
  public IExpressionTypeEnum getNodeType();
  /**
   * Gets column name and metadata. Column info contains table (model) qualifier and column
   * Return value is array of three strings
   * <ul>
   * <li/> String 0  - column name
   * <li/> String 1  - column qualifier
   * <li/> String 2  - table qualifier
   * </ul>
   * @return column info
   */
  public String[] getColumnNameInfo();
  /**
   * This method specifies if the expression is defined in aggregation context.
   * @return true if the expression is in aggregation context
   */
  public boolean isInAggregatedContext();
}
