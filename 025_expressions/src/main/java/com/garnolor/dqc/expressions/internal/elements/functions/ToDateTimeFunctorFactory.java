/*
 * Builds the toDateTime functor, which produces a datetime value from a day, a long or a string.
 * The arguments are optimized first. A lone day or long argument maps straight to a conversion
 * functor. Otherwise the second and third arguments must be string literals: a pattern and an
 * optional locale name. These are validated when the functor is created, and a strict
 * SimpleDateFormat is built from them for the string-parsing functor. Unlike toDate, parsed values
 * keep their time of day.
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
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Functor: toDateTime( <b>string</b>, <b>string</b>, <b>string</b> )
 */
public class ToDateTimeFunctorFactory extends FunctorFactoryBase {

    protected ToDateTimeFunctorFactory() {
        super("toDateTime");
        addSignature("datetime", "day expr");
        addSignature("datetime", "long expr");
        addSignature("datetime", "string expr, string dateFormat");
        addSignature("datetime", "string expr, string dateFormat, string dateLocale");
    }

    public IGeneralFunctor createFunctor(IGeneralExpression[] args) throws ExpressionConfigException {
        // Replacing each element with its optimized form lets the checks below test the optimized
        // expressions; the caller's array is changed.
        for (int i = 0; i < args.length; i++)
            args[i] = args[i].optimize();

        // day should be automatically converted to datetime
        if (args.length == 1 && args[0].getType().isDay())
            return new Date2DateTimeFunctor(args[0]);
        
        // A lone long is treated as milliseconds since the epoch. A lone string fails the count
        // check below, since it carries no pattern.
        if (args.length == 1 && args[0].getType().isLong())
            return new Long2DateTimeFunctor(args[0]);
        
        DataTypeEnum[] cts = extractTypes(args);
        // Null means this argument list does not fit toDateTime. With one, or more than three,
        // arguments nothing further is checked.
        if (cts.length < 2 || cts.length > 3)
            return null;

        for (int i = 1; i < args.length; i++) {
            if (cts[i] != DataTypeEnum.STRING)
                return null;

            // A computed pattern or locale throws instead of returning null; the error gives the
            // 1-based position, for example 3 for a non-literal locale.
            if (!(args[i] instanceof Literal))
                throw new ExpressionConfigException("tasks.expressions.functions.nonConstantArgument", getName(), new Integer(i + 1), DataTypeEnum.STRING);
        }

        // parse date/time format string
        String format = (String) ((Literal) args[1]).getValue();
        // StringUtil.nvl turns a null pattern literal into an empty pattern.
        format = StringUtil.nvl(format, "");

        Locale l = Locale.getDefault();
        if (args.length >= 3) {
            String loc = (String) ((Literal) args[2]).getValue();
            // Without a third argument, or with a null literal there, parsing uses
            // Locale.getDefault().
            if (loc != null) {
                if (!LocaleUtil.isAvailable(loc))
                    throw new ExpressionConfigException("tasks.expressions.functions.unknownLocale", loc);
                l = LocaleUtil.getLocale(loc);
            }
        }

        // A first argument of type null passes, the same as a string. Numbers or other types give
        // null here, after the locale has already been checked.
        if (cts[0] != DataTypeEnum.STRING && cts[0] != null) {
            return null;
        } else {
            return new DateTimeParserFunctor(args[0], format, l);
        }

    }
    

    public class DateTimeParserFunctor extends SimpleFunctor {
        /** thread-unsafe variable! */
        private final SimpleDateFormat sdf;

        protected DateTimeParserFunctor(IGeneralExpression arg, String format, Locale loc) {
            super(new IGeneralExpression[] { arg }, DataTypeEnum.DATETIME);

            this.sdf = new SimpleDateFormat(format, loc);
            // Non-lenient parsing makes impossible field values, such as an hour of 25, fail
            // instead of carrying over into the next day.
            this.sdf.setLenient(false);
        }

        protected Object evaluate(IGeneralExpression.IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext evalContext ) {
            String s = (String) args[0].evaluate(rec, evalContext);
            if (s == null)
                return null;

            try {
                Date date;
                // Every record evaluated through this functor uses the same formatter instance,
                // hence the lock around each parse.
                synchronized (sdf) {
                    date = DateUtil.fullyParse(sdf, s);
                }

                // The parsed instant is returned as is, with its time of day intact.
                return date;
            } catch (Exception e) {
                // A string that does not match the pattern becomes null rather than stopping the
                // evaluation.
                return null;
            }
        }
    }
    
    public class Date2DateTimeFunctor extends SimpleFunctor {
        public Date2DateTimeFunctor(IGeneralExpression expression) {
            super(new IGeneralExpression[] {expression}, DataTypeEnum.DATETIME);
        }

        protected Object evaluate(IGeneralExpression.IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext evalContext ) {
            Date arg = (Date) args[0].evaluate(rec, evalContext);
            if (arg == null)
                return null;
            
            // The Calendar is set from the day value, and getTime returns a Date for the same
            // instant, so any time part the value holds is carried over.
            Calendar cal = GregorianCalendar.getInstance();
            cal.setTime(arg);
            
            return cal.getTime();
        }
    }
    
    public class Long2DateTimeFunctor extends SimpleFunctor {
        public Long2DateTimeFunctor(IGeneralExpression expression) {
            super(new IGeneralExpression[] {expression}, DataTypeEnum.DATETIME);
        }

        protected Object evaluate(IGeneralExpression.IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext evalContext ) {
            BigInteger arg = (BigInteger) args[0].evaluate(rec, evalContext);
            if (arg == null)
                return null;

            // BigInteger.longValue drops the bits above 64, so only values within the long range
            // keep their meaning as epoch milliseconds.
            return new Date(arg.longValue());
        }
    }
}
