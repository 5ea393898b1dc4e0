/*
 * Defines getDate, which turns a datetime into a day by clearing its time with DateUtil.clearTime,
 * and getMilliseconds, which turns a datetime or a day into a long counted in epoch milliseconds.
 * Both return null for a null argument. registerAll adds these two functions and the factory-built
 * date functions (today, now, toDate, toDateTime, dateAdd, dateDiff, trunc and part) to the
 * default registry.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.expressions.compile.FunctionRegistry;
import com.garnolor.dqc.expressions.model.util.IGeneralFunction;

import java.math.BigInteger;
import java.util.Date;

/**
 * Functions and functors operating with date and datetime values
 * Includes date part extraction, conversions between date/datetime and much more.
 */
public class DateFunctions {
    //getDate: datetime -> day
    public static final IGeneralFunction GET_DATE = new FunctionBase("getDate",
        new FunctionVariantBase[] {
            new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.DATETIME,}, DataTypeEnum.DAY, "srcExpression") {
                @Override
                public Object evaluate(Object[] args) {
                    // The time part is cleared so the result is the start of that day, which is
                    // what a day value holds.
                    return args[0] == null ? null : DateUtil.clearTime(((Date) args[0]));
                }
            }
        });

    //get milliseconds: datetime or day -> long
    public static final IGeneralFunction GET_MILLISECONDS = new FunctionBase("getMilliseconds",
        new FunctionVariantBase[] {
            new FunctionVariantBase(new DataTypeEnum[]{DataTypeEnum.DATETIME,}, DataTypeEnum.LONG, "srcExpression") {
                @Override
                public Object evaluate(Object[] args) {
                    // Date.getTime gives milliseconds since the epoch, and long results are
                    // returned as BigInteger, the same representation the long variants of other
                    // functions operate on.
                    return args[0] == null ? null : BigInteger.valueOf(((Date) args[0]).getTime());
                }
            },
            new FunctionVariantBase(
                new DataTypeEnum[]{DataTypeEnum.DAY,},
                DataTypeEnum.LONG,
                "srcExpression") {
                // A separate day variant with the same body lets day arguments match directly, and
                // the result is the millisecond value the day's Date holds.
                @Override
                public Object evaluate(Object[] args) {
                    return args[0] == null ? null : BigInteger.valueOf(((Date) args[0]).getTime());
                }
            }
        });

    /**
     * Each factory-based function is registered as a fresh instance created in this call.
     */
    public static void registerAll() {
        //getDate
        FunctionRegistry.registerDefault(GET_DATE);

        //get ms
        FunctionRegistry.registerDefault(GET_MILLISECONDS);

        //today
        FunctionRegistry.registerDefault(new TodayFunctorFactory());

        //now
        FunctionRegistry.registerDefault(new NowFunctorFactory());

        //toDate
        FunctionRegistry.registerDefault(new ToDateFunctorFactory());

        //toDateTime
        FunctionRegistry.registerDefault(new ToDateTimeFunctorFactory());

        //DateAdd
        FunctionRegistry.registerDefault(new DateAddFunctorFactory());

        //DateDiff
        FunctionRegistry.registerDefault(new DateDiffFunctorFactory());

        //trunc
        FunctionRegistry.registerDefault(new DateTruncFunctorFactory());

        //part
        FunctionRegistry.registerDefault(new DatePartFunctorFactory());
    }
}
