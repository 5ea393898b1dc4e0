/*
 * Evaluates a function argument on each element of a delimiter-separated set string and folds the
 * results into a sum, a mapped set string or a filtered set string. createFunctionNode checks the
 * arguments (set, optional separator, function) and builds a SetIteratingFunctor. That functor
 * holds a prototype accumulator from its ISetAccumulatorProvider. Each SetIteratinInstance
 * evaluation evaluates the set expression, then calculate splits the string, calls the function
 * per element and feeds a fresh accumulator copy. registerAll registers the three variants sumExp,
 * mapExp and filterExp.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.compile.IFunctionCreator;
import com.garnolor.dqc.expressions.compile.IFunctionEvaluator;
import com.garnolor.dqc.expressions.compile.IParserNode;
import com.garnolor.dqc.expressions.compile.ISemanticContext;
import com.garnolor.dqc.expressions.compile.ISemanticProvider;
import com.garnolor.dqc.expressions.model.GeneralExpressionType;
import com.garnolor.dqc.expressions.model.SemanticsNode;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.AbstractExpressionInstance;
import com.garnolor.dqc.expressions.model.elements.FunctionEvaluator;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Factory of functions that evaluate an expression on every element of a set and accumulate the results.
 */
public class SetIteratingFunctorFactory extends SetFunctorFactoryBase implements IFunctionCreator {

    /**
     * Holds the running state of one set evaluation; callers keep one prototype and take a fresh,
     * empty copy from createNew for every evaluation, so state never leaks between evaluations.
     */
    public interface ISetAccumulator {
        /**
         * Adds a result of function executed on a specific value of a set element.
         *
         * @param result       result of function execution on the specific value of the set element (may be <code>null</code>).
         * @param elementValue current set element (substring of parsed string containing the set)
         * @param elementType  the separator of the set elements
         * @return <code>true</code> if the accumulator is already set to end (i.e., further values (even null) would not change the result)
         */
        boolean accumulate(Object result, String elementValue, String elementType);

        /**
         * Read once after iteration stops, and also when the set string is null and nothing was
         * accumulated, so it must return a sensible value for an untouched accumulator.
         */
        Object getResult();

        ISetAccumulator createNew();
    }

    /**
     * Ties a set function variant to its types: which return types the function argument may have,
     * what type the whole call then returns, and which accumulator handles those values.
     */
    public interface ISetAccumulatorProvider {
        DataTypeEnum[] getAllowedElementTypes();

        DataTypeEnum getResultType(DataTypeEnum elementType);

        ISetAccumulator createAccumulator(DataTypeEnum elementType);
    }

    /**
     * The functional argument takes exactly one parameter, a string, which receives each set
     * element in turn.
     */
    private static final DataTypeEnum[] FUNC_ARGS = new DataTypeEnum[]{DataTypeEnum.STRING};
    /**
     * Stateless accumulator used when the provider gets a null element type; it never stops early
     * and always yields null, so createNew can hand out the same instance.
     */
    private static final ISetAccumulator NULL_ACCUMULATOR = new ISetAccumulator() {
        @Override
        public boolean accumulate(Object result, String elementValue, String elementType) {
            return false;
        }

        @Override
        public Object getResult() {
            return null;
        }

        @Override
        public ISetAccumulator createNew() {
            return this;
        }
    };

    /**
     * Shared by the signatures built in the constructor, by the functional-argument check in
     * createFunctionNode and by every functor this factory creates.
     */
    private final ISetAccumulatorProvider accumProvider;

    /**
     * Registers one signature per allowed element type, with that type's result type as the return
     * type; for the sum provider that gives three signatures whose return type matches the
     * function type.
     */
    protected SetIteratingFunctorFactory(String name, final ISetAccumulatorProvider accumProvider) {
        super(name);
        this.accumProvider = accumProvider;
        final DataTypeEnum[] ets = accumProvider.getAllowedElementTypes();
        for (int i = 0; i < ets.length; i++) {
            super.addSignature(accumProvider.getResultType(ets[i]).toString().toLowerCase(), "string set[, string separator], " + ets[i].toString() + " function");
        }
    }

