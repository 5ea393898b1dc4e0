/*
 * Builds the functor for dateDiff(start, end, fieldName), which returns an integer difference
 * between two date values measured in a calendar field. createFunctor requires three arguments,
 * both dates convertible to DATETIME and a constant string field name; the dates are cast to the
 * type CastUtil.generalize picks for them, and the name is resolved to a Calendar field through
 * DateFunctorUtils. DateDiffFunctor evaluates both dates and hands them with the stored field to
 * DateUtil.dateDiff.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.expressions.cast.CastUtil;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;

import java.util.Date;

/**
 * <p>
 * Functor factory for date_diff function.
 */
public class DateDiffFunctorFactory extends FunctorFactoryBase {
    public static final String name = "dateDiff";

    public DateDiffFunctorFactory() {
        super(DateDiffFunctorFactory.name);
        addSignature("integer", "datetime startDate, datetime endDate, string fieldName");
    }

    /**
     * Create functor whether number of arguments is correct, arguments have same type and datePart exists
     */
    public IGeneralFunctor createFunctor(IGeneralExpression[] args) throws ExpressionConfigException {
        if (args.length != 3)
            return null;
        DataTypeEnum ct0 = args[0].getType().toEnum();
        DataTypeEnum ct1 = args[1].getType().toEnum();
        // Each date argument is checked for convertibility separately before the two types are
        // generalized.
        if (!CastUtil.isConvertable(ct0, DataTypeEnum.DATETIME))
            return null;
        if (!CastUtil.isConvertable(ct1, DataTypeEnum.DATETIME))
            return null;
        // Both dates are cast to this one common type, so DateUtil.dateDiff always receives two
        // values of the same kind.
        DataTypeEnum ct = CastUtil.generalize(ct0, ct1);

        // A non-literal field name throws, because the field must be known when the functor is
        // created; an unknown literal name only returns null.
        if (!DateFunctorUtils.isStringLiteral(args[2])) {
            throw new ExpressionConfigException("tasks.expressions.functions.nonConstantArgument", getName(), new Integer(3), DataTypeEnum.STRING);
        }
        String partName = (String) ((Literal) args[2]).getValue();
        Integer partType = DateFunctorUtils.getDateFieldForName(3, partName);
        if (partType == null)
            return null;
        // The field-name argument keeps the STRING target type, and the resolved Calendar field is
        // passed separately so it is not re-read on each evaluation.
        return new DateDiffFunctor(CastUtil.castExpressions(args,new DataTypeEnum[]{ct,ct,DataTypeEnum.STRING}), partType);
    }

    /**
     * The date_diff functor (evaluation of a date_diff expression)
     */
    public class DateDiffFunctor extends SimpleFunctor {

        //date field the difference is measured in
        private int datePart;

        /**
         * The result type is always INTEGER, whatever type the dates were cast to.
         */
        public DateDiffFunctor(IGeneralExpression[] expressions, int datePart) {
            super(expressions, DataTypeEnum.INTEGER);
            this.datePart = datePart;
        }

        @Override
        protected Object evaluate(IGeneralExpression.IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext evalContext) {
            // The start date is passed before the end date, in the same order as the arguments.
            return DateUtil.dateDiff((Date) args[0].evaluate(rec, evalContext), (Date) args[1].evaluate(rec, evalContext),
                datePart);
        }
    }
}
