/*
 * Wraps a parent evaluation context and holds variable data built from a variables instance. When
 * adapting the parent to this class yields a context, that context's data is passed in as the
 * parent of the new data, so nested variable scopes chain together; otherwise the new data has no
 * parent.
 */
package com.garnolor.dqc.expressions.model;

import com.garnolor.dqc.expressions.model.elements.Variables;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IVariableData;

/**
 * Evaluation context for expression tree evaluation.
 *
 */
public class VariablesEvaluationContext extends EvaluationContextDecorator {

    private final IVariableData data;

    public VariablesEvaluationContext(Variables.VariablesInstance variables, IExpressionEvaluationContext parent) {
        super(parent);
        VariablesEvaluationContext vec = parent.adapt(VariablesEvaluationContext.class);
        if (vec == null) {
            this.data = variables.createVariableData(null);
        } else {
            this.data = variables.createVariableData(vec.data);
        }
    }

    public IVariableData getData() {
        return data;
    }

}
