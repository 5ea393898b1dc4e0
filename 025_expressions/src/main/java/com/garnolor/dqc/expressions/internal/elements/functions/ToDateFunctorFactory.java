/*
 * Builds the toDate functor, which turns a datetime, a long or a string into a day value.
 * createFunctor optimizes the arguments and then picks one of three inner functors by argument
 * count and type. A datetime or a long alone gets a direct conversion. A string needs a constant
 * format and an optional constant locale, both checked once when the functor is created. Each
 * functor evaluates its one argument per record and returns null when that argument is null.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Functor: toDate( <b>string</b>, <b>string</b>, <b>string</b> )
 */
public class ToDateFunctorFactory extends FunctorFactoryBase {

    protected ToDateFunctorFactory() {
        super("toDate");
        addSignature("day", "datetime expr");
        addSignature("day", "long expr");
        addSignature("day", "string expr, string dateFormat");
        addSignature("day", "string expr, string dateFormat, string dateLocale");
    }

    public IGeneralFunctor createFunctor(IGeneralExpression[] args) throws ExpressionConfigException {
        // Optimizing in place means the type checks and Literal tests below see the optimized
        // expressions, and the caller's array is changed.
        for (int i = 0; i < args.length; i++)
            args[i] = args[i].optimize();

        // conversion from datetime to day avoid the need to supply format
        if (args.length == 1 && args[0].getType().isDateTime())
            return new DateTime2DateFunctor(args[0]);

        // A lone argument of any other type, such as a string, falls through and is rejected by
        // the length check, because a string needs a format.
        if (args.length == 1 && args[0].getType().isLong())
            return new Long2DateFunctor(args[0]);

        DataTypeEnum[] cts = extractTypes(args);
        // Returning null rejects this argument list. Only a non-constant format or locale, or an
        // unknown locale, throws.
        if (cts.length < 2 || cts.length > 3)
            return null;

        for (int i = 1; i < args.length; i++) {
            if (cts[i] != DataTypeEnum.STRING)
                return null;

            // The format and locale must be literals so the SimpleDateFormat can be built once.
            // For toDate(s, col) the error reports position 2.
            if (!(args[i] instanceof Literal))
                throw new ExpressionConfigException("tasks.expressions.functions.nonConstantArgument", getName(), new Integer(i + 1), DataTypeEnum.STRING);
        }

        // parse date/time format string
        String format = (String) ((Literal) args[1]).getValue();
        format = StringUtil.nvl(format, "");
        
        Locale l = Locale.getDefault();
        if (args.length >= 3) {
            String loc = (String) ((Literal) args[2]).getValue();
            // A null locale literal keeps the JVM default locale. A non-null name that LocaleUtil
            // does not know fails configuration.
            if (loc != null) {
                if (!LocaleUtil.isAvailable(loc))
                    throw new ExpressionConfigException("tasks.expressions.functions.unknownLocale", loc);
                l = LocaleUtil.getLocale(loc);
            }
        }

        // The first argument is checked only after the format and locale, so a bad locale is
        // reported even when the first argument would be rejected. A null type is accepted like a
        // string.
        if (cts[0] != DataTypeEnum.STRING && cts[0] != null) {
            return null;
        } else {
            return new DateParserFunctor(args[0], format, l);
        }
        
    }


    public class DateParserFunctor extends SimpleFunctor {
        /** thread-unsafe variable! */
        private final SimpleDateFormat sdf;

        protected DateParserFunctor(IGeneralExpression arg, String format, Locale loc) {
            super(new IGeneralExpression[] { arg }, DataTypeEnum.DAY);

            this.sdf = new SimpleDateFormat(format, loc);
            // Strict parsing rejects out-of-range fields, such as a month of 13, instead of
            // rolling them over.
            this.sdf.setLenient(false);
        }

        protected Object evaluate(IGeneralExpression.IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext evalContext) {
            String s = (String) args[0].evaluate(rec, evalContext);
            if (s == null)
                return null;

            try {
                Date date;
                // The one formatter is shared by every evaluation of this functor, so parsing is
                // serialized on it.
                synchronized (sdf) {
                    date = DateUtil.fullyParse(sdf, s);
                }

                return DateUtil.clearTime(date);
            } catch (Exception e) {
                return null;
            }
        }
    }
    
    public class DateTime2DateFunctor extends SimpleFunctor {
        public DateTime2DateFunctor(IGeneralExpression expression) {
            super(new IGeneralExpression[] {expression}, DataTypeEnum.DAY);
        }

        protected Object evaluate(IGeneralExpression.IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext evalContext) {
            Date arg = (Date) args[0].evaluate(rec, evalContext);
            if (arg == null)
                return null;
            return DateUtil.clearTime(arg);
        }
    }

    public class Long2DateFunctor extends SimpleFunctor {
        public Long2DateFunctor(IGeneralExpression expression) {
            super(new IGeneralExpression[] {expression}, DataTypeEnum.DAY);
        }

        protected Object evaluate(IGeneralExpression.IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext evalContext) {
            // The value arrives as a BigInteger. longValue keeps only its low 64 bits, which Date
            // reads as milliseconds since the epoch.
            BigInteger arg = (BigInteger) args[0].evaluate(rec, evalContext);
            if (arg == null)
                return null;
            return DateUtil.clearTime(new Date(arg.longValue()));
        }
    }
}
