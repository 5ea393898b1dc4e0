/*
 * Builds the transliterate function, which replaces characters one for one. Each character of the
 * source string found in the "from" literal becomes the character at the same index in the "to"
 * literal. Both literals are checked once, when the functor is created: they must have equal
 * length, and "from" must not repeat a character. Evaluation then scans the source string one
 * character at a time.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.cast.CastUtil;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;

public class TransliterateFunctorFactory extends FunctorFactoryBase {
    protected static final String TRANSLITERATE = "transliterate";
    /**
     * Indexes of the source value and the two mapping literals in the argument array.
     */
    private final static int INDEX_COLUMN_VALUE = 0;
    private final static int INDEX_FROM = 1;
    private final static int INDEX_TO = 2;
    
    public TransliterateFunctorFactory() {
        super(TRANSLITERATE);
        addSignature("string", "string srcStr, string charsFrom, string charsTo");
    }

    public IGeneralFunctor createFunctor(IGeneralExpression[] args) throws ExpressionConfigException {
        if (args == null) {
            return null;
        }

        if (args.length == 3) {
            DataTypeEnum[] cts = new DataTypeEnum[] { DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.STRING };
            // All three arguments must be strings; otherwise the call is rejected with null.
            if (!checkArgumentTypes(args, cts))
                return null;

            for (int i = 1; i < 3; i++) {
                // The mapping strings must be literals because they are checked and stored once in
                // the constructor.
                if (!(args[i] instanceof Literal)) {
                    throw new ExpressionConfigException("tasks.expressions.functions.nonConstantArgument", getName(), new Integer(i + 1), DataTypeEnum.STRING);
                }
            }
            return new TransliterateFunctor(CastUtil.castExpressions(args, cts));
        } else {
            return null;
        }
    }
        
    private static class TransliterateFunctor extends SimpleFunctor {
        private String from, to;
        
        protected TransliterateFunctor(IGeneralExpression[] args) throws ExpressionConfigException{
            super(args, DataTypeEnum.STRING);
            this.from = (String) ((Literal) args[INDEX_FROM]).getValue();
            this.to = (String) ((Literal) args[INDEX_TO]).getValue();
            // Null literals become empty strings, which gives an identity mapping that returns the
            // source unchanged.
            this.from = StringUtil.nvl(from, "");
            this.to = StringUtil.nvl(to, "");
            
            // Each character needs exactly one replacement, so "abc" with "xy" is rejected.
            if (from.length() != to.length()) {
                throw new ExpressionConfigException("tasks.condition.invalid_transliterate_syntax_difflen", from, to);
            }
            // Only "from" must be unique, since one character cannot map two ways. "to" may
            // repeat, so "ab" to "xx" maps both to x.
            if (!uniqueAllChars(from)) {
                throw new ExpressionConfigException("tasks.condition.invalid_transliterate_syntax_duplchar", from, to);
            }
        }

        /**
         * Compares every pair of positions, so it takes quadratic time in the length; for example,
         * "aba" fails at positions 0 and 2.
         */
        private boolean uniqueAllChars(String chars) {
            for (int i = 0; i < chars.length(); i++) {
                for (int j = i + 1; j < chars.length(); j++) {
                    if (chars.charAt(i) == chars.charAt(j))
                        return false;
                }
            }
            return true;
        }
        
        protected Object evaluate(IGeneralExpression.IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext evalContext) {
            // With no record there is nothing to evaluate, so the result is null.
            if (rec == null)
                return null;
            
            String s = (String) args[INDEX_COLUMN_VALUE].evaluate(rec, evalContext);
            if (s == null)
                return null;
            
            char[] cc = s.toCharArray();
            for (int i = 0; i < cc.length; i++) {
                // Matching works on single UTF-16 chars. With "abc" to "xyz", "cab" becomes "zxy",
                // and characters not in "from", such as "d", are kept.
                int p = from.indexOf(cc[i]);
                if (p >= 0)
                    cc[i] = to.charAt(p);
            }
            
            return new String(cc);
        }
    }

}
