/*
 * Builds the toString functor, which formats a number, day or datetime as text. With one argument,
 * floats go through NumberUtil.unscale and other non-date types through toString, while days and
 * datetimes are rejected because they need a pattern. With two or three arguments, the pattern and
 * optional locale must be string literals. They are read once, and the first argument's type then
 * chooses a date formatter or a DecimalFormatter for floats or for integers and longs. Each
 * functor returns null for a null input.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.commons.util.NumberUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.parse.DecimalFormatter;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Functor: toString( <b>N</b> | <b>DAY</b> | <b>DATETIME</b>, <b>string</b>, <b>string</b> )
 */
public class ToStringFunctorFactory extends FunctorFactoryBase {
    
    protected ToStringFunctorFactory() {
        super("toString");
        addSignature("string", "expr");
        addSignature("string", "expr, string strFormat");
        addSignature("string", "expr, string strFormat, string strLocale");
    }
    
    public IGeneralFunctor createFunctor(IGeneralExpression[] args) throws ExpressionConfigException {
        // Each argument is replaced with its optimized form before typing, so the Literal checks
        // below test optimized expressions; the caller's array is changed too.
        for (int i = 0; i < args.length; i++)
            args[i] = args[i].optimize();
        DataTypeEnum[] cts = extractTypes(args);
        if (cts.length < 1 || cts.length > 3)
            return null;
        
        if (cts.length == 1) {
            // A date or datetime with no pattern has no default rendering here, so the argument
            // list is rejected.
            if (cts[0] == DataTypeEnum.DAY || cts[0] == DataTypeEnum.DATETIME)
                return null;
            else
                if (cts[0] == DataTypeEnum.FLOAT)
                    return new DefaultFloatFormatFunctor(args[0]);
                else
                    return new DefaultToStringFunctor(args[0]);
        }
        
        for (int i = 1; i < args.length; i++) {
            if (cts[i] != DataTypeEnum.STRING)
                return null;
            
            if (!(args[i] instanceof Literal))
                throw new ExpressionConfigException("tasks.expressions.functions.nonConstantArgument", getName(), new Integer(i+1), DataTypeEnum.STRING);
        }
        
        // Unlike toDate, a first argument of null type is rejected here, once the pattern and
        // locale arguments have passed.
        if (cts[0] == null)
            return null;
        
        // parse format string
        String format = (String) ((Literal) args[1]).getValue();
        format = StringUtil.nvl(format, "");

        Locale l = Locale.getDefault();
        if (args.length >= 3) {
            String loc = (String) ((Literal) args[2]).getValue();
            // A null locale literal keeps the default locale. An unrecognised name throws instead
            // of quietly falling back.
            if (loc != null) {
                if (!LocaleUtil.isAvailable(loc))
                    throw new ExpressionConfigException("tasks.expressions.functions.unknownLocale", loc);
                l = LocaleUtil.getLocale(loc);
            }
        }
        
        // Day and datetime values share the same functor, so the pattern alone decides whether a
        // time part appears.
        if (cts[0] == DataTypeEnum.DAY)
            return new DateFormatFunctor(args[0], format, l);
        else if (cts[0] == DataTypeEnum.DATETIME)
            return new DateFormatFunctor(args[0], format, l);
        else if (cts[0] == DataTypeEnum.FLOAT)
            return new FloatFormatFunctor(args[0], format, l);
        else if (cts[0] == DataTypeEnum.INTEGER || cts[0] == DataTypeEnum.LONG)
            return new NumericFormatFunctor(args[0], format, l);

        // Remaining types, such as a string first argument, get no formatted variant; for example,
        // toString(s, "x") with s a string is rejected here.
        return null;
    }
    
    public class DefaultToStringFunctor extends SimpleFunctor{
        
        protected DefaultToStringFunctor(IGeneralExpression arg){
            super(new IGeneralExpression[] { arg }, DataTypeEnum.STRING);
        }
        
        protected Object evaluate(IGeneralExpression.IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext evalContext) {
            Object o = args[0].evaluate(rec, evalContext);
            if (o == null)
                return null;
            // Covers every one-argument type that is neither float nor a date, so the output is
            // whatever that value's toString returns.
            return StringUtil.nullify(o.toString());
        }
    }

    public class DateFormatFunctor extends SimpleFunctor {
        /** thread-unsafe variable! */
        private final SimpleDateFormat sdf;

        protected DateFormatFunctor(IGeneralExpression arg, String format, Locale loc) throws ExpressionConfigException {
            super(new IGeneralExpression[] { arg }, DataTypeEnum.STRING);
            
            try {
                // Building the formatter here makes a pattern with an illegal letter fail as an
                // ExpressionConfigException when the functor is created, instead of at evaluation.
                this.sdf = new SimpleDateFormat(format, loc);
            } catch (Exception e) {
                throw new ExpressionConfigException("tasks.expressions.error_when_validating_date_format", e.getMessage());
            }
        }
        
        protected Object evaluate(IGeneralExpression.IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext evalContext) {
            Date d = (Date) args[0].evaluate(rec, evalContext);
            if (d == null)
                return null;

            // The shared SimpleDateFormat is locked for each format call, because concurrent
            // evaluations of one functor would otherwise use it at the same time.
            synchronized (sdf) {
                return StringUtil.nullify(sdf.format(d));                
            }
            
        }
    }
    
    public class NumericFormatFunctor extends SimpleFunctor {
        private final DecimalFormatter df;

        protected NumericFormatFunctor(IGeneralExpression arg, String format, Locale loc) {
            super(new IGeneralExpression[] { arg }, DataTypeEnum.STRING);
            this.df = new DecimalFormatter(format, loc);
        }
        
        protected Object evaluate(IGeneralExpression.IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext evalContext) {
            // Integer and long values arrive as some Number subtype, so the cast is to Number
            // rather than a concrete class.
            Number d = (Number) args[0].evaluate(rec, evalContext);
            if (d == null)
                return null;
            return StringUtil.nullify(df.format(d));
        }
    }
    
    public class DefaultFloatFormatFunctor extends SimpleFunctor {
        protected DefaultFloatFormatFunctor(IGeneralExpression arg) {
            super(new IGeneralExpression[] { arg }, DataTypeEnum.STRING);
        }
        
        protected Object evaluate(IGeneralExpression.IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext evalContext) {
            BigDecimal d = (BigDecimal) args[0].evaluate(rec, evalContext);
            if (d == null)
                return null;
            // The float value passes through NumberUtil.unscale before toString, rather than
            // printing the BigDecimal as it arrives.
            return StringUtil.nullify(NumberUtil.unscale(d).toString());
        }
    }
    
    public class FloatFormatFunctor extends SimpleFunctor {
        private final DecimalFormatter df;

        protected FloatFormatFunctor(IGeneralExpression arg, String format, Locale loc) {
            super(new IGeneralExpression[] { arg }, DataTypeEnum.STRING);
            
            this.df = format == null ? null : new DecimalFormatter(format, loc);
        }
        
        protected Object evaluate(IGeneralExpression.IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext evalContext) {
            BigDecimal d = (BigDecimal) args[0].evaluate(rec, evalContext);
            if (d == null)
                return null;
            // The DecimalFormatter built from the literal pattern and locale formats each value.
            return StringUtil.nullify(df.format(d));
        }
    }
    
    
}
