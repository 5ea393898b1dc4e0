package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;

import java.util.Date;

/**
 * CTL function dateTrunc(datetime, string): <br/>
 * <pre>
 * Truncates date - it truncates date (datetime) to the lower bound of interval selected by date part. For example date truncated
 * to DAY contains 0 hour, 0 min, 0 sec, 0 millis.
 *
 * Parameters:
 *    o Date to be truncated.
 *    o Field type; any field supported by datePart function can be passed.
 *
 * Usage:
 *   day function dateTrunc(day srcDate, string fieldName);
 *   datetime function dateTrunc(datetime srcDate, string fieldName);
 *
 * Examples:
 *   dateTrunc ((datetime)"2010-02-01 15:51:07.000", "MONTH") => (datetime)"2010-02-01 00:00:00.000"
 * </pre>
 * 
 */
public class DateTruncFunctorFactory extends FunctorFactoryBase {
  public final static String name = "dateTrunc";

  public DateTruncFunctorFactory() {
    super(name);
    addSignature("day", "day srcDate, string fieldName");
    addSignature("datetime", "datetime srcDate, string fieldName");
  }


  /**
   * Unlike datePart, the first argument type is checked only after the field name, so a bad name
   * is reported even when the date type is wrong.
   */
  public IGeneralFunctor createFunctor(IGeneralExpression[] args) throws ExpressionConfigException {
    // check type
    if(args.length != 2) return null;

    // second parameter is a string literal
    if (!DateFunctorUtils.isStringLiteral(args[1])) {
      throw new ExpressionConfigException("tasks.expressions.functions.nonConstantArgument", getName(), new Integer(2), DataTypeEnum.STRING);
    }

    String partName = (String) ((Literal) args[1]).getValue();
    Integer datePart = DateFunctorUtils.getDateFieldForName(2, partName);
    // getDateFieldForName either throws or returns a Calendar constant, which is non-negative, so
    // this branch does not fire with the names defined today.
    if (datePart.intValue() < 0)
       return null;  

    // The result type follows the input: a day stays a day and a datetime stays a datetime, so the
    // declared signature for each variant holds.
    if(args[0].getType().isDay()) {
      return new DateTruncFunctor(args, datePart, DataTypeEnum.DAY);
    } else if(args[0].getType().isDateTime()) {
      return new DateTruncFunctor(args, datePart, DataTypeEnum.DATETIME);
    } else {
      // Any other source type yields null so that signature matching can reject the call.
      return null;
    }
  }


  private class DateTruncFunctor extends SimpleFunctor {
    private final int datePart;

    public DateTruncFunctor(IGeneralExpression[] expressions, int datePart, DataTypeEnum returnType) {
      super(expressions, returnType);
      this.datePart = datePart;
    }


    protected Object evaluate(IGeneralExpression.IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext ctx) {
      // Truncation is delegated to DateUtil; for example MONTH maps 2010-02-01 15:51:07 to
      // 2010-02-01 00:00:00.
      return DateUtil.dateTrunc((Date)args[0].evaluate(rec, ctx), datePart);
    }
  }

}
