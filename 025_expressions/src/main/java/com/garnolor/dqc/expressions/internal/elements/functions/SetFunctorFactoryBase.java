package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.expressions.compile.CompilerMessageHelper;
import com.garnolor.dqc.expressions.compile.IParserNode;
import com.garnolor.dqc.expressions.compile.ISemanticContext;
import com.garnolor.dqc.expressions.compile.ISemanticProvider;
import com.garnolor.dqc.expressions.model.GeneralExpressionType;
import com.garnolor.dqc.expressions.model.SemanticsNode;
import com.garnolor.dqc.expressions.model.elements.InvalidExpression;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

/**
 * Base class for the set functor factories.
 */
public abstract class SetFunctorFactoryBase extends FunctorFactoryBase {

    protected static final String DEFSEP = " ";

    /**
     * Constructor.
     *
     * @param name the name of the function
     */
    protected SetFunctorFactoryBase(String name) {
        super(name);
    }

    /**
     * Gets if there is an optional constant argument as the next argument.
     * @param argExps the arguments expressions
     * @param pos the position to start scanning (the new position will be returned here)
     * @param limit the limit for the scan
     * @param type the expected type of the argument
     * @param val the default value
     * @param reporter the reporter with errors
     * @param funcNode the function node
     * @return the value or default if not found or invalid argument
     */
    @SuppressWarnings("unchecked")
    protected <T> T getOptionalConstantArgument(
        IGeneralExpression[] argExps,
        int[] pos,
        int limit,
        DataTypeEnum type,
        T val,
        ISemanticProvider.IErrorReporter reporter,
        IParserNode funcNode
    ) {
        // The argument is consumed only if its type matches. Otherwise the position stays put, so
        // the next optional type can try the same argument.
        int idx = pos[0];
        // Arguments at or past the limit, which is the comparator position, are never taken as
        // optional constants.
        if (idx < limit && argExps[idx].getType().toEnum() == type) {
            if (argExps[idx] instanceof Literal) {
                val = (T) ((Literal)argExps[idx]).getValue();
            } else {
                // A non-constant of the right type is still consumed after the error is reported,
                // so the default value is returned and later checks do not report it twice.
                addNonconstantArgumentError(reporter, funcNode.getChild(0), idx, type);
            }
            // The shared position advances only when the argument was consumed, which is how the
            // caller detects leftover arguments.
            pos[0]++;
        }
        return val;
    }

    /**
     * Adds an error for an unknown variant of the function with the given arguments.
     * @param reporter the error reporter
     * @param funcNode the function node
     * @param argExps the arguments of the operator
     */
    protected void addArgumentsError(ISemanticProvider.IErrorReporter reporter, IParserNode funcNode, IGeneralExpression[] argExps) {
        // The argument types are collected so that the error message lists the variant that was
        // actually called.
        DataTypeEnum[] argTypes = new DataTypeEnum[argExps.length];
        for (int i = 0; i < argExps.length; i++) {
            argTypes[i] = argExps[i].getType().toEnum();
        }
        CompilerMessageHelper.addSemanticError(
            reporter,
            funcNode,
            "tasks.expressions.functions.unknownFunctionVariant",
            getName(),
            ArrayUtil.toString(argTypes)
        );
    }

    /**
     * Adds an error for an argument, which should be a constant but isn't.
     *
     * @param reporter the error reporter
     * @param argsNode the node of the arguments
     * @param pos the position of the argument
     * @param type the type of the argument
     */
    protected void addNonconstantArgumentError(ISemanticProvider.IErrorReporter reporter, IParserNode argsNode, int pos, DataTypeEnum type) {
        CompilerMessageHelper.addSemanticError(
            reporter,
            argsNode.getChild(pos),
            "tasks.expressions.functions.nonConstantArgument",
            getName(),
            pos,
            type
        );

    }

    /**
     * Creates an error node in place of an expression.
     *
     * @param funcNode the function node
     * @param argExps the expressions which would be as the function arguments
     * @param children the semantic nodes of actual arguments
     * @param provider the semantic provider
     * @param context the semantic context
     *
     * @return the node
     */
    protected static SemanticsNode createErrorResult(
        IParserNode funcNode,
        IGeneralExpression[] argExps,
        SemanticsNode[] children,
        ISemanticProvider provider,
        ISemanticContext context
    ) {
        // The error node keeps the argument nodes so that they stay part of the semantic tree even
        // though the call is invalid.
        return provider.createNode(funcNode, new InvalidExpression(argExps), GeneralExpressionType.ERROR, children, context);
    }

}