    @Override
    public SemanticsNode createFunctionNode(IParserNode funcNode, IParserNode argsNode,
                                            ISemanticProvider provider, ISemanticContext context, ISemanticProvider.IErrorReporter erh) {
        // argNodes keeps the semantic nodes for the created function node, and argExps keeps their
        // optimized expressions for type checks and for building the functor.
        SemanticsNode[] argNodes = new SemanticsNode[argsNode.getChildCount()];
        IGeneralExpression[] argExps = new IGeneralExpression[argNodes.length];
        // Starts past the last index so that, when no argument is functional, the later check
        // on funcArgPos fails and the arguments are reported as invalid.
        int funcArgPos = argExps.length;

        // parse arguments
        for (int i = 0; i < argExps.length; i++) {
            IParserNode argNode = argsNode.getChild(i);
            // node type of a functional argument
            if (argNode.getType() == 29) {
                // The functional node is compiled against FUNC_ARGS and may only return one of the
                // provider's allowed element types.
                argNodes[i] = FunctionEvaluator.createFunctionalNode(FUNC_ARGS, accumProvider.getAllowedElementTypes(), argsNode.getChild(i),
                        provider, context, erh);
                // If more than one argument is functional, the last one is recorded, and the
                // position checks below then decide whether the call is valid.
                funcArgPos = i;
            } else {
                argNodes[i] = provider.createNode(argNode, context, erh);
            }
            argExps[i] = argNodes[i].getExpression().optimize();
        }

        // Accepted arguments: set string, optional separator string, then the function; without
        // a separator the default single space is used.
        if (((argExps.length == 3 && funcArgPos == 2 && argExps[1].getType().isString()) || (argExps.length == 2 && funcArgPos == 1))
                && argExps[0].getType().isString()) {
            // With three arguments the separator must come from argument 1 through
            // getOptionalConstantArgument, with a single space as the default; with two arguments
            // a space is used directly.
            String sep = funcArgPos == 2 ? getOptionalConstantArgument(argExps, new int[]{1}, funcArgPos, DataTypeEnum.STRING, " ", erh, funcNode) : " ";
            // An empty separator would make indexOf in calculate return the current position every
            // time, so p would never advance; it is replaced by a space.
            if (sep == null || sep.length() == 0) {
                sep = " ";
            }
            // The set expression, the separator and the function are bound into one functor whose
            // result type comes from the accumulator provider.
            return provider.createNode(funcNode, new SetIteratingFunctor(argExps[0], sep, new FunctionEvaluator(argExps[funcArgPos]), accumProvider), GeneralExpressionType.FUNCTION, argNodes, context);
        }

        // invalid arguments
        addArgumentsError(erh, funcNode, argExps);
        // Reached for a wrong argument count, a non-string set or separator, or a function not in
        // the last position.
        return createErrorResult(funcNode, argExps, argNodes, provider, context);
    }

    @Override
    public IGeneralFunctor createFunctor(IGeneralExpression[] args) throws ExpressionConfigException {
        // Functors of this factory are built in createFunctionNode; this entry point throws
        // IllegalStateException.
        throw new IllegalStateException("don't call me");
    }

    /**
     * Splits str at each occurrence of sep and evaluates the function per element. Example:
     * "a,b,c" with sep "," gives p=0,p2=1 "a"; p=2,p2=3 "b"; p=4,p2=-1 "c" and stops. Adjacent
     * separators give empty elements, and an empty str yields one empty element.
     */
    private static Object calculate(final String str, final String sep, final IObject[] recs, final IExpressionEvaluationContext evalContext,
                                    final IFunctionEvaluator.IFunctionEvaluatorInstance evaluator, final ISetAccumulator accumulator) {
        // A null set skips the function entirely; a fresh sum accumulator then yields zero, while
        // map and filter yield null.
        if (str == null) {
            return accumulator.getResult();
        }
        // One argument array is reused for every element, so the function must not keep a
        // reference to it across calls.
        final Object[] arg = new Object[1];
        for (int p = 0, p2 = 0; ; p = p2 + sep.length()) {
            p2 = str.indexOf(sep, p);
            if (p2 < 0) {
                final String elem = str.substring(p);
                // The element text goes through StringUtil.nullify before being passed to the
                // function, while the accumulator receives the raw text.
                arg[0] = StringUtil.nullify(elem);
                // This is the last element, so the accumulator's early-stop flag is ignored and
                // the loop ends anyway.
                accumulator.accumulate(evaluator.evaluate(arg, recs, evalContext), elem, sep);
                break;
            } else {
                final String elem = str.substring(p, p2);
                arg[0] = StringUtil.nullify(elem);
                // An accumulator returning true, such as a sum that met a null result, stops the
                // split before the remaining elements are evaluated.
                if (accumulator.accumulate(evaluator.evaluate(arg, recs, evalContext), elem, sep)) {
                    break;
                }
            }
        }
        return accumulator.getResult();
    }

