/*
 * Builds the sortWords functor. createFunctor checks that 1 to 4 arguments were given, that the
 * locale, separator and order arguments are literals, and that a non-null locale name is known to
 * LocaleUtil. It then casts the arguments to string, string, string and boolean. The
 * SortWordsFunctor constructor reads those literals once, so each evaluation only evaluates the
 * source string and passes it to StringUtil.sortWords with the fixed locale, separator and order.
 * Literal and locale errors throw ExpressionConfigException, while a wrong argument count or type
 * yields null.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.cast.CastUtil;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;

import java.text.Collator;
import java.util.Locale;

/**
 * This factory creates functors sorting the words of a string.
 */
public class SortWordsFunctorFactory extends FunctorFactoryBase {
    /**
     * Argument positions; INDEX_ORDER is the only boolean one, which the type array built in
     * createFunctor relies on.
     */
    private final static int INDEX_STRING = 0;
    private final static int INDEX_LOCALE = 1;
    private final static int INDEX_SEPARATOR = 2;
    private final static int INDEX_ORDER = 3;

    /**
     * Four overloads, each adding one optional trailing argument; the length checks in
     * createFunctor mirror them.
     */
    public SortWordsFunctorFactory() {
        super("sortWords");

        addSignature("string", "string srcStr");
        addSignature("string", "string srcStr, string srcLocale");
        addSignature("string", "string srcStr, string srcLocale, string srcSeparator");
        addSignature("string", "string srcStr, string srcLocale, string srcSeparator, boolean srcDesc");
    }

    @Override
    public IGeneralFunctor createFunctor(final IGeneralExpression[] args) throws ExpressionConfigException {
        // With fewer than 1 or more than 4 arguments no signature matches, so null is returned
        // rather than an exception.
        if (args.length < 1 || args.length > 4) {
            return null;
        }

        if (args.length > 1) {
            final RuntimeDataType dt = args[INDEX_LOCALE].getType();
            // The locale must be a Literal so its value can be read now; a literal of null type
            // also passes and later leaves the locale null.
            if ((!(args[INDEX_LOCALE] instanceof Literal)) || (!dt.isNull() && !dt.isString())) {
                throw new ExpressionConfigException("tasks.expressions.functions.nonConstantArgument", getName(), INDEX_LOCALE + 1, DataTypeEnum.STRING);
            } else {
                final String localeName = (String) ((Literal) args[INDEX_LOCALE]).getValue();
                // A null name skips the availability check; a name for which
                // LocaleUtil.isAvailable is false fails at configuration time, not per record.
                if (localeName != null && !LocaleUtil.isAvailable(localeName)) {
                    throw new ExpressionConfigException("tasks.expressions.functions.unknownLocale", localeName);
                }
            }
        }

        if (args.length > 2 && !(args[INDEX_SEPARATOR] instanceof Literal)) {
            throw new ExpressionConfigException("tasks.expressions.functions.nonConstantArgument", getName(), INDEX_SEPARATOR + 1, DataTypeEnum.STRING);
        }

        if (args.length > 3 && !(args[INDEX_ORDER] instanceof Literal)) {
            throw new ExpressionConfigException("tasks.expressions.functions.nonConstantArgument", getName(), INDEX_ORDER + 1, DataTypeEnum.BOOLEAN);
        }

        // Builds target types by position: for 4 arguments this is STRING, STRING, STRING,
        // BOOLEAN, and shorter calls drop the tail.
        final DataTypeEnum[] cts = new DataTypeEnum[args.length];
        for (int i = 0; i < cts.length; i++) {
            if (i != INDEX_ORDER) {
                cts[i] = DataTypeEnum.STRING;
            } else {
                cts[i] = DataTypeEnum.BOOLEAN;
            }
        }
        // Type mismatches return null instead of throwing, unlike the literal checks above, which
        // run first.
        if (!checkArgumentTypes(args, cts)) {
            return null;
        }

        return new SortWordsFunctor(CastUtil.castExpressions(args, cts));
    }

    private boolean isValidLocale(final Locale locale) {
        final Locale[] locales = Collator.getAvailableLocales();
        final String displayName = locale.getDisplayName();
        for (int i = 0; i < locales.length; i++) {
            if ((locales[i].getDisplayName()).equals(displayName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the constant arguments resolved at construction; only the first argument is evaluated
     * per record.
     */
    private class SortWordsFunctor extends SimpleFunctor {
        private final String separator;
        private final Locale locale;
        private final boolean DESC;

        protected SortWordsFunctor(final IGeneralExpression[] args) {
            super(args, DataTypeEnum.STRING);
            final String localeName;
            // Relies on createFunctor having verified that the locale, separator and order
            // arguments are Literals; the cast here depends on it.
            if (args.length > 1) {
                localeName = (String) ((Literal) args[INDEX_LOCALE]).getValue();
            } else
                localeName = null;
            Locale loc = null;
            if (localeName != null) {
                loc = LocaleUtil.getLocale(localeName);
            }
            locale = loc;
            if (args.length > 2) {
                separator = (String) ((Literal) args[INDEX_SEPARATOR]).getValue();
            } else {
                // The separator defaults to a single space when only one or two arguments are
                // given.
                separator = " ";
            }
            if (args.length > 3) {
                final Boolean bv = (Boolean) ((Literal) args[INDEX_ORDER]).getValue();
                // A null boolean literal counts as ascending, the same as omitting the argument.
                DESC = bv != null && bv;
            } else {
                DESC = false;
            }
        }

        @Override
        protected Object evaluate(IGeneralExpression.IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext evalContext) {
            final String words = (String) args[INDEX_STRING].evaluate(rec, evalContext);

            // Null and empty input both yield null, so sortWords is never called with an empty
            // string.
            if (words == null || words.length() == 0) return null;

            return StringUtil.sortWords(words, locale, separator, DESC);
        }
    }
}
