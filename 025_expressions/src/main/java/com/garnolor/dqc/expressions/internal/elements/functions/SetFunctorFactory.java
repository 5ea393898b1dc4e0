package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.SetUtil;
import com.garnolor.dqc.commons.util.StringSetUtil;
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
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.ExpressionUtil;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;

import java.util.function.BiPredicate;

/**
 * Function creator assigned to the set function bodies which have two string expressions as arguments, followed by an optional separator with optional
 * multiset switch. Many functions are produced from this creator, depending on the registered evaluators and calculators.
 *
 */
public class SetFunctorFactory extends SetFunctorFactoryBase implements IFunctionCreator {

    private static final String DEFSEP = " ";
    private static final DataTypeEnum[] FUNC_ARGS = {DataTypeEnum.STRING, DataTypeEnum.STRING};
    private static final DataTypeEnum[] RET_TYPES = {DataTypeEnum.BOOLEAN};

    /**
     * Evaluator for intersection.
     */
    private static final IEvalSet ES_INTER = new IEvalSet() {
        /** {@inheritDoc} */
        @Override
        public int evaluate(SetUtil.Cards card) {
            return card.intersection;
        }

        /** {@inheritDoc} */
        @Override
        public String[] evaluate(SetUtil.Result<String> result) {
            return result.intersA;
        }
    };

    /**
     * Evaluator for union.
     */
    private static final IEvalSet ES_UNION = new IEvalSet() {
        /** {@inheritDoc} */
        @Override
        public int evaluate(SetUtil.Cards card) {
            // This is inclusion-exclusion: |A∪B| = |A| + |B| − |A∩B|. For example, with cardA 3,
            // cardB 4 and an intersection of 2, the result is 5.
            return card.cardA + card.cardB - card.intersection;
        }

        /** {@inheritDoc} */
        @Override
        public String[] evaluate(SetUtil.Result<String> result) {
            // Elements come out in the order: those only in A, then the shared ones, then those
            // only in B.
            return ArrayUtil.joinArrays(String.class, result.remainA, result.intersA, result.remainB);
        }
    };

    /**
     * Evaluator for difference.
     */
    private static final IEvalSet ES_DIFF = new IEvalSet() {
        /** {@inheritDoc} */
        @Override
        public int evaluate(SetUtil.Cards card) {
            return card.remainA;
        }

        /** {@inheritDoc} */
        @Override
        public String[] evaluate(SetUtil.Result<String> result) {
            return result.remainA;
        }
    };

    /**
     * Evaluator for symmetric difference.
     */
    private static final IEvalSet ES_SYMDIFF = new IEvalSet() {
        /** {@inheritDoc} */
        @Override
        public int evaluate(SetUtil.Cards card) {
            return card.remainA + card.remainB;
        }

        /** {@inheritDoc} */
        @Override
        public String[] evaluate(SetUtil.Result<String> result) {
            return ArrayUtil.joinArrays(String.class, result.remainA, result.remainB);
        }
    };

    /**
     * Calculator based on the standard algorithm for sets.
     */
    private static final ISetCalculator CS_SET = new ISetCalculator() {
        /** {@inheritDoc} */
        @Override
        public SetUtil.Cards calculateCards(String set1, String set2, String sep, boolean multiSet, BiPredicate<String, String> comp) {
            return StringSetUtil.calculateIntersetCard(set1, set2, sep, multiSet, comp);
        }

        /** {@inheritDoc} */
        @Override
        public SetUtil.Result<String> calculateResult(String set1, String set2, String sep, boolean multiSet, BiPredicate<String, String> comp) {
            return StringSetUtil.calculateIntersetResult(set1, set2, sep, multiSet, comp);
        }
    };

    /**
     * Calculator based on the longest common subsequence.
     */
    private static final ISetCalculator CS_LCS = new ISetCalculator() {
        /** {@inheritDoc} */
        @Override
        public SetUtil.Cards calculateCards(String set1, String set2, String sep, boolean multiSet, BiPredicate<String, String> comp) {
            return StringSetUtil.calculateLcs(set1, set2, sep, multiSet, comp);
        }

        /** {@inheritDoc} */
        @Override
        public SetUtil.Result<String> calculateResult(String set1, String set2, String sep, boolean multiSet, BiPredicate<String, String> comp) {
            return StringSetUtil.calculateLcsResult(set1, set2, sep, multiSet, comp);
        }
    };

