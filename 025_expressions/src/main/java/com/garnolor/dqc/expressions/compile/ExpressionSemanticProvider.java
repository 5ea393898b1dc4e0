/*
 * Turns a parser tree into a tree of SemanticsNode objects, each pairing a parser node with a
 * built expression and its GeneralExpressionType. The public createNode calls
 * createExpressionUnsafe, which switches on the node's token type to build literals, column or
 * variable lookups, operators, In tests, assignments and function calls, calling createNode again
 * for each child. Failures go to the error reporter and are replaced by an ERROR node holding an
 * InvalidExpression, so one bad subtree does not stop the rest of the tree from being checked.
 */
package com.garnolor.dqc.expressions.compile;

import com.garnolor.dqc.commons.util.StringEscapes;
import com.garnolor.dqc.commons.util.parse.LexerUtil;
import com.garnolor.dqc.expressions.internal.elements.operators.BinaryOperator;
import com.garnolor.dqc.expressions.internal.elements.operators.InequalityRelationalOperator;
import com.garnolor.dqc.expressions.model.DebugWrapper;
import com.garnolor.dqc.expressions.model.GeneralExpressionType;
import com.garnolor.dqc.expressions.model.ObjectSourceSemanticContext;
import com.garnolor.dqc.expressions.model.SemanticsNode;
import com.garnolor.dqc.expressions.model.elements.AssignExpression;
import com.garnolor.dqc.expressions.model.elements.BinaryExpression;
import com.garnolor.dqc.expressions.model.elements.ColumnValue;
import com.garnolor.dqc.expressions.model.elements.DefinedFunction;
import com.garnolor.dqc.expressions.model.elements.FunctionEvaluator;
import com.garnolor.dqc.expressions.model.elements.InExpression;
import com.garnolor.dqc.expressions.model.elements.InvalidExpression;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.elements.NegExpression;
import com.garnolor.dqc.expressions.model.elements.NotExpression;
import com.garnolor.dqc.expressions.model.elements.SequenceExpression;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

/**
 * Detailed semantic provider for complete generic expressions.
 *
 */
public class ExpressionSemanticProvider implements ISemanticProvider {

    /**
     * Bounds that decide between an int literal and a BigInteger literal in the integer case.
     */
    private static final BigInteger MIN_INT = BigInteger.valueOf(Integer.MIN_VALUE);

    private static final BigInteger MAX_INT = BigInteger.valueOf(Integer.MAX_VALUE);

    /**
     * The four inequality operators keyed by operator text, filled once in the static block and
     * used by the relational-operator case.
     */
    private static final Map<String,InequalityRelationalOperator> INEQ_MAP = new HashMap<String,InequalityRelationalOperator>(4);

    static {
        INEQ_MAP.put("<",new InequalityRelationalOperator("<",-1,-1));
        INEQ_MAP.put("<=",new InequalityRelationalOperator("<=",-1,0));
        INEQ_MAP.put(">",new InequalityRelationalOperator(">",+1,+1));
        INEQ_MAP.put(">=",new InequalityRelationalOperator(">=",0,+1));
    }

    /**
     * Entry point for every parser node, including the children the helpers below build. An
     * ExpressionConfigException is reported with its own key, and any other Throwable under the
     * unknownError key with its message. Both yield a childless ERROR node, so the caller always
     * gets a node back.
     */
    @Override
    public SemanticsNode createNode(IParserNode node, ISemanticContext context, ISemanticProvider.IErrorReporter reporter) {
        SemanticsNode out;
        try {
            out = createExpressionUnsafe(node, context, reporter);
        } catch (ExpressionConfigException e) {
            CompilerMessageHelper.addSemanticError(reporter, node, e);
                out = createNode(node, new InvalidExpression(), GeneralExpressionType.ERROR, null, context);
        } catch (Throwable e) {
            CompilerMessageHelper.addSemanticError(reporter, node, "tasks.expressions.unknownError", e.getMessage());
            out = createNode(node, new InvalidExpression(), GeneralExpressionType.ERROR, null, context);
        }
        return out;
    }

    /**
     * Every node made here passes through this method, so in debug mode all expressions, error
     * ones included, are wrapped by DebugWrapper.
     */
    @Override
    public SemanticsNode createNode(IParserNode node, IGeneralExpression expression, GeneralExpressionType type,
                                    SemanticsNode[] children, ISemanticContext context) {
        if (context.isDebug()) {
            expression = DebugWrapper.wrap(expression);
        }
        return new SemanticsNode(node, expression, type, children, context);
    }

