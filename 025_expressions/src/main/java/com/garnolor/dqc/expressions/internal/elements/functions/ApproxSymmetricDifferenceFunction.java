/*
 * Registers approxSymmetricDifference, which splits two strings into words and yields the sum of
 * the two remainder counts that StringSetUtil reports when it intersects the words under an
 * approximate match. createFunctor checks the argument types and reads the optional constant
 * arguments in their fixed order. It then builds a word comparator from the chosen distance
 * function and tolerance and hands it to WordDifferenceFunctor, which applies it to each record.
 * Tolerances strictly between 0 and 1 switch to a distance taken relative to word length.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.SetUtil;
import com.garnolor.dqc.commons.util.StringDistanceFunctions;
import com.garnolor.dqc.commons.util.StringSetUtil;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.ExpressionUtil;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiPredicate;

/**
 * approxSymmetricDifference(string set1, string set2 [, string separator] [, boolean multiset]
 * [, float tolerance] [, string diff_function] [, integer singularity])
 */
public class ApproxSymmetricDifferenceFunction extends FunctorFactoryBase {

    /**
     * Used when no separator argument is given.
     */
    private static final String DEFSEP = " ";

    private static final IDiffFunc DF_LEVENSHTEIN = new IDiffFunc() {

        public double evaluate(String s1, String s2) {
            return StringDistanceFunctions.levenshtein(s1, s2);
        }
    };

    private static final IDiffFunc DF_EDITDIST = new IDiffFunc() {

        public double evaluate(String s1, String s2) {
            return StringDistanceFunctions.editDistance(s1, s2);
        }
    };

    private static final IDiffFunc DF_HAMMING = new IDiffFunc() {

        public double evaluate(String s1, String s2) {
            return StringDistanceFunctions.hamming(s1, s2);
        }
    };

    /**
     * Maps the name of each supported string distance function to its IDiffFunc; the diff_function
     * argument must equal one of these three names.
     */
    private static final Map DFUNCS = new HashMap();

    static {
        DFUNCS.put(StringFunctions.LEVENSHTEIN.getName(), DF_LEVENSHTEIN);
        DFUNCS.put(StringFunctions.EDIT_DISTANCE.getName(), DF_EDITDIST);
        DFUNCS.put(StringFunctions.HAMMING.getName(), DF_HAMMING);
    }

    public ApproxSymmetricDifferenceFunction() {
        super("approxSymmetricDifference");
        addSignature("integer",
                     "string set1, string set2" +
                     "[, string separator]" +
                     "[, boolean multiset]" +
                     "[, float tolerance]" +
                     "[, string diff_function]" +
                     "[, integer singularity]");
    }