    private final ISetCalculator calculator;
    private final IEvalSet evaluator;
    private final boolean card;
    private final boolean allowExt;
    private final boolean allowComp;

    /**
     * Constructor for the result functions.
     *
     * @param name the name of the function
     * @param calculator the calculator
     * @param evaluator the evaluator
     * @param allowComp if custom comparator is allowed
     */
    private SetFunctorFactory(String name, ISetCalculator calculator, IEvalSet evaluator, boolean allowComp) {
        // The string-result variant never takes a singularity argument, so allowExt is fixed to
        // false.
        super(name);
        this.card = false;
        this.calculator = calculator;
        this.evaluator = evaluator;
        this.allowExt = false;
        this.allowComp = allowComp;
        // The signature text is only for display. The actual argument matching is done in
        // createFunctionNode.
        addSignature("string", "string set1, string set2[, string separator][, boolean multiset]" + (allowComp ? "[, comparator]" : ""));
    }

    /**
     * Constructor for the cardinality functions.
     *
     * @param name the name of the function
     * @param calculator the calculator
     * @param evaluator the evaluator
     * @param allowExt if there is an extreme value for case if intersection is zero
     * @param allowComp if custom comparator is allowed
     */
    private SetFunctorFactory(String name, ISetCalculator calculator, IEvalSet evaluator, boolean allowExt, boolean allowComp) {
        super(name);
        this.card = true;
        this.calculator = calculator;
        this.evaluator = evaluator;
        this.allowExt = allowExt;
        this.allowComp = allowComp;
        addSignature("integer", "string set1, string set2[, string separator][, boolean multiset]" + (allowExt ? "[, integer singularity]" : "") + (allowComp ? "[, comparator]" : ""));
    }

    /** {@inheritDoc} */
    @Override
    public SemanticsNode createFunctionNode(IParserNode funcNode, IParserNode argsNode, ISemanticProvider provider, ISemanticContext context, ISemanticProvider.IErrorReporter reporter) {
        SemanticsNode[] argNodes = new SemanticsNode[argsNode.getChildCount()];
        IGeneralExpression[] argExps = new IGeneralExpression[argNodes.length];
        int funcArgPos = argExps.length;
        for (int i = 0; i < argExps.length; i++) {
            IParserNode argNode = argsNode.getChild(i);
            // a function body argument serves as the comparator
            if (argNode.getType() == 29) {
                argNodes[i] = FunctionEvaluator.createFunctionalNode(FUNC_ARGS, RET_TYPES, argsNode.getChild(i), provider, context, reporter);
                // If several function bodies were given, the last one wins here. The check below
                // then rejects the call unless that one is the final argument.
                funcArgPos = i;
            } else {
                argNodes[i] = provider.createNode(argNode, context, reporter);
            }
            // Arguments are optimized here so that constant separator, multiset and singularity
            // values become literals, which getOptionalConstantArgument requires.
            argExps[i] = argNodes[i].getExpression().optimize();
        }
        // The call is rejected unless both leading arguments are strings, a comparator appears
        // exactly when this variant allows one, and the comparator, if present, is the last
        // argument. For example, intersectionExp(a, b) is rejected because it lacks the
        // comparator, and intersection(a, b, fn) is rejected because it has one.
        if (
            argExps.length < 2
            || !argExps[0].getType().isString()
            || !argExps[1].getType().isString()
            || (funcArgPos < argExps.length) != allowComp
            || (funcArgPos < (argExps.length - 1))
        ) {
            addArgumentsError(reporter, funcNode, argExps);
            return createErrorResult(funcNode, argExps, argNodes, provider, context);
        }

        // This is a one-element array so that getOptionalConstantArgument can advance the shared
        // position. Scanning starts after the two set arguments.
        int[] opt = {2};
        //
        // getting optional arguments
        //
        String sep = getOptionalConstantArgument(argExps, opt, funcArgPos, DataTypeEnum.STRING, DEFSEP, reporter, funcNode);
        // An empty separator would not split the input, so it falls back to the single space, the
        // same as when no separator is given.
        if (sep == null || sep.length() == 0) sep = DEFSEP;

        boolean multiSet = getOptionalConstantArgument(argExps, opt, funcArgPos, DataTypeEnum.BOOLEAN, false, reporter, funcNode);

        // This stays null unless the variant allows a singularity value and one is given. Null
        // means a zero intersection is still computed normally.
        Integer extrem = null;
        if (allowExt) {
            extrem = getOptionalConstantArgument(argExps, opt, funcArgPos, DataTypeEnum.INTEGER, null, reporter, funcNode);
        }

        //
        // checking that we used all arguments but the arguments of an embedded function
        //
        if (opt[0] < funcArgPos) {
            addArgumentsError(reporter, funcNode, argExps);
            return createErrorResult(funcNode, argExps, argNodes, provider, context);
        }

        //
        // creating the result expression
        //
        IFunctionEvaluator eval = null;
        // The comparator is only passed when a function body was found. Otherwise the calculators
        // get a null comparator and use plain equality.
        if (funcArgPos < argExps.length) eval = new FunctionEvaluator(argExps[funcArgPos]);
        // Only the two set expressions are evaluated per record. The optional arguments are
        // already constants baked into the functor.
        IGeneralExpression[] args = {argExps[0], argExps[1]};
        IGeneralExpression functor;
        if (card) {
            functor = new SetFunctorCard(this.calculator, this.evaluator, args, sep, multiSet, extrem, eval);
        } else {
            functor = new SetFunctorString(this.calculator, this.evaluator, args, sep, multiSet, eval);
        }
        return provider.createNode(funcNode, functor, GeneralExpressionType.FUNCTION, argNodes, context);
    }

