package com.garnolor.dqc.tasks.common.validation;

import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.validation.PathContext;

/**
 * Specifies validation context for a specific model step - compiles expressions
 * and provides endpoint formats.
 */
public interface IStepValidationContext {
    /**
     * The step whose expressions and endpoints this context serves.
     */
    IProcessStepConfig getStep();
    IExpressionCompiler getCompilerFor(PathContext ctx);
    IExpression compile(PathContext ctx, String expr);
    /**
     * Record format of the step endpoint with the given name.
     */
    IRecordFormat getEndPointFormat(String endPointName);
}
