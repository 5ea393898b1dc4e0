/*
 * Configures a phone-number validation filter. Its parser, lookups, bindings, decorator and flag
 * constants come from AbstractValidatePhoneNumberAlgorithm and its AbstractInstance. createFilter
 * builds one instance that acts as both the step and its row filter. filterRow evaluates the
 * input, parses it, then validates, decorates and stores the first result, and reports the
 * combined flags in a finally block.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.elements.steps.IFilterStepConfig;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.abp.parser.ParserResult;

@Algorithm(smallIcon = "icons/ValidatePhoneNumberAlgorithm.small.png", largeIcon = "icons/ValidatePhoneNumberAlgorithm.large.png", category = @AlgorithmCategory(value = "category.business_contacts"))
public class ValidatePhoneNumberAlgorithm extends AbstractValidatePhoneNumberAlgorithm implements IFilterStepConfig {

  /**
   * Stored trimmed, so a blank condition is held as null.
   */
  private String whenCondition = null;

  public ValidatePhoneNumberAlgorithm() {
    super("ER0Dpoubdu");
  }

  @PropertyCategory("propertyCategory.general")
  @Expression(returnType = DataTypeEnum.BOOLEAN)
  public String getWhenCondition() {
    return whenCondition;
  }

  public void setWhenCondition(String whenCondition) {
    this.whenCondition = StringUtil.trimToNull(whenCondition);
  }

  @Override
  public IFilterStep createFilter(EndPointMapping[] mappings, IAlgorithmContext context) throws Exception {
    // Any failure while building the instance is rethrown as an IllegalStateException with a fixed
    // message.
    try {
      return new TheInstance(this, context);
    } catch (Exception ex) {
      throw new IllegalStateException("CODE: error creating instance of VPN");
    }
  }

  public class TheInstance extends AbstractInstance implements IFilterStep, IFilterStep.IFilterStepFilter {


    public TheInstance(AbstractValidatePhoneNumberAlgorithm cfg, IAlgorithmContext ctx) throws Exception {
      super(cfg, ctx);
    }

    @Override
    public IFilterStepFilter createPerThreadInstance() {
      return this;
    }

    @Override
    public void onFinish() {
      // not used
    }

    @Override
    public void filterRow(IRecord row) {

      // Flags accumulate here, and the finally block reports them on every path, including the
      // early returns.
      int score = 0;
      try {
        String input = (String) inBindExpr.evaluate(row);
        // Only null is caught here; an empty string goes on to the parser. The saved PhoneInfo
        // carries just the raw input.
        if (input == null) {
          score = FLAG_NULL; // null input
          outNumberBind.setString(row, null);
          savePhoneInfo(row, new PhoneInfo(input), score);
          return;
        }
        ParserResult[] results = parserInst.parse(input);

        // No parse result sets FLAG_NO_PATTERN and clears the number output.
        if (results == null || results.length == 0) {
          score |= FLAG_NO_PATTERN; // no parse result
          outNumberBind.setString(row, null);
          savePhoneInfo(row, new PhoneInfo(input), score);
          return;
        }

        // more valid than one result -> ambiguity
        if (results.length > 1) {
          // Ambiguity does not stop processing, and the first result is used from here on.
          score |= FLAG_MORE_PATTERNS;
        }

        PhoneInfo info = new PhoneInfo(input, results[0]);
        // validity of numbers is only checked when parsing succeeds
        info.validate(idcLookup, provLookup);

        phoneDecorator.decorate(info);

        storeParserResult(row, results[0], info);

        // Flags set during validation are merged with those set here, so an ambiguous parse keeps
        // FLAG_MORE_PATTERNS alongside any validation flags.
        score |= info.score;

        savePhoneInfo(row, info, score);


      } finally {
        si.score(row, score);
      }
    }

  }
}