    /** {@inheritDoc} */
    @Override
    public IGeneralFunctor createFunctor(IGeneralExpression[] args) throws ExpressionConfigException {
        // Nodes are built only through createFunctionNode, because the optional constant arguments
        // must be resolved at compile time.
        throw new IllegalStateException("don't call me");
    }

    /**
     * Creates an optional comparator for the set intersection.
     *
     * @param evaluator the evaluator of the expression for when two elements of a set are equal
     * @param recs the data records
     * @param evalContext the evaluation context
     * @return the comparator or {@code null} if there is no evaluator
     */
    private static BiPredicate<String,String> createComparator(final IFunctionEvaluator.IFunctionEvaluatorInstance evaluator,
                                                               final IObject[] recs, final IExpressionEvaluationContext evalContext) {
        // A null comparator makes the calculator fall back to plain equality.
        if (evaluator == null) return null;
        return new BiPredicate<String, String>() {
            @Override
            public boolean test(String a, String b) {
                Object val = evaluator.evaluate(new Object[] {a, b}, recs, evalContext);
                // A comparator that evaluates to null counts as "not equal" rather than failing.
                return val == null ? false: (Boolean) val;
            }
        };
    }

    /**
     * Expression which produces string result.
     *
     */
    private static class SetFunctorString implements IGeneralFunctor {
        private final ISetCalculator calculator;
        private final IEvalSet evaluator;
        private final String sep;
        private final boolean multiSet;
        private final IFunctionEvaluator comp;
        private final IGeneralExpression[] expressions;

        /**
         * Creates the functor.
         * @param evaluator the evaluator
         * @param calculator the calculator
         * @param expressions the expressions
         * @param sep the separator
         * @param multiSet if should behave like a multiset
         * @param comp the comparator for the intersection
         */
        private SetFunctorString(ISetCalculator calculator, IEvalSet evaluator, IGeneralExpression[] expressions, String sep, boolean multiSet, IFunctionEvaluator comp) {
            this.calculator = calculator;
            this.evaluator = evaluator;
            this.sep = sep;
            this.multiSet = multiSet;
            this.comp = comp;
            this.expressions = expressions;
        }

        /** {@inheritDoc} */
        @Override
        public RuntimeDataType getType() {
            return RuntimeDataType.valueOf(DataTypeEnum.STRING);
        }