    /**
     * Builds the node for one parser node by its token type; an ExpressionConfigException thrown
     * here is caught by the public createNode.
     */
    private SemanticsNode createExpressionUnsafe(IParserNode node, ISemanticContext context, ISemanticProvider.IErrorReporter reporter) throws ExpressionConfigException {
        int type = node.getType();
        String value = node.getText();

        // cases are the parser's token types
        switch (type) {
            case 4:
                return createBinary(node, BinaryOperator.AND, context, reporter);
            case 8:
            case 9:
            case 36:
            case 46:
            case 55: {
                    // One lookup serves column and variable tokens; the kind of expression it
                    // returns decides the node type.
                    IGeneralExpression exp = context.getValueSource(value);
                    if (exp == null) {
                        // Only token type 55 is reported as an undefined variable; the other four
                        // are reported as an invalid column name.
                        throw new ExpressionConfigException(
                                type == 55 ? "tasks.expressions.undefined_variable" : "tasks.expressions.invalid_column_name",
                                value);
                    } else if (exp instanceof ColumnValue) {
                        return createNode(node, exp, GeneralExpressionType.COLUMN, null, context);
                    } else {
                        return createNode(node, exp, GeneralExpressionType.VARIABLE, null, context);
                    }
                }
            case 45:
                return createBinary(node, BinaryOperator.PLUS, context, reporter);
            case 6: {
                // The assigned name must not clash with a name the object-source context already
                // uses; the check is skipped when the context cannot adapt to
                // ObjectSourceSemanticContext.
                ObjectSourceSemanticContext ossc = context.adapt(ObjectSourceSemanticContext.class);
                if (ossc != null && ossc.isNameUsed(value)) {
                    throw new ExpressionConfigException("tasks.expressions.semantic.varname_conflict", value);
                }
                // The single child is the assigned value, and its node becomes the assignment's
                // only child.
                SemanticsNode sn = createNode(node.getChild(0), context, reporter);
                return createNode(node,
                        new AssignExpression(value, sn.getExpression(), context), GeneralExpressionType.ASSIGN, new SemanticsNode[]{sn}, context);
            }
            case 14:
                return createBinary(node, BinaryOperator.DIV, context, reporter);
            case 47:
                return createLiteralNode(node, new Literal(LexerUtil.extractCsString(value, true)), context);
            case 16:
                return createBinary(node, BinaryOperator.EQ, context, reporter);
            case 18:
                return createLiteralNode(node, Literal.FALSE, context);
            case 19:
                return createLiteralNode(node, new Literal(new BigDecimal(value)), context);
            case 20: {
                IFunctionCreator fc = context.getFunctionCreator(value);
                // An unknown name is reported, yet the argument nodes are still built so their own
                // errors are reported too, and the ERROR node keeps them as children.
                if (fc == null) {
                    CompilerMessageHelper.addSemanticError(reporter, node, "tasks.expressions.unknownFunctionOrFunctor", value);
                    SemanticsNode[] kids = createChildren(node.getChild(0), context, reporter);
                    return createNode(node, new InvalidExpression(extract(kids)), GeneralExpressionType.ERROR, kids, context);
                } else {
                    // Child 0 holds the arguments; the creator builds the call node, using this
                    // provider to build them.
                    return fc.createFunctionNode(node, node.getChild(0), this, context, reporter);
                }
            }
            case 12: {
                return DefinedFunction.register(value, node, this, context, reporter);
            }
            case 29:
                return FunctionEvaluator.createFunctionalNode(null, null, node, this, context, reporter);
            case 48: {
                // The operator text picks one of the four INEQ_MAP entries.
                return createBinary(node, INEQ_MAP.get(value), context, reporter);
            }
            case 23:
            case 26:
            case 28:
            case 40: {
                // Child 0 is the tested value and child 1 holds the candidate list.
                SemanticsNode left = createNode(node.getChild(0), context, reporter);
                SemanticsNode[] set = createChildren(node.getChild(1), context, reporter);
                IGeneralExpression exp;

                // Types 23 and 40 pass false as the last InExpression argument, and 26 and 28 pass
                // true. Types 40 and 28 then wrap the test in NotExpression, so type 28 yields
                // NotExpression(InExpression(left, set, true)).
                if (type == 23 || type == 40) {
                    exp = new InExpression(left.getExpression(), extract(set), false);
                } else {
                    exp = new InExpression(left.getExpression(), extract(set), true);
                }
                if (type == 40 || type == 28) {
                    exp = new NotExpression(exp);
                }

                // The list gets its own ARGS node, so the tree keeps the parser's two children.
                return createNode(node, exp, GeneralExpressionType.BINARY, new SemanticsNode[]{
                                    left, createNode(node.getChild(1), new InvalidExpression(extract(set)),
                                            GeneralExpressionType.ARGS, set, context),
                                }, context);
            }
            case 24: {
                // Integer text within the int range becomes an int literal, and anything larger a
                // BigInteger literal. For example, 42 becomes an int, while 2147483648 is one past
                // Integer.MAX_VALUE and stays a BigInteger.
                BigInteger bi = new BigInteger(value);
                if (bi.compareTo(MIN_INT) >= 0 && bi.compareTo(MAX_INT) <= 0) {
                    return createLiteralNode(node, new Literal(bi.intValue()), context);
                } else {
                    return createLiteralNode(node, new Literal(bi), context);
                }
            }
            case 22:
                return createBinary(node, BinaryOperator.IDIV, context, reporter);
            case 25:
                return createBinary(node, BinaryOperator.IS, context, reporter);
            case 27:
                return createBinary(node, BinaryOperator.IS_NOT, context, reporter);
            case 32:
                // Drops the last character of the text and parses the rest as a BigInteger; this
                // literal is never narrowed to int.
                return createLiteralNode(node, new Literal(new BigInteger(value.substring(0, value.length() - 1))), context);
            case 33: {
                // One child means unary negation; two children mean subtraction.
                if (node.getChildCount() == 1) {
                    SemanticsNode parent = createNode(node.getChild(0), context, reporter);
                    return createNode(node,
                            new NegExpression(parent.getExpression()), GeneralExpressionType.UNARY,
                            new SemanticsNode[]{parent}, context);
                } else {
                    return createBinary(node, BinaryOperator.MINUS, context, reporter);
                }
            }
            case 34:
                return createBinary(node, BinaryOperator.MOD, context, reporter);
            case 35:
                return createBinary(node, BinaryOperator.MUL, context, reporter);
            case 39: {
                SemanticsNode parent = createNode(node.getChild(0), context, reporter);
                return createNode(node, new NotExpression(parent.getExpression()), GeneralExpressionType.UNARY,
                                new SemanticsNode[]{parent}, context);
            }

            case 38:
                return createBinary(node, BinaryOperator.NEQ, context, reporter);
            case 41:
                return createLiteralNode(node, Literal.NULL, context);
            case 42:
                return createBinary(node, BinaryOperator.OR, context, reporter);
            case 49:
                return SequenceExpression.createNode(node, this, context, reporter);
            case 51:
                // An escape error in the string text becomes an ExpressionConfigException with the
                // invalidLiteral key.
                try {
                    return createLiteralNode(node, new Literal(LexerUtil.extractStringWithException(value, true)), context);
                } catch (StringEscapes.EscapingException e) {
                    throw new ExpressionConfigException("tasks.expressions.invalidLiteral", e.getMessage());
                }
            case 52:
                return createLiteralNode(node, Literal.TRUE, context);
            case 54:
                return createLiteralNode(node, Literal.UNKNOWN, context);
            case 57:
                return createBinary(node, BinaryOperator.XOR, context, reporter);

            case 15:
                // The error is reported here, but the node is typed EMPTY rather than ERROR.
                CompilerMessageHelper.addSemanticError(reporter, node, "tasks.expressions.antlr.missingExpr");
                return createNode(node, new InvalidExpression(), GeneralExpressionType.EMPTY, null, context);

            // Builds every child of this node itself and returns them under an ERROR node.
            case 0: {
                SemanticsNode[] kids = createChildren(node, context, reporter);
                return createNode(node, new InvalidExpression(extract(kids)), GeneralExpressionType.ERROR, kids, context);
            }

            default:
                // Any other token type is an internal error, which the public createNode turns
                // into an ERROR node.
                throw new ExpressionConfigException("tasks.expressions.internal.unknown_element", node);
        }
    }

