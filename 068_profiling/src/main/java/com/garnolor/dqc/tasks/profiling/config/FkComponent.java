/*
 * One column pair of a foreign key: a simple expression for the left input and one for the right.
 * Both are kept in a two-slot array indexed by FkAnalysis.LEFT and FkAnalysis.RIGHT.
 */
package com.garnolor.dqc.tasks.profiling.config;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;

public class FkComponent {
  private final ExpressionWrapper[] expressions = new ExpressionWrapper[2];

  @Required
  @Expression(simple=true)
  public ExpressionWrapper getRightColumn() {
    return expressions[FkAnalysis.RIGHT];
  }
  
  public void setRightColumn(ExpressionWrapper exp) {
    expressions[FkAnalysis.RIGHT] = exp;
  }
  
  @Required
  @Expression(simple=true)
  public ExpressionWrapper getLeftColumn() {
    return expressions[FkAnalysis.LEFT];
  }

  public void setLeftColumn(ExpressionWrapper exp) {
    expressions[FkAnalysis.LEFT] = exp;
  }
  
  /**
   * Returns the expression for side lr, with the same indexing as FkAnalysis._getInputName. Values
   * other than 0 and 1 throw.
   */
  public ExpressionWrapper _getExpression(int lr) {
    return expressions[lr];
  }
  
}
