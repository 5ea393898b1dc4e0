/*
 * Validates a card number read from an input expression and writes it, without leading zeros, to
 * an output column. The inner filter instance makes a NumberInfo for each row. processNumber runs
 * the checks in a fixed order and stops at the first failure, so a failing row carries exactly one
 * flag. The checks are: empty input, length, non-digit characters, an all-zero issuer section, and
 * a Luhn-style check digit. When omitInvalidIC is true a failing row gets a null output; otherwise
 * the stripped number is written anyway.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;

@DisplayName("label.validateIDCard")
@Algorithm(smallIcon = "icons/ValidateIdCardAlgorithm.small.png", largeIcon = "icons/ValidateIdCardAlgorithm.large.png", category = @AlgorithmCategory("category.business_clients"))
public class ValidateIdCardAlgorithm extends FilterStepConfigBase {

  /**
   * The length limits apply to the number after leading zeros are removed, and the issuer range
   * covers indexes 1 through 5 of that stripped number.
   */
  private int MIN_NUMBER_LENGTH = 8;
  private int MAX_NUMBER_LENGTH = 19;
  private int ISSUER_START_IDX = 1;
  private int ISSUER_STOP_IDX = 5;

  /**
   * processNumber returns at the first failing check, so a row never gets more than one of these
   * bits.
   */
  private static final int FLAG_NULL = 1;
  private static final int FLAG_BAD_FORMAT = 1 << 1;
  private static final int FLAG_INVALID = 1 << 2;
  private static final int FLAG_INVALID_CHECK = 1 << 3;
  private static final int FLAG_EMPTY_ISSUER = 1 << 4;

  /**
   * Defaults to true, so an invalid number produces a null output unless this is changed.
   */
  private boolean omitInvalidIC = true;

  /**
   * Raised when ID Card number is null or empty
   */
  public static final ScoreExplanation SE_NULL = new ScoreExplanation("VIC_NULL", FLAG_NULL);
  /**
   * Raised when ID Card number format does not meet the requirements like length
   */
  public static final ScoreExplanation SE_BAD_FORMAT = new ScoreExplanation("VIC_BAD_FORMAT", FLAG_BAD_FORMAT);
  /**
   * Raised when ID Card number contains invalid characters
   */
  public static final ScoreExplanation SE_INVALID = new ScoreExplanation("VIC_INVALID", FLAG_INVALID);
  /**
   * Wrong control digit is raised when ID Card number has valid format but invalid control digit
   */
  public static final ScoreExplanation SE_INVALID_CHECK = new ScoreExplanation("VIC_INVALID_CHECK", FLAG_INVALID_CHECK);
  /**
   * Raised when all issuer digits are zero
   */
  public static final ScoreExplanation SE_EMPTY_ID = new ScoreExplanation("VIC_EMPTY_ISSUER", FLAG_EMPTY_ISSUER);

  private String cn;

  private String cnOut;

  private final Scorer scorer = new Scorer(getClass());

  public ValidateIdCardAlgorithm() {
    super("ER0Dpoubdu");
  }

  public Scorer getScorer() {
    return scorer;
  }

  /**
   * Indicates whether the bindings should be omitted if ID Card Number is invalid
   */
  @DisplayName("clean.validateIDCard.omitInvalidIDCard") //true means omit
  public boolean isOmitInvalidIC() {
    return omitInvalidIC;
  }

  public void setOmitInvalidIC(boolean omitInvalidIC) {
    this.omitInvalidIC = omitInvalidIC;
  }

  private class ValidateCardNumberInstance extends FilterStepBase {

    private final IExpression.IExpressionInstance inputExpr;

    /**
     * A required output column, written for every row by filterRow.
     */
    private final StringBinding cnOutBind = StepCreationHelper.createStringWrBinding(getSourceEndpoint(), cnOut);
    private final ScorerInstance si = scorer.createInstance(getSourceEndpoint().getRecordFormat());

    public ValidateCardNumberInstance(IAlgorithmContext context) throws Exception {
      inputExpr = StepCreationHelper.createSimpleExpressionInstance(ValidateIdCardAlgorithm.this, cn, context);
    }

    /**
     * Expects only digit characters, which checkDigits ensures before this runs. Starting at the
     * second-to-last digit and moving left, every other digit is doubled and reduced by 9 when
     * over 9, and the rest are added as they are; the expected check digit is (10 - sum mod 10)
     * mod 10. For 79927398713 the doubled group sums to 28 and the plain group to 39, giving 67;
     * 10 - 7 = 3 matches the last digit, so it passes.
     */
    public boolean checkControlDigit(StringBuffer sNumber) {
      int odd = 0;
      int even = 0;
      int tmp;
      boolean isOdd = true;
      int numLen = sNumber.length();

      for (int i = numLen - 2; i >= 0; i--) {
        int value = sNumber.charAt(i) - '0';
        if (isOdd) {
          tmp = value * 2;
          odd += tmp > 9 ? tmp - 9 : tmp;
        } else {
          even += value;
        }
        isOdd = !isOdd;
      }

      tmp = (odd + even) % 10; // calculate check digit
      int digit = tmp == 0 ? 0 : (10 - tmp);

      // check calculated vs. entered check digit
      return (sNumber.charAt(numLen - 1) - '0') == digit;
    }

    /**
     * Returns false at the first character outside '0'..'9' with FLAG_INVALID. Otherwise it passes
     * only if some character at index 1 to 5 is above '0'. For example, "800000123" has zeros at
     * all of those indexes and gets FLAG_EMPTY_ISSUER. Index 0 plays no part and is never '0'
     * here, because leading zeros were stripped first.
     */
    private boolean checkDigits(StringBuffer sBuffer, NumberInfo ni) {
      boolean nonZeroIssuer = false;
      for (int i = 0; i < sBuffer.length(); i++) {
        // value holds the character code, which is why it is compared with the characters '0' and
        // '9' and not with the numbers.
        int value = sBuffer.charAt(i);
        if (value < '0' || value > '9') { // not a number at all
          ni.setFlag(FLAG_INVALID);
          return false;
        }
        if (value > '0') {
          if (i >= ISSUER_START_IDX && i <= ISSUER_STOP_IDX) {
            nonZeroIssuer = true;
          }
        }
      }
      if (!nonZeroIssuer) {
        ni.setFlag(FLAG_EMPTY_ISSUER);
        return false; // all issuer digits are zero
      }
      return true;
    }

    /**
     * "000123" becomes "123", and an all-zero input such as "0000" becomes empty, which then fails
     * the length check with FLAG_BAD_FORMAT.
     */
    private StringBuffer stripLeadingZeroes(String str) {
      StringBuffer sb = new StringBuffer(str);
      int idx = 0;
      for (int i = 0; i < sb.length(); i++) {
        if (sb.charAt(i) == '0') {
          idx++;
        } else {
          break;
        }
      }
      if (idx > 0) {
        sb.delete(0, idx);
      }
      return sb;
    }

    /**
     * The stripped number is stored as output before the length and digit checks run, so a failing
     * number still has a value that filterRow can write when omission is off. Null or empty input
     * sets FLAG_NULL and leaves the output null. Whitespace is not trimmed, so a space inside the
     * length range fails as FLAG_INVALID.
     */
    public boolean processNumber(NumberInfo ni) {
      if (ni.getInputValue() == null || ni.getInputValue().length() == 0) {
        ni.setFlag(FLAG_NULL);
        return false;
      }
      StringBuffer number = stripLeadingZeroes(ni.getInputValue());
      ni.setOutputValue(number.toString());

      int numLen = number.length();
      // Both bounds are inclusive: 8 and 19 digits pass, 7 or 20 fail.
      if (numLen < MIN_NUMBER_LENGTH || numLen > MAX_NUMBER_LENGTH) {
        ni.setFlag(FLAG_BAD_FORMAT);
        return false;
      }
      if (!checkDigits(number, ni)) {
        return false;
      }
      // Reached only once every character is a digit, which checkControlDigit needs.
      if (!checkControlDigit(number)) {
        ni.setFlag(FLAG_INVALID_CHECK);
        return false;
      }
      return true;
    }

    @Override
    public void filterRow(IRecord row) {
      // A new NumberInfo for each row keeps flags and output from carrying over between rows.
      NumberInfo ni = new NumberInfo((String) inputExpr.evaluate(row));
      boolean passed = processNumber(ni);
      // A passing row writes the stripped number. A failing row writes null when omission is on,
      // and otherwise the stripped number, which is null for empty input.
      cnOutBind.set(row, (passed) ? ni.getOutputValue() : (isOmitInvalidIC() ? null : ni.getOutputValue()));
      si.score(row, ni.getScore());
    }

  }

  /**
   * Per-row holder for the raw input, the stripped output and the accumulated flag bits.
   */
  private class NumberInfo {

    private String inputValue = null;
    private String outputValue = null;

    private int score = 0;

    public NumberInfo(String input) {
      this.inputValue = input;
    }

    public String getInputValue() {
      return inputValue;
    }

    public void setInputValue(String ivalue) {
      this.inputValue = ivalue;
    }

    public String getOutputValue() {
      return outputValue;
    }

    public void setOutputValue(String ovalue) {
      this.outputValue = ovalue;
    }

    public int getScore() {
      return score;
    }

    public void setFlag(int flag) {
      this.score |= flag;
    }

    /**
     * True only when every bit in flag is set in score.
     */
    public boolean hasFlag(int flag) {
      return (this.score & flag) == flag;
    }
  }

  @Override
  public IFilterStep createFilter(EndPointMapping[] mappings, IAlgorithmContext context) throws Exception {
    // The mappings argument is not used, and each call builds a new instance.
    return new ValidateCardNumberInstance(context);
  }

  @Required
  @Expression(simple = true, returnType = DataTypeEnum.STRING)
  @PropertyCategory("propertyCategory.bindings")
  public String getCn() {
    return cn;
  }

  public void setCn(String cn) {
    this.cn = cn;
  }

  @Required
  @Column(expectedColumnTypes = DataTypeEnum.STRING)
  @PropertyCategory("propertyCategory.bindings")
  public String getCnOut() {
    return cnOut;
  }

  public void setCnOut(String cnOut) {
    this.cnOut = cnOut;
  }

}
