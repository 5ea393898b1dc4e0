/*
 * Stand-in for the maker's workflow engine (com.garnolor.adt), which cannot be had: written from
 * the callers in this repository.
 */
package com.garnolor.adt.internal.core.runtime;

import com.garnolor.adt.expression.IEwfExpressionSupport;
import com.garnolor.adt.variables.IEwfVariableSupport;
import com.garnolor.adt.variables.VarValue;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.compile.GeneralExpressionCompiler;
import com.garnolor.dqc.expressions.compile.IGeneralExpressionCompiler;
import com.garnolor.dqc.expressions.model.SimpleExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.data.IObjectSource;
import com.garnolor.dqc.expressions.model.data.ObjectAttributeInfo;
import com.garnolor.dqc.expressions.model.data.SimpleObjectFormat;
import com.garnolor.dqc.expressions.model.data.SimpleObjectSource;
import com.garnolor.dqc.expressions.model.data.SimpleObjectSourceProvider;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Compiles workflow expressions with the general expression compiler; the variables are its
 * input columns.
 */
public class EwfExpressionSupport implements IEwfExpressionSupport {

    private final IEwfVariableSupport variables;
    private final SimpleExpressionExecutionContext executionContext = new SimpleExpressionExecutionContext();

    public EwfExpressionSupport(IEwfVariableSupport variables) {
        this.variables = variables;
    }

    @Override
    public IGeneralExpressionCompiler getCompiler() {
        List<ObjectAttributeInfo> columns = new ArrayList<>();
        for (Map.Entry<String, VarValue> var : variables.getVariables().entrySet()) {
            columns.add(new ObjectAttributeInfo(var.getKey(), var.getValue().getType()));
        }
        SimpleObjectFormat format = new SimpleObjectFormat(columns.toArray(new ObjectAttributeInfo[columns.size()]));
        return GeneralExpressionCompiler.createCompiler(
                new SimpleObjectSourceProvider(new IObjectSource[] { new SimpleObjectSource(format) }));
    }

    @Override
    public IExpressionExecutionContext getExpressionExecutionContext() {
        return executionContext;
    }

    @Override
    public IGeneralExpression compile(String expression, RuntimeDataType expectedType) throws ExpressionConfigException {
        if (expectedType == null || expectedType.isNull()) {
            return getCompiler().compileWithException(expression);
        }
        return getCompiler().compileWithException(expression, expectedType.toEnum());
    }
}