        /** {@inheritDoc} */
        @Override
        public IGeneralExpression optimize() {
            // Folding to a literal is allowed only when every argument is a literal. The loop
            // stops at the first non-literal, so later arguments stay unoptimized here.
            for (int i = 0; i < expressions.length; i++) {
                expressions[i] = expressions[i].optimize();
                if (!(expressions[i] instanceof Literal)) return this;
            }
            // A comparator blocks folding to a literal, because it is evaluated with the record
            // and context at runtime.
            if (comp != null) return this;
            return ExpressionUtil.createLiteral(this, getType());
        }

        /** {@inheritDoc} */
        @Override
        public void acceptVisitor(IExpressionTreeVisitor visitor) {
            visitor.visitPreorder(this);
            int i;
            for (i = 0; i < expressions.length; i++) {
                expressions[i].acceptVisitor(visitor);
            }
            if (comp != null) comp.acceptVisitor(visitor);
            visitor.visitPostorder(this);
        }

        /** {@inheritDoc} */
        @Override
        public IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
            IGeneralExpressionInstance[] instances = new IGeneralExpressionInstance[expressions.length];
            for (int i = 0; i < instances.length; i++) {
                instances[i] = expressions[i].createInstance(ctx);
            }

            return new SetFunctorInstance(
                instances,
                comp == null ? null : comp.createInstance(ctx)
            );
        }

        /**
         * The function instance.
         *
         */
        private class SetFunctorInstance extends AbstractExpressionInstance {
            private final IGeneralExpressionInstance[] instances;
            private final IFunctionEvaluator.IFunctionEvaluatorInstance compEval;

            /**
             * Creates functor for the expression.
             * @param instances the expressions
             * @param compEval the comparator
             */
            private SetFunctorInstance(IGeneralExpressionInstance[] instances, IFunctionEvaluator.IFunctionEvaluatorInstance compEval) {
                this.instances = instances;
                this.compEval = compEval;
            }

            /** {@inheritDoc} */
            @Override
            public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
                // The comparator instance is not visited here, unlike in the compile-time
                // acceptVisitor.
                visitor.visitPreorder(this);
                for (int i = 0; i < instances.length; i++) {
                    instances[i].acceptVisitor(visitor);
                }
                visitor.visitPostorder(this);
            }