    /**
     * Performs computations on set string subelements.
     */
    protected static class SetIteratingFunctor implements IGeneralFunctor {
        private final IGeneralExpression expression;
        private final String sep;
        private final IFunctionEvaluator func;
        private final RuntimeDataType type;
        /**
         * Prototype only; each evaluation works on a copy from createNew, so this instance is
         * shared by every instance of the functor.
         */
        private final ISetAccumulator accumProto;

        protected SetIteratingFunctor(IGeneralExpression expression, String sep, IFunctionEvaluator func, final ISetAccumulatorProvider accumProvider) {
            // The set expression is optimized once here, even though createFunctionNode already
            // passed an optimized one.
            this.expression = expression.optimize();
            this.sep = sep;
            this.func = func;
            final DataTypeEnum funcType = func.getType().toEnum();
            // The whole call's type follows the function's return type; with the sum provider an
            // integer function gives an integer result.
            this.type = RuntimeDataType.valueOf(accumProvider.getResultType(funcType));
            // Created once per functor from the function's type; for sum this picks the integer,
            // long or float accumulator.
            this.accumProto = accumProvider.createAccumulator(funcType);
        }

        @Override
        public RuntimeDataType getType() {
            return this.type;
        }

        @Override
        public IGeneralExpression optimize() {
            return this;
        }

        @Override
        public void acceptVisitor(final IExpressionTreeVisitor visitor) {
            visitor.visitPreorder(this);
            this.expression.acceptVisitor(visitor);
            this.func.acceptVisitor(visitor);
            visitor.visitPostorder(this);
        }

