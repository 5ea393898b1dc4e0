/*
 * Builds the semantic node for a function call. Each argument is compiled through the provider and
 * optimized, then the subclass's createImpl picks an implementation for those arguments. When
 * createImpl finds none or throws ExpressionConfigException, the error is reported against the
 * function node. An ERROR node wrapping an InvalidExpression is then returned, so compilation of
 * the surrounding expression goes on.
 */
package com.garnolor.dqc.expressions.model;

import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.expressions.compile.CompilerMessageHelper;
import com.garnolor.dqc.expressions.compile.IFunctionCreator;
import com.garnolor.dqc.expressions.compile.IParserNode;
import com.garnolor.dqc.expressions.compile.ISemanticContext;
import com.garnolor.dqc.expressions.compile.ISemanticProvider;
import com.garnolor.dqc.expressions.model.elements.InvalidExpression;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

/**
 * Basic support for function creators.
 */
public abstract class FunctionCreatorBase implements IFunctionCreator {
    private final String name;

    protected FunctionCreatorBase(String name) {
        this.name = name;
    }

    /**
     * @see com.garnolor.dqc.expressions.compile.IFunctionCreator#createFunctionNode(com.garnolor.dqc.expressions.compile.IParserNode,
     *      com.garnolor.dqc.expressions.compile.IParserNode, com.garnolor.dqc.expressions.compile.ISemanticProvider,
     *      com.garnolor.dqc.expressions.compile.ISemanticContext,
     *      com.garnolor.dqc.expressions.compile.ISemanticProvider.IErrorReporter)
     */
    @Override
    public SemanticsNode createFunctionNode(IParserNode funcNode, IParserNode argsNode, ISemanticProvider provider, ISemanticContext context, ISemanticProvider.IErrorReporter reporter) {
        // The arity comes from the argument node's children; argsNode must not be null.
        SemanticsNode[] children = new SemanticsNode[argsNode.getChildCount()];
        IGeneralExpression[] args = new IGeneralExpression[children.length];
        for(int i = 0;i < children.length;++i) {
            children[i] = provider.createNode(argsNode.getChild(i), context, reporter);
            // Children keep the expression as compiled, while createImpl sees the optimized form.
            args[i] = children[i].getExpression().optimize();
        }
        try {
            IGeneralExpression exp = createImpl(args);
            // A null result means no variant fits the argument types; their type names go into the
            // error message.
            if (exp == null) {
                String[] typeNames = new String[args.length];
                for(int i = 0;i < args.length;++i)
                    typeNames[i] = args[i].getType().toEnum().toString();
                throw new ExpressionConfigException("tasks.expressions.functions.unknownFunctionVariant", name, ArrayUtil.toString(typeNames));
            }
            return provider.createNode(funcNode, exp, GeneralExpressionType.FUNCTION, children, context);
        } catch (ExpressionConfigException e) {
            CompilerMessageHelper.addSemanticError(reporter, funcNode, e);
            // The argument child nodes are kept on the error node, so their own nodes and messages
            // stay in the tree.
            return provider.createNode(funcNode, new InvalidExpression(args), GeneralExpressionType.ERROR, children, context);
        }
    }

    protected abstract IGeneralExpression createImpl(IGeneralExpression[] args) throws ExpressionConfigException;
}
