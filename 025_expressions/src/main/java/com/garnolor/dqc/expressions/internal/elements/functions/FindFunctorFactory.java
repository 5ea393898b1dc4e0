/*
 * Builds the boolean "find" function, which reports whether a regular expression occurs anywhere
 * in a string value. createFunctor accepts two or three arguments, checks them against string,
 * string and an optional boolean, requires the pattern and the optional case flag to be literals,
 * and casts the arguments before building FindFunctor. FindFunctor compiles the pattern once when
 * it is constructed, so each evaluation only runs a matcher over the evaluated second argument.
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

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class FindFunctorFactory extends FunctorFactoryBase {
  /**
   * Positions in the argument array: pattern first, tested value second, optional case flag third;
   * error messages report them 1-based (index + 1).
   */
  private static final int INDEX_PATTERN = 0;
  private static final int INDEX_COLUMN_VALUE = 1;
  private static final int INDEX_CASE_SENSITIVITY = 2;


  public FindFunctorFactory() {
    super("find");
    addSignature("boolean", "string srcRegex, string srcStr");
    addSignature("boolean", "string srcRegex, string srcStr, boolean caseInsensitive");
  }

  /**
   * Returning null means the arguments do not fit this function (wrong count or types); an
   * ExpressionConfigException means they fit but a required argument is not constant.
   */
  public IGeneralFunctor createFunctor(final IGeneralExpression[] args) throws ExpressionConfigException {
    if (args == null) {
      return null;
    }
    final DataTypeEnum[] cts;
    // cts holds the target type per argument and serves both the type check and the later cast.
    switch(args.length) {
      case 2: // pattern, strValue
        cts = new DataTypeEnum[]{DataTypeEnum.STRING, DataTypeEnum.STRING};
        break;
      case 3: // pattern, strValue, caseInsensitive
        cts = new DataTypeEnum[]{DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.BOOLEAN};
        break;
      default:
        return null;
    }
    if (!checkArgumentTypes(args, cts)) {
      return null;
    }

    // The pattern must be a literal because the regex is compiled once in the FindFunctor
    // constructor, not per record.
    if(!(args[INDEX_PATTERN] instanceof Literal)) {
        throw new ExpressionConfigException("tasks.expressions.functions.nonConstantArgument", getName(), new Integer(INDEX_PATTERN + 1), DataTypeEnum.STRING);
    }
    if(args.length == 3 && !(args[INDEX_CASE_SENSITIVITY] instanceof Literal)) {
        throw new ExpressionConfigException("tasks.expressions.functions.nonConstantArgument", getName(), new Integer(INDEX_CASE_SENSITIVITY + 1), DataTypeEnum.BOOLEAN);
    }
    return new FindFunctor(CastUtil.castExpressions(args, cts));
  }

  private static class FindFunctor extends SimpleFunctor {
    private Pattern pattern;

    protected FindFunctor(IGeneralExpression[] args) throws ExpressionConfigException {
      super(args, DataTypeEnum.BOOLEAN);
      String newPattern = (String) ((Literal)args[INDEX_PATTERN]).getValue();
      // A null pattern literal becomes the empty pattern, which matches every non-null string.
      newPattern = StringUtil.nvl(newPattern, "");
      try {
        if(args.length == 3){
          Boolean caseInsensitiveValue = (Boolean) ((Literal)args[INDEX_CASE_SENSITIVITY]).getValue();
          // Only an explicit true switches to case-insensitive matching; null or false give a
          // case-sensitive pattern, and UNICODE_CASE extends case folding beyond ASCII.
          if (caseInsensitiveValue != null && caseInsensitiveValue) {
            pattern = Pattern.compile(newPattern, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
          }
          else {
            pattern = Pattern.compile(newPattern);
          }
        }
        else {
          pattern = Pattern.compile(newPattern);
        }
      }
      catch (PatternSyntaxException e) {
        // An invalid regex is reported at configuration time with the pattern text and the
        // parser's message.
        throw new ExpressionConfigException("tasks.condition.invalid_regular_expression_pattern", newPattern, e.getMessage());
      }
    }

    protected Object evaluate(IGeneralExpression.IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext ctx) {
      String s = (String) args[INDEX_COLUMN_VALUE].evaluate(rec, ctx);
      // A null tested value yields null rather than false.
      if (s == null) {
        return null;
      }
      try {
        // find() looks for the pattern anywhere in s, not across the whole string: "b+" against
        // "abbc" gives true.
        return pattern.matcher(s).find();
      }
      catch(Exception e){
        return null;
      }
    }
  }

}
