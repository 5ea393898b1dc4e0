/*
 * Holds the text of an expression and compiles it on demand with the compiler its owning step
 * gives for its property path. The step and path must be set through setPropertyContext before
 * compiling, as SetPropertyPathUtil does when step properties change. compile yields null for
 * blank text, syntax errors or empty results. safeCompile then falls back to a default expression.
 */
package com.garnolor.dqc.model.elements.steps.bean;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.cast.CastUtil;
import com.garnolor.dqc.expressions.model.elements.EmptyExpression;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.expressions.DqcExpression;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;

public class ExpressionWrapper implements ISetPropertyContext {
  private final String expression;

  private IProcessStepConfig step;

  private String path;

  public ExpressionWrapper(String expression) {
    this.expression = expression;
  }

  @Override
  public String toString() {
    return expression;
  }

  @Override
  public void setPropertyContext(IProcessStepConfig step, String path) {
    this.step = step;
    this.path = path;
  }

  public IExpression compile() {
    return compile(null);
  }

  public IExpression compile(DataTypeEnum expType) {
    // Blank or whitespace-only text returns null before the step is touched.
    String ex = StringUtil.trimToNull(expression);
    if (ex == null) {
      return null;
    }
    IExpressionCompiler compiler = step.getCompilerFor(path);
    if (compiler == null) {
      throw new IllegalStateException("Unable to create compiler for " + path);
    }
    try {
      IExpression exp = compiler.compile(ex, expType);
      // A result wrapping an EmptyExpression counts as no expression and falls through to null.
      if (!(exp.getGeneralExpression() instanceof EmptyExpression)) {
        return exp;
      }
    } catch (ExpressionConfigException e) {
      // syntax errors are ignored here
    }
    return null;
  }

  /**
   * Compiles the wrapper if possible. When it fails it returns the default. Nevertheless the default may fail, too; it is a safe alternative for non-compiling
   * expressions.
   */
  public static IExpression safeCompile(ExpressionWrapper cfg, IGeneralExpression dft) {
    return safeCompile(cfg, null, dft);
  }

  /**
   * The wrapper wins when it compiles to a non-empty expression; otherwise the default is cast to
   * expType and wrapped in a DqcExpression.
   */
  public static IExpression safeCompile(ExpressionWrapper cfg, DataTypeEnum expType, IGeneralExpression dft) {
    if (cfg != null) {
      IExpression out = cfg.compile(expType);
      if (out != null) {
        return out;
      }
    }
    if (dft != null) {
      dft = CastUtil.castExpression(dft, expType);
    }
    // A missing default, or a cast that gives null, ends in null.
    if (dft == null) {
      return null;
    }
    return new DqcExpression(dft);
  }

}
