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
 * CTL function datePart(datetime, string): <br/>
 * <pre>
 * Extract date part from date.
 * Supported fields: YEAR, MONTH, DAY, HOUR, MINUTE, SECOND.
 *
 * Parameters:
 *    o Date from which to read.
 *    o Field type to return (YEAR,MONTH,DAY,HOUR,MINUTE,SECOND).
 *
 * Usage:
 *   integer function datePart(datetime srcDate, string fieldName);
 *
 * Examples:
 *    datePart (datetime "2010-02-01 15:51:07.000", "YEAR") => 2010
 * </pre>
 *
 */
public class DatePartFunctorFactory extends FunctorFactoryBase {
  public final static String name = "datePart";

  public DatePartFunctorFactory() {
    super(name);
    addSignature("integer", "datetime srcDate, string fieldName");
  }


  public IGeneralFunctor createFunctor(IGeneralExpression[] args) throws ExpressionConfigException {
    // check type
    if(args.length != 2) return null;
    // Returning null rather than throwing lets the registry try other signatures; only day and
    // datetime sources are accepted.
    if(!args[0].getType().isDay() && !args[0].getType().isDateTime()) return null;

    // second parameter is a string literal
    if (!DateFunctorUtils.isStringLiteral(args[1])) {
      // The field name must be fixed when the expression is compiled, because it is resolved to a
      // calendar field code only once.
      throw new ExpressionConfigException("tasks.expressions.functions.nonConstantArgument", getName(), new Integer(2), DataTypeEnum.STRING);
    }

    String partName = (String) ((Literal) args[1]).getValue();
    // Passing 2 reports the field name as the second argument if the name is unknown.
    Integer datePart = DateFunctorUtils.getDateFieldForName(2, partName);
    return new DatePartFunctor(args, datePart);
  }


  /**
   * The field code is resolved once per expression and reused for every record.
   */
  private class DatePartFunctor extends SimpleFunctor{
    private int datePart;

    public DatePartFunctor(IGeneralExpression[] args, int datePart) {
      super(args, DataTypeEnum.INTEGER);
      this.datePart = datePart;
    }


    protected Object evaluate(IGeneralExpression.IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext ctx) {
      // Null handling of the date is left to DateUtil; the cast relies on the first argument
      // evaluating to a Date for both day and datetime.
      return DateUtil.datePart((Date)args[0].evaluate(rec, ctx), datePart);
    }
  }

}
