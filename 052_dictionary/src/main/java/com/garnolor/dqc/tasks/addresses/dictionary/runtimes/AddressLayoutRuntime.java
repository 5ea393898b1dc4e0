/*
 * Turns records into proto addresses for one input layout. The constructor compiles each element's
 * expression into an instance bound to the process context, plus a when expression that is the
 * constant true. readAddress evaluates the element instances on a single record and wraps the
 * resulting strings with the layout. matches tells whether the when expression yields true for a
 * row.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.runtimes;

import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.model.elements.data.IDotSourceProvider;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.addresses.dictionary.InputElement;
import com.garnolor.dqc.tasks.addresses.dictionary.InputLayout;
import com.garnolor.dqc.tasks.addresses.dictionary.model.ElementAwareProtoAddress;
import com.garnolor.dqc.tasks.addresses.dictionary.model.IProtoAddress;

public class AddressLayoutRuntime {

  private InputLayout layout;
  private final IExpression.IExpressionInstance whenExpression;
  // evaluation of elements as strings
  private IExpression.IExpressionInstance[] elementExpressions;

  public AddressLayoutRuntime(InputLayout layout, IDotSourceProvider dotSourceProvider, IProcessContext ctx) {
    this.layout = layout;
    try {
      ExpressionCompiler ec = new ExpressionCompiler(dotSourceProvider);
      setupInput(layout, ec, ctx);
      whenExpression = ec.compile("true").createInstance(ctx);
    } catch (Exception e) {
      // Any compile failure, checked or unchecked, is rethrown wrapped, so construction either
      // completes fully or throws.
      throw new WrappingRuntimeException(e);
    }

  }

  private void setupInput(InputLayout layout, ExpressionCompiler ec, IProcessContext ctx) throws ExpressionConfigException {
    setupElements(layout.getElements(), ctx);
  }

  private void setupElements(InputElement[] elements, IProcessContext ctx) {
    elementExpressions = new IExpression.IExpressionInstance[elements.length];
    for (int i = 0; i < elements.length; i++) {
      elementExpressions[i] = elements[i].getExpression().compile().createInstance(ctx);
    }
  }

  public IProtoAddress readAddress(IRecord rec) {
    IRecord[] records = new IRecord[]{rec};
    String[] values = new String[elementExpressions.length];
    for (int i = 0; i < elementExpressions.length; i++) {
      // Each result is cast to String, so an element expression must yield a string or null, and
      // values[i] lines up with layout element i.
      values[i] = (String) elementExpressions[i].evaluate(records);
    }
    return new ElementAwareProtoAddress(layout, values);
  }

  public boolean matches(IRecord row) {
    // Boolean.TRUE.equals treats a null or non-boolean result as no match.
    return Boolean.TRUE.equals(whenExpression.evaluate(new IRecord[] {row}));
  }



}
