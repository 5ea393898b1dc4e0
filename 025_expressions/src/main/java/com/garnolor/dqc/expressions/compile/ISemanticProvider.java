package com.garnolor.dqc.expressions.compile;

import com.garnolor.dqc.expressions.model.GeneralExpressionType;
import com.garnolor.dqc.expressions.model.SemanticsNode;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

/**
 * This interface creates single expression node based on parser node and semantic context.
 */
public interface ISemanticProvider {
    /**
     * Receives semantic errors and warnings with their start and end offsets in the expression
     * source.
     */
    public interface IErrorReporter {
        public void addMessage(CompileSeverity severity, String key, int start, int end, Object... args);
    }

    /**
     * Creates single semantic node based on parser node and semantic context.
     * <p>
     * The argument <code>err</code> is used for reporting errors or warnings.
     */
    public SemanticsNode createNode(IParserNode node, ISemanticContext context, IErrorReporter err);

    /**
     * Creates semantic node with predefined properties.
     */
    public SemanticsNode createNode(IParserNode node, IGeneralExpression expression, GeneralExpressionType type,
                                    SemanticsNode[] children, ISemanticContext context);
}