            /** {@inheritDoc} */
            @Override
            public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
                // The casts rely on createFunctionNode having checked that both set arguments have
                // string type.
                String s1 = (String) instances[0].evaluate(rec, evalContext);
                String s2 = (String) instances[1].evaluate(rec, evalContext);
                String[] arr = evaluator.evaluate(calculator.calculateResult(s1, s2, sep, multiSet, createComparator(compEval, rec, evalContext)));
                // The result is joined with the same separator used to split the input, so it can
                // be fed back into another set function.
                return StringUtil.join(arr, sep);
            }
        }
    }

    /**
     * Expression which produces the cardinality as an integer result.
     *
     */
    private static class SetFunctorCard implements IGeneralFunctor {
        private final ISetCalculator calculator;
        private final IEvalSet evaluator;
        private final String sep;
        private final boolean multiSet;
        private final Integer extrem;
        private final IFunctionEvaluator comp;
        private final IGeneralExpression[] expressions;

        /**
         * Creates the functor.
         * @param evaluator the evaluator
         * @param calculator the calculator
         * @param expressions the expressions
         * @param sep the separator
         * @param multiSet if should behave like a multiset
         * @param extrem the extreme value
         * @param comp the comparator
         */
        private SetFunctorCard(ISetCalculator calculator, IEvalSet evaluator, IGeneralExpression[] expressions, String sep, boolean multiSet, Integer extrem, IFunctionEvaluator comp) {
            this.calculator = calculator;
            this.evaluator = evaluator;
            this.sep = sep;
            this.multiSet = multiSet;
            this.extrem = extrem;
            this.comp = comp;
            this.expressions = expressions;
        }

        /** {@inheritDoc} */
        @Override
        public RuntimeDataType getType() {
            return RuntimeDataType.valueOf(DataTypeEnum.INTEGER);
        }

        /** {@inheritDoc} */
        @Override
        public IGeneralExpression optimize() {
            // This follows the same folding rule as SetFunctorString: fold only when all arguments
            // are literals and there is no comparator.
            for (int i = 0; i < expressions.length; i++) {
                expressions[i] = expressions[i].optimize();
                if (!(expressions[i] instanceof Literal)) return this;
            }
            if (comp != null) return this;
            return ExpressionUtil.createLiteral(this, getType());
        }

        /** {@inheritDoc} */
        @Override
        public void acceptVisitor(IExpressionTreeVisitor visitor) {
            visitor.visitPreorder(this);
            int i;
            for (i = 0; i < expressions.length; i++) {
                expressions[i].acceptVisitor(visitor);
            }
            if (comp != null) comp.acceptVisitor(visitor);
            visitor.visitPostorder(this);
        }

        /** {@inheritDoc} */
        @Override
        public IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
            IGeneralExpressionInstance[] instances = new IGeneralExpressionInstance[expressions.length];
            for (int i = 0; i < instances.length; i++) {
                instances[i] = expressions[i].createInstance(ctx);
            }

            return new SetFunctorWithComparatorInstance(
                instances,
                comp == null ? null : comp.createInstance(ctx)
            );
        }

        /**
         * The function instance.
         *
         */
        private class SetFunctorWithComparatorInstance extends AbstractExpressionInstance {
            private final IGeneralExpressionInstance[] instances;
            private final IFunctionEvaluator.IFunctionEvaluatorInstance compEval;

            /**
             * Creates the instance.
             * @param instances the expressions
             * @param compEval the evaluator
             */
            private SetFunctorWithComparatorInstance(IGeneralExpressionInstance[] instances, IFunctionEvaluator.IFunctionEvaluatorInstance compEval) {
                this.instances = instances;
                this.compEval = compEval;
            }

            /** {@inheritDoc} */
            @Override
            public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
                visitor.visitPreorder(this);
                for (int i = 0; i < instances.length; i++) {
                    instances[i].acceptVisitor(visitor);
                }
                visitor.visitPostorder(this);
            }

            /** {@inheritDoc} */
            @Override
            public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
                String s1 = (String) instances[0].evaluate(rec, evalContext);
                String s2 = (String) instances[1].evaluate(rec, evalContext);
                SetUtil.Cards card = calculator.calculateCards(s1, s2, sep, multiSet, createComparator(compEval, rec, evalContext));
                // extreme value will be used when intersection is zero
                if (extrem != null && card.intersection == 0) {
                    return extrem;
                }
                // The value is boxed because the expression type is INTEGER and evaluate returns
                // an Object.
                return new Integer(evaluator.evaluate(card));
            }
        }
    }

    /**
     * Registers all set functions, which process strings with the plugin register.
     */
    public static void registerAll() {
        SetFunctions.registerWithAlias(new SetFunctorFactory("intersection", CS_SET, ES_INTER, false, false));
        SetFunctions.registerWithAlias(new SetFunctorFactory("union", CS_SET, ES_UNION, false, false));
        // Only difference-type cardinalities take the singularity argument. Intersection and union
        // are registered with allowExt false.
        SetFunctions.registerWithAlias(new SetFunctorFactory("difference", CS_SET, ES_DIFF, true, false));
        SetFunctions.registerWithAlias(new SetFunctorFactory("symmetricDifference", CS_SET, ES_SYMDIFF, true, false));

        SetFunctions.registerWithPrefix(new SetFunctorFactory("intersectionExp", CS_SET, ES_INTER, false, true));
        SetFunctions.registerWithPrefix(new SetFunctorFactory("unionExp", CS_SET, ES_UNION, false, true));
        SetFunctions.registerWithPrefix(new SetFunctorFactory("differenceExp", CS_SET, ES_DIFF, true, true));
        SetFunctions.registerWithPrefix(new SetFunctorFactory("symmetricDifferenceExp", CS_SET, ES_SYMDIFF, true, true));

        SetFunctions.registerWithPrefix(new SetFunctorFactory("intersectionResult", CS_SET, ES_INTER, false));
        SetFunctions.registerWithPrefix(new SetFunctorFactory("unionResult", CS_SET, ES_UNION, false));
        SetFunctions.registerWithPrefix(new SetFunctorFactory("differenceResult", CS_SET, ES_DIFF, false));
        SetFunctions.registerWithPrefix(new SetFunctorFactory("symmetricDifferenceResult", CS_SET, ES_SYMDIFF, false));

        SetFunctions.registerWithPrefix(new SetFunctorFactory("intersectionResultExp", CS_SET, ES_INTER, true));
        SetFunctions.registerWithPrefix(new SetFunctorFactory("unionResultExp", CS_SET, ES_UNION, true));
        SetFunctions.registerWithPrefix(new SetFunctorFactory("differenceResultExp", CS_SET, ES_DIFF, true));
        SetFunctions.registerWithPrefix(new SetFunctorFactory("symmetricDifferenceResultExp", CS_SET, ES_SYMDIFF, true));

        // There is no union variant for the LCS calculator.
        SetFunctions.registerWithPrefix(new SetFunctorFactory("lcsIntersection", CS_LCS, ES_INTER, false, false));
        SetFunctions.registerWithPrefix(new SetFunctorFactory("lcsDifference", CS_LCS, ES_DIFF, true, false));
        SetFunctions.registerWithPrefix(new SetFunctorFactory("lcsSymmetricDifference", CS_LCS, ES_SYMDIFF, true, false));

        SetFunctions.registerWithPrefix(new SetFunctorFactory("lcsIntersectionExp", CS_LCS, ES_INTER, false, true));
        SetFunctions.registerWithPrefix(new SetFunctorFactory("lcsDifferenceExp", CS_LCS, ES_DIFF, true, true));
        SetFunctions.registerWithPrefix(new SetFunctorFactory("lcsSymmetricDifferenceExp", CS_LCS, ES_SYMDIFF, true, true));

        SetFunctions.registerWithPrefix(new SetFunctorFactory("lcsIntersectionResult", CS_LCS, ES_INTER, false));
        SetFunctions.registerWithPrefix(new SetFunctorFactory("lcsDifferenceResult", CS_LCS, ES_DIFF, false));
        SetFunctions.registerWithPrefix(new SetFunctorFactory("lcsSymmetricDifferenceResult", CS_LCS, ES_SYMDIFF, false));

        SetFunctions.registerWithPrefix(new SetFunctorFactory("lcsIntersectionResultExp", CS_LCS, ES_INTER, true));
        SetFunctions.registerWithPrefix(new SetFunctorFactory("lcsDifferenceResultExp", CS_LCS, ES_DIFF, true));
        SetFunctions.registerWithPrefix(new SetFunctorFactory("lcsSymmetricDifferenceResultExp", CS_LCS, ES_SYMDIFF, true));
    }

    /**
     * Set calculator.
     *
     */
    private interface ISetCalculator {
        /**
         * Calculates the set cardinality
         * @param a the first set
         * @param b the second set
         * @param separator the separator
         * @param multiSet if to treat the sets as multisets
         * @param comp optional comparator, if {@code null}, use equality
         * @return cardinalities of the sets
         */
        SetUtil.Cards calculateCards(String a, String b, String separator, boolean multiSet, BiPredicate<String, String> comp);

        /**
         * Calculates the actual sets.
         * @param a the first set
         * @param b the second set
         * @param separator the separator
         * @param multiSet if to treat the sets as multisets
         * @param comp optional comparator, if {@code null}, use equality
         * @return elements of the sets
         */
        SetUtil.Result<String> calculateResult(String a, String b, String separator, boolean multiSet, BiPredicate<String, String> comp);
    }

    /**
     * Set evaluator.
     *
     */
    private interface IEvalSet {
        /**
         * Evaluates the set size from its parts.
         * @param cards the cardinalities
         * @return result
         */
        int evaluate(SetUtil.Cards cards);

        /**
         * Evaluates the set from its parts.
         * @param result the result parts of a set
         * @return the resulting set
         */
        String[] evaluate(SetUtil.Result<String> result);
    }

}
