/*
 * Validation context bound to a single process step, with StepElementFilter as its element filter
 * and no final extra argument. Expression validators use it to compile expressions with the
 * compiler the step picks for a given property path, and to find an endpoint's record format by
 * name.
 */
package com.garnolor.dqc.tasks.common.validation;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.ValidationContext;

/**
 * Step validation context for DQ{che} expression validators.
 *
 */
public class StepValidationContext extends ValidationContext implements IStepValidationContext {

    public StepValidationContext(ModelMessages msgs, IProcessStepConfig step, IModelValidateContext validateContext) {
        super(msgs, step, validateContext, StepElementFilter.getInstance(), null);
    }

    @Override
    public IProcessStepConfig getStep() {
        // Casts the context element to IProcessStepConfig. The constructor passes the step in as
        // that element.
        return (IProcessStepConfig)getElement();
    }

    @Override
    public IExpressionCompiler getCompilerFor(PathContext path) {
        return getStep().getCompilerFor(path.getPath());
    }

    @Override
    public IExpression compile(PathContext path, String expression) {
        // A blank expression yields null without asking for a compiler.
        if ((expression = StringUtil.trimToNull(expression)) == null)
            return null;
        try {
            IExpressionCompiler cmp = getCompilerFor(path);
            return cmp.compile(expression);
        } catch (ExpressionConfigException exc) {
            return null;
        }
    }

    @Override
    public IRecordFormat getEndPointFormat(String name) {
        AssertUtil.assertNotNull(getStep(), "called getEndPointFormat without a valid step reference");

        // Linear search that returns the first endpoint with an equal name, or null if none
        // matches. A null name throws NullPointerException on the first endpoint.
        for (EndPoint ep: getStep().getEndpoints()) {
            if (name.equals(ep.getName()))
                return ep.getRecordFormat();
        }

        return null;
    }

}