        @Override
        public IGeneralExpression.IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
            // Each execution context gets its own instances of the set expression and the function
            // evaluator.
            return new SetIteratinInstance(this, ctx);
        }

    }

    /**
     * Runtime form of SetIteratingFunctor bound to one execution context.
     */
    protected static class SetIteratinInstance extends AbstractExpressionInstance {
        private final IGeneralExpression.IGeneralExpressionInstance instance;
        private final IFunctionEvaluator.IFunctionEvaluatorInstance evaluator;
        private final ISetAccumulator accumProto;
        private final String sep;

        protected SetIteratinInstance(final SetIteratingFunctor sif, final IExpressionExecutionContext ctx) {
            this.instance = sif.expression.createInstance(ctx);
            // The function evaluator instance is reused for every element of every evaluation in
            // this context.
            this.evaluator = sif.func.createInstance(ctx);
            this.accumProto = sif.accumProto;
            this.sep = sif.sep;
        }

        @Override
        public void acceptVisitor(final IExpressionInstanceTreeVisitor visitor) {
            visitor.visitPreorder(this);
            this.instance.acceptVisitor(visitor);
            visitor.visitPostorder(this);
        }

        @Override
        public Object evaluate(final IObject[] rec, final IExpressionEvaluationContext evalContext) {
            // The set expression is string-typed, as checked in createFunctionNode, so the cast
            // holds; null passes through to calculate.
            final String str = (String) this.instance.evaluate(rec, evalContext);
            // createNew gives each evaluation a zeroed accumulator, so repeated evaluations of the
            // same instance do not add up.
            return calculate(str, sep, rec, evalContext, evaluator, accumProto.createNew());
        }

    }

    /**
     * Sum variant: the function must return integer, long or float, and the sum has that same
     * type.
     */
    private static final ISetAccumulatorProvider SUM_PROVIDER = new ISetAccumulatorProvider() {
        final private DataTypeEnum[] ELEM_TYPES = new DataTypeEnum[]{DataTypeEnum.INTEGER, DataTypeEnum.LONG, DataTypeEnum.FLOAT};

        @Override
        public DataTypeEnum[] getAllowedElementTypes() {
            return ELEM_TYPES;
        }

        @Override
        public DataTypeEnum getResultType(final DataTypeEnum elementType) {
            return elementType;
        }

        @Override
        public ISetAccumulator createAccumulator(final DataTypeEnum elementType) {
            // A null type gets the null-yielding accumulator instead of an exception.
            if (elementType == null) {
                return NULL_ACCUMULATOR;
            }
            if (DataTypeEnum.INTEGER.equals(elementType)) {
                return new SumIntegerAccumulator();
            }
            if (DataTypeEnum.LONG.equals(elementType)) {
                return new SumLongAccumulator();
            }
            if (DataTypeEnum.FLOAT.equals(elementType)) {
                return new SumFloatAccumulator();
            }
            // Reached for a type outside ELEM_TYPES.
            throw new IllegalArgumentException("invalid element type " + elementType);
        }

    };
    /**
     * Map variant: the function returns a string per element, and the results are joined back into
     * a set string.
     */
    private static ISetAccumulatorProvider MAP_PROVIDER = new ISetAccumulatorProvider() {

        final private DataTypeEnum[] ELEM_TYPES = new DataTypeEnum[]{DataTypeEnum.STRING};

        @Override
        public DataTypeEnum[] getAllowedElementTypes() {
            return ELEM_TYPES;
        }

        @Override
        public DataTypeEnum getResultType(final DataTypeEnum elementType) {
            return DataTypeEnum.STRING;
        }

        @Override
        public ISetAccumulator createAccumulator(final DataTypeEnum elementType) {
            // The element type is ignored; every call returns a new MapAccumulator.
            return new MapAccumulator();
        }
    };

    /**
     * Filter variant: the function returns a boolean per element, and the elements it accepts form
     * the resulting set string.
     */
    private static ISetAccumulatorProvider FILTER_PROVIDER = new ISetAccumulatorProvider() {

        final private DataTypeEnum[] ELEM_TYPES = new DataTypeEnum[]{DataTypeEnum.BOOLEAN};

        @Override
        public DataTypeEnum[] getAllowedElementTypes() {
            return ELEM_TYPES;
        }

        @Override
        public DataTypeEnum getResultType(final DataTypeEnum elementType) {
            return DataTypeEnum.STRING;
        }

        @Override
        public ISetAccumulator createAccumulator(final DataTypeEnum elementType) {
            if (elementType == null) {
                return NULL_ACCUMULATOR;
            }
            return new FilterAccumulator();
        }
    };

    /**
     * Registers the three variants through SetFunctions.registerWithPrefix under the names sumExp,
     * mapExp and filterExp.
     */
    public static void registerAll() {
        SetFunctions.registerWithPrefix(new SetIteratingFunctorFactory("sumExp", SUM_PROVIDER));
        SetFunctions.registerWithPrefix(new SetIteratingFunctorFactory("mapExp", MAP_PROVIDER));
        SetFunctions.registerWithPrefix(new SetIteratingFunctorFactory("filterExp", FILTER_PROVIDER));
    }

    /**
     * Subclasses should implement accumulation and result collecting methods; a <code>null</code> function result makes the whole result invalid (<code>null</code>).
     */
    protected static abstract class SumAccumulator implements ISetAccumulator {

        /**
         * Set once a null function result is seen and never cleared, so the sum stays null for the
         * rest of that evaluation.
         */
        private boolean invalid;

        public SumAccumulator() {
            super();
            this.invalid = false;
        }

        @Override
        public boolean accumulate(final Object result, String elementValue, String elementType) {
            // A null result makes the whole sum null and returns true, so calculate stops
            // evaluating further elements.
            if (result == null) {
                this.invalid = true;
                return true;
            } else {
                this.accumulate(result);
                return false;
            }
        }

        @Override
        public Object getResult() {
            return this.invalid ? null : this.result();
        }

        abstract protected void accumulate(final Object value);

        abstract protected Object result();

    }

    /**
     * Sums with Java int arithmetic, so totals beyond Integer.MAX_VALUE wrap around; a fresh
     * instance yields 0.
     */
    private static class SumIntegerAccumulator extends SumAccumulator {

        private int sum;

        public SumIntegerAccumulator() {
            super();
            this.sum = 0;
        }

        @Override
        public void accumulate(final Object value) {
            this.sum += (Integer) value;
        }

        @Override
        public Object result() {
            return this.sum;
        }

        @Override
        public ISetAccumulator createNew() {
            return new SumIntegerAccumulator();
        }

    }

    /**
     * Sums values cast to BigInteger, starting from BigInteger.ZERO, so the total has no fixed
     * bound.
     */
    private static class SumLongAccumulator extends SumAccumulator {

        private BigInteger sum;

        public SumLongAccumulator() {
            super();
            this.sum = BigInteger.ZERO;
        }

        @Override
        public void accumulate(final Object value) {
            this.sum = this.sum.add((BigInteger) value);
        }

        @Override
        public Object result() {
            return this.sum;
        }

        @Override
        public ISetAccumulator createNew() {
            return new SumLongAccumulator();
        }

    }

    /**
     * Sums values cast to BigDecimal, starting from BigDecimal.ZERO, so no rounding happens during
     * addition.
     */
    private static class SumFloatAccumulator extends SumAccumulator {

        private BigDecimal sum;

        public SumFloatAccumulator() {
            super();
            this.sum = BigDecimal.ZERO;
        }

        @Override
        public void accumulate(final Object value) {
            this.sum = this.sum.add((BigDecimal) value);
        }

        @Override
        public Object result() {
            return this.sum;
        }

        @Override
        public ISetAccumulator createNew() {
            return new SumFloatAccumulator();
        }

    }

    /**
     * Joins function results with the set separator; elementType carries that separator, as
     * calculate passes sep there.
     */
    private static class MapAccumulator implements ISetAccumulator {
        private StringBuilder sb;
        private boolean appendSep;

        public MapAccumulator() {
            this.sb = new StringBuilder();
            this.appendSep = false;
        }

        @Override
        public boolean accumulate(Object result, String elementValue, String elementType) {
            // The separator goes before every element after the first, even one whose result is
            // null. Results "x", null, "z" give "x  z" with a space separator.
            if (this.appendSep) {
                this.sb.append(elementType);
            } else {
                this.appendSep = true;
            }
            if (result != null) {
                this.sb.append((String) result);
            }
            return false;
        }

        @Override
        public Object getResult() {
            // Null when nothing was appended, for example for a single element with a null result;
            // two null results still give one separator string.
            return this.sb.length() == 0 ? null : this.sb.toString();
        }

        @Override
        public ISetAccumulator createNew() {
            return new MapAccumulator();
        }

    }

    /**
     * Keeps the original element texts whose function result is true and joins them with the
     * separator.
     */
    private static class FilterAccumulator implements ISetAccumulator {
        private StringBuilder sb;
        private boolean appendSep;

        public FilterAccumulator() {
            this.sb = new StringBuilder();
            this.appendSep = false;
        }

        @Override
        public boolean accumulate(Object result, String elementValue, String elementType) {
            // Null and false both drop the element. For "a b c" with results true, null, true the
            // result is "a c".
            if (result != null && (Boolean) result) {
                if (this.appendSep) {
                    this.sb.append(elementType);
                } else {
                    this.appendSep = true;
                }
                // The raw element text is appended, not its nullified form, so kept elements
                // appear exactly as in the input set.
                this.sb.append(elementValue);
            }
            return false;
        }

        @Override
        public Object getResult() {
            // Null when no element was kept.
            return this.sb.length() == 0 ? null : this.sb.toString();
        }

        @Override
        public ISetAccumulator createNew() {
            return new FilterAccumulator();
        }

    }

}
