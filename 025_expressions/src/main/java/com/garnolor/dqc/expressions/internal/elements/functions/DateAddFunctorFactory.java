/*
 * Builds the functor for dateAdd(date, amount, fieldName), which adds an integer amount of a
 * calendar field to a day or datetime value. createFunctor checks the argument count, requires an
 * integer amount and a constant string field name, resolves that name to a Calendar field through
 * DateFunctorUtils, and for day inputs rejects the hour, minute and second fields. DateAddFunctor
 * stores the resolved field and calls DateUtil.dayAdd or DateUtil.datetimeAdd depending on its
 * return type, which equals the type of the first argument. A null return means the call does not
 * match, while a non-constant field name throws ExpressionConfigException.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;

import java.util.Calendar;
import java.util.Date;

/**
 * <p>
 * Functor factory for date_add function.
 */
public class DateAddFunctorFactory extends FunctorFactoryBase {
    /**
     * Function name passed to the base factory, shared by both signatures.
     */
    public static final String name = "dateAdd";

    public DateAddFunctorFactory() {
        super(DateAddFunctorFactory.name);
        addSignature("day", "day srcDate, integer srcValue, string fieldName");
        addSignature("datetime", "datetime srcDate, integer srcValue, string fieldName");
    }

    /**
     * Create functor whether number of arguments is correct and datePart exists
     */
    public IGeneralFunctor createFunctor(IGeneralExpression[] args) throws ExpressionConfigException {
        if (args.length != 3)
            return null;
        // Only the amount's type is checked here; the date argument's type is checked below, after
        // the field name is resolved.
        if (!args[1].getType().isInteger())
            return null;

        // The field is resolved once at creation and stored in the functor, so a non-literal field
        // name is a configuration error that throws rather than a mismatch that returns null.
        if (!DateFunctorUtils.isStringLiteral(args[2])) {
            throw new ExpressionConfigException("tasks.expressions.functions.nonConstantArgument", getName(), new Integer(3), DataTypeEnum.STRING);
        }
        String partName = (String) ((Literal) args[2]).getValue();
        Integer datePart = DateFunctorUtils.getDateFieldForName(3, partName);
        // An unknown field name makes this factory decline the call instead of throwing.
        if (datePart == null) {
            return null;
        }
        // No casts are applied here, so the first argument must already be exactly DAY or
        // DATETIME; any other type returns null.
        if (args[0].getType().toEnum() == DataTypeEnum.DAY) {
            // Day values carry no time of day, so adding hours, minutes or seconds to them is
            // rejected.
            if ((datePart == Calendar.HOUR_OF_DAY) || (datePart == Calendar.MINUTE) || (datePart == Calendar.SECOND)) {
                return null;
            }
            return new DateAddFunctor(args, datePart, DataTypeEnum.DAY);
        } else if (args[0].getType().toEnum() == DataTypeEnum.DATETIME) {
            return new DateAddFunctor(args, datePart, DataTypeEnum.DATETIME);
        } else {
            return null;
        }
    }

    /**
     * The date_add functor (evaluation of a date_add expression)
     */
    private class DateAddFunctor extends SimpleFunctor {

        /**
         * Calendar field constant resolved from the literal field name.
         */
        private final int datePart;

        public DateAddFunctor(IGeneralExpression[] expressions, int datePart, DataTypeEnum returnType) {
            super(expressions, returnType);

            this.datePart = datePart;
        }

        @Override
        protected Object evaluate(IGeneralExpression.IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext evalContext) {
            // returnType was fixed in createFunctor from the first argument's type, so this branch
            // picks the helper matching that type.
            if (returnType.isDay()) {
                return DateUtil.dayAdd((Date) args[0].evaluate(rec, evalContext), (Integer) args[1].evaluate(rec, evalContext), datePart);
            } else {
                return DateUtil.datetimeAdd((Date) args[0].evaluate(rec, evalContext), (Integer) args[1].evaluate(rec, evalContext), datePart);
            }
        }
    }
}