    /**
     * Returns null for too few arguments, non-string sets or arguments left unread, and throws
     * ExpressionConfigException for a non-constant optional argument or an unknown function name.
     */
    public IGeneralFunctor createFunctor(IGeneralExpression[] args) throws ExpressionConfigException {
        // make sure the algorithm can be applied here
        if (args.length < 2) {
            return null;
        }
        // supported only for strings
        if (! args[0].getType().isString() || ! args[1].getType().isString() ) {
            return null;
        }

        // Every optional argument that has a type must be a Literal, because its value is read
        // once here when the functor is built, not for each record.
        for (int i = 2; i < args.length; i++) {
            if (args[i].getType() != null && !(args[i] instanceof Literal)) {
                throw new ExpressionConfigException("tasks.expressions.functions.nonConstantArgument", getName(), new Integer(3), args[0].getType());
            }
        }

        // pos is a one-element cursor that starts after the two sets. Each
        // getOptionalConstantArgument call below gets it, and the check after the last call uses
        // pos[0] to find arguments left unread.
        int[] pos = new int[] { 2 };
        // get separator
        String sep = ExpressionUtil.getOptionalConstantArgument(args, pos, DataTypeEnum.STRING, DEFSEP);
        // get multiset flag
        boolean multiSet = ExpressionUtil.getOptionalConstantArgument(args, pos, DataTypeEnum.BOOLEAN, Boolean.FALSE).booleanValue();
        // get tolerance
        Number diff = (Number) ExpressionUtil.getOptionalConstantArgument(args, pos, DataTypeEnum.FLOAT, null);
        // The tolerance may be given as a float or an integer; with neither it defaults to 0, so
        // only words at distance 0 match.
        if (diff == null) {
            diff = (Number) ExpressionUtil.getOptionalConstantArgument(args, pos, DataTypeEnum.INTEGER, new Integer(0));
        }
        final double ddiff = diff.doubleValue();
        // get difference function
        IDiffFunc df = DF_LEVENSHTEIN;
        // Without a name, the Levenshtein distance stays in use.
        String dfn = (String) ExpressionUtil.getOptionalConstantArgument(args, pos, DataTypeEnum.STRING, null);
        if (dfn != null) {
            df = (IDiffFunc) DFUNCS.get(dfn);
            if (df == null) {
                throw new ExpressionConfigException("tasks.expressions.functions.unknownDiffFunction", dfn);
            }
        }
        // get value for singularity
        Integer extrem = (Integer) ExpressionUtil.getOptionalConstantArgument(args, pos, DataTypeEnum.INTEGER, null);
        // make sure there are no more arguments
        if (pos[0] < args.length) {
            return null;
        }
        // create final difference function; tolerances between 0 and 1 are relative to word length
        if (ddiff > 0 && ddiff < 1.0) {
            df = new RelativeDiffFunc(df);
        }

        // Copied to a final local so that the anonymous comparator can capture it.
        final IDiffFunc efDf = df;
        BiPredicate<String, String> comp = new BiPredicate<String, String>() {

            public boolean test(String a, String b)  {
                // Two words match when their distance is at most the tolerance, so a distance
                // exactly at the limit still matches.
                return efDf.evaluate(a, b) <= ddiff;
            }
        };
        // create the functor
        return new WordDifferenceFunctor(args, sep, multiSet, comp, extrem);
    }

    /**
     * The functor implementation itself.
     */
    private static class WordDifferenceFunctor extends SimpleFunctor {
        /** the separator */
        private final String sep;
        /** whether this is a multiset */
        private final boolean multiSet;
        /** the comparator */
        private final BiPredicate<String, String> comp;
        /** result if no overlap */
        private final Integer extrem;

        public WordDifferenceFunctor(IGeneralExpression[] args, String sep, boolean multiSet, BiPredicate<String, String> comp, Integer extrem) {
            super(args, DataTypeEnum.INTEGER);
            this.sep = sep;
            this.multiSet = multiSet;
            this.comp = comp;
            this.extrem = extrem;
        }

        // implementation of abstract method
        protected Object evaluate(IGeneralExpression.IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext evalContext) {
            String s1 = (String) args[0].evaluate(rec, evalContext);
            String s2 = (String) args[1].evaluate(rec, evalContext);
            // The two strings of each record are split with the configured separator and compared
            // using the configured multiset flag and comparator.
            SetUtil.Cards card = StringSetUtil.calculateIntersetCard(s1, s2, sep, multiSet, comp);
            // When a singularity value such as 99 is set and no words match, that value is
            // returned instead of the remainder total; without it, the remainder total is returned
            // even then.
            if (extrem != null && card.intersection == 0) {
                return extrem;
            }
            return new Integer(card.remainA + card.remainB);
        }
    }

    /**
     * Difference function.
     */
    private static interface IDiffFunc {

        double evaluate(String a, String b);
    }

    private static class RelativeDiffFunc implements IDiffFunc {

        private final IDiffFunc delegate;

        private RelativeDiffFunc(IDiffFunc delegate) {
            this.delegate = delegate;
        }

        public double evaluate(String a, String b) {
            double d = this.delegate.evaluate(a, b);
            // Only positive distances are divided, so a zero distance stays zero and is never
            // divided by a zero length.
            if (d > 0) {
                d /= Math.max(a.length(), b.length());
            }
            return d;
        }
    }

    /**
     * Registers the function.
     */
    public static void registerAll() {
        SetFunctions.registerWithAlias(new ApproxSymmetricDifferenceFunction());
    }
}
