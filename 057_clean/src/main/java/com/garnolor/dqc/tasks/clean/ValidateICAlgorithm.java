/*
 * Implements a filter step that reads a string per row, turns it into an 8-digit IC, checks it
 * with CompanyUtil.checkSum, writes the outcome to the out column and scores the row with bit
 * flags. createFilter builds a TheInstance that copies preserveInputValue and allowCleaning when
 * it is built, while omitInvalidIC is read from the outer object on every row. normalizeIC rejects
 * letters, drops leading zeros, treats any other character as cleaning, and left-pads the
 * remaining 2 to 8 digits with zeros.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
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
import com.garnolor.dqc.tasks.clean.util.CompanyUtil;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;

@DisplayName("label.validateICCZ")
@Algorithm(smallIcon = "icons/ValidateICAlgorithm.small.png", largeIcon = "icons/ValidateICAlgorithm.large.png", category = @AlgorithmCategory("category.business_clients"))
public class ValidateICAlgorithm extends FilterStepConfigBase {
  private String in;
  private String out;

  /**
   * Flags are distinct bits, so several can be set in one score; MASK_INVALID (1|2|4 = 7) groups
   * the invalid cases, while CLEANED and NORMALIZED only report changes made to a value that may
   * still be valid.
   */
  private static final int FLAG_NO_IC = 1;
  private static final int FLAG_BAD_FORMAT = 2;
  private static final int FLAG_BAD_CHECKSUM = 4;
  private static final int FLAG_CLEANED = 8;
  private static final int FLAG_NORMALIZED = 16;
  private static final int MASK_INVALID = FLAG_NO_IC |
                                            FLAG_BAD_FORMAT |
                                            FLAG_BAD_CHECKSUM;

  private boolean preserveInputValue = false;

  /**
   * Each explanation pairs a code with the flag bit it describes, so a row's score maps to codes
   * bit by bit.
   */
  public static final ScoreExplanation SE_NO_IC         = new ScoreExplanation("IC_NULL", FLAG_NO_IC);
  public static final ScoreExplanation SE_BAD_FORMAT    = new ScoreExplanation("IC_BAD_FORMAT", FLAG_BAD_FORMAT);
  public static final ScoreExplanation SE_BAD_CHECSUM   = new ScoreExplanation("IC_BAD_CHECKSUM", FLAG_BAD_CHECKSUM);
  public static final ScoreExplanation SE_CLEANED       = new ScoreExplanation("IC_CLEANED", FLAG_CLEANED);
  public static final ScoreExplanation SE_NORMALIZED    = new ScoreExplanation("IC_NORMALIZED", FLAG_NORMALIZED);

  /**
   * One scorer per algorithm; each filter instance derives its own ScorerInstance from the source
   * record format.
   */
  private final Scorer scorer = new Scorer(getClass());

  private boolean omitInvalidIC = true;
  private boolean allowCleaning = true;

  public ValidateICAlgorithm() { super("ER0Qbsuz+LC0Qbsuz0TL ER0Qbsuz+LC0Qbsuz0D["); }

  private class TheInstance extends FilterStepBase {
    private final IExpression.IExpressionInstance inputExpr;
    private final StringBinding bOut;

    private final ScorerInstance si;
    private final boolean preserveInputValue;
    private final boolean allowCleaning;

    public TheInstance(IAlgorithmContext ctx) throws Exception {
      bOut = StepCreationHelper.createStringWrBinding(getSourceEndpoint(), out);
      si = scorer.createInstance(getSourceEndpoint().getRecordFormat());

      // Copied once, so setter calls after createFilter affect only filters created later.
      preserveInputValue = ValidateICAlgorithm.this.preserveInputValue;
      allowCleaning = ValidateICAlgorithm.this.allowCleaning;

      inputExpr = StepCreationHelper.createSimpleExpressionInstance(ValidateICAlgorithm.this, in, ctx);
    }

    /**
     * The finally block records the score even when evaluation throws; for null or blank input the
     * out column is not written and only FLAG_NO_IC is scored.
     */
    public void filterRow(IRecord row) {
      int score = 0;
      try {
        String inStr = (String)inputExpr.evaluate(new IRecord[]{row});
        String trimmedInStr = StringUtil.trimToNull(inStr);

        if (trimmedInStr != null) {
          String[] outA = new String[]{null};
          // The untrimmed value is checked, so surrounding spaces count as cleaned characters: "
          // 123" scores FLAG_CLEANED, or FLAG_BAD_FORMAT when cleaning is off.
          score |= doTheCheck(inStr, outA);

          boolean errorSeen = false;
          // If we need to omit value
          if (omitInvalidIC && ((score & MASK_INVALID) != 0)) {
            outA[0] = null;
            errorSeen = true;
            score &= ~FLAG_NORMALIZED;
          }

          String result = null;
          // The raw input is kept unless it was omitted as invalid; otherwise the normalized value
          // is written, which with omitInvalidIC off can be a value with a bad checksum, or null
          // after a bad format.
          if (preserveInputValue && (!errorSeen || !omitInvalidIC)) {
            result = inStr;
          } else {
            result = outA[0];
          }
          bOut.setString(row, result);
        } else {
          // IC null OR empty OR white space
          score |= FLAG_NO_IC;
        }
      } finally {
        si.score(row, score);
      }
    }

    /**
     * Returns the flags and leaves the normalized value in outA[0], even when the checksum fails.
     */
    private int doTheCheck(String ic, String[] outA) {
      if (ic == null) {
        return FLAG_NO_IC;
      }
      int score = 0;

      int scoreA[] = new int[]{0};
      outA[0] = ic = normalizeIC(ic, allowCleaning, scoreA);
      score |= scoreA[0];

      // Null means a letter, a character disallowed without cleaning, or a digit count outside 2
      // to 8.
      if (ic == null) {
        return score | FLAG_BAD_FORMAT;
      } else if (!CompanyUtil.checkSum(ic)) {
        return score | FLAG_BAD_CHECKSUM;
      }

      return score;
    }

  }

  /**
   * @param scoreA if null, no scoring required.
   */
  private static String normalizeIC(String icStr, boolean allowCleaning, int[] scoreA) {
    if (icStr == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer();

    int zerosCount = 0;
    boolean leadingZeros = true;
    // Zeros before the first other digit are counted and dropped, and later zeros are kept:
    // "00123" gives zerosCount 2 and buffer "123".
    for (int i = 0, l = icStr.length(); i < l; i++) {
      char c = icStr.charAt(i);

      // Character.isLetter covers all Unicode letters, so any letter anywhere rejects the whole
      // value.
      if (Character.isLetter(c)) {
        return null;
      } else if (Character.isDigit(c)) {
        if (c == '0' && leadingZeros) {
          zerosCount++;
        } else {
          sb.append(c);
          if (leadingZeros) {
            leadingZeros = false;
          }
        }
      } else {
       if (!allowCleaning) {
         return null;
       } else if (scoreA != null) {
         scoreA[0] |= FLAG_CLEANED;
       }
      }
    }

    int buffLen = sb.length();

    // The count excludes dropped leading zeros, so "0" or "00000000" leaves an empty buffer and is
    // rejected.
    if (buffLen < 2 || buffLen > 8) {
      return null;
    }

    // For "00123", 5 zeros are added to give "00000123", and because 2 < 5 it is flagged
    // normalized; "00000123" itself adds 5 and counted 5, so it is not flagged.
    if (buffLen < 8) {
      sb.insert(0, StringUtil.replicate("0", 8 - buffLen));
      // flag that the padding added more zeros than the input had
      if (scoreA != null && zerosCount < (8 - buffLen)) {
        scoreA[0] |= FLAG_NORMALIZED;
      }
    }

    return sb.toString();
  }

  /*- GETTERS / SETTERS --------------------------------------------------------------------------------------------------*/
  public boolean isOmitInvalidIC() {
    return omitInvalidIC;
  }

  public void setOmitInvalidIC(boolean omitInvalidIC) {
    this.omitInvalidIC = omitInvalidIC;
  }

  public Scorer getScorer() {
    return scorer;
  }

  public boolean isAllowCleaning() {
    return allowCleaning;
  }

  public void setAllowCleaning(boolean allowCleaning) {
    this.allowCleaning = allowCleaning;
  }

  public boolean isPreserveInputValue() {
    return preserveInputValue;
  }

  public void setPreserveInputValue(boolean preserveInputValue) {
    this.preserveInputValue = preserveInputValue;
  }

  @Required
  @Expression(simple = true, returnType = DataTypeEnum.STRING)
  @PropertyCategory("propertyCategory.bindings")
  public String getIn() {
    return in;
  }

  public void setIn(String in) {
    this.in = in;
  }

  @Required
  @Column(expectedColumnTypes = DataTypeEnum.STRING)
  @PropertyCategory("propertyCategory.bindings")
  public String getOut() {
    return out;
  }

  public void setOut(String out) {
    this.out = out;
  }
  /*----------------------------------------------------------------------------------------------------------------------*/

  @Override
  public IFilterStep createFilter(EndPointMapping[] mappings,
                                  IAlgorithmContext ctx) throws Exception {
    // The mappings are not used; each call builds a fresh instance bound to the current settings.
    return new TheInstance(ctx);
  }
}