    /**
     * Builds both operands first, left then right, each through the public createNode, so their
     * errors are reported without stopping this node. If BinaryExpression rejects the pair with an
     * ExpressionConfigException, the error is reported and an ERROR node still keeps both operand
     * nodes as children.
     */
    private SemanticsNode createBinary(IParserNode node, BinaryOperator bop, ISemanticContext context, ISemanticProvider.IErrorReporter reporter) {
        SemanticsNode[] ops = new SemanticsNode[]{
                createNode(node.getChild(0), context, reporter),
                createNode(node.getChild(1), context, reporter),
        };

        try {
            return createNode(node, new BinaryExpression(bop, ops[0].getExpression(), ops[1].getExpression()),
                    GeneralExpressionType.BINARY,
                    ops, context);
        } catch (ExpressionConfigException e) {
            CompilerMessageHelper.addSemanticError(reporter, node, e);
            return createNode(node, new InvalidExpression(ops[0].getExpression(), ops[1].getExpression()),
                    GeneralExpressionType.ERROR, ops, context);
        }
    }

    /**
     * Builds one node per child in index order; a node with no children gives an empty array.
     */
    private SemanticsNode[] createChildren(IParserNode node, ISemanticContext context, ISemanticProvider.IErrorReporter reporter) throws ExpressionConfigException {
        SemanticsNode[] out = new SemanticsNode[node.getChildCount()];
        for (int i = 0; i < out.length; i++) {
            out[i] = createNode(node.getChild(i), context, reporter);
        }
        return out;
    }

    /**
     * Returns the nodes' expressions in the same order, for the expression constructors that take
     * arrays.
     */
    private static IGeneralExpression[] extract(SemanticsNode[] nodes) {
        IGeneralExpression[] out = new IGeneralExpression[nodes.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = nodes[i].getExpression();
        }
        return out;
    }

    /**
     * Literals are leaves, so the node gets no children.
     */
    private SemanticsNode createLiteralNode(IParserNode pn, Literal exp, ISemanticContext context) {
        return createNode(pn, exp, GeneralExpressionType.LITERAL, null, context);
    }
}
