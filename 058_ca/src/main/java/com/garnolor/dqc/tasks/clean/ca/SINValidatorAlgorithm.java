/*
 * Checks a string value in each row and writes a digits-only form of it to an output column,
 * flagging rows whose value is missing, does not have nine digits, or fails a checksum. The outer
 * configuration class holds the column bindings, two options and a scorer. createFilter builds a
 * TheInstance, which resolves the input expression, output binding and scorer instance once. Its
 * filterRow then runs for each row: evaluate the input, validate it into a SINInfo, adjust the
 * output according to the options, write it, and score any flags set.
 */
package com.garnolor.dqc.tasks.clean.ca;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.TextUtils;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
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

@Algorithm(largeIcon = "icons/SINValidatorAlgorithm.large.png", category = @AlgorithmCategory("category.business_clients"))
public class SINValidatorAlgorithm extends FilterStepConfigBase {

    /**
     * Subtracting this from a digit character gives its numeric value, e.g. '7' - '0' = 7.
     */
    private static final int ZERO_VAL = '0';

    ///Flags.
    public static final int NO_FLAG = 0x00;
    /**
     * Each flag is a distinct bit, so several could be ORed into one int; each score explanation
     * below carries the bit of its matching flag.
     */
    public static final int FLAG_SIN_MISSING = 0x02;
    public static final int FLAG_INVALID_LENGTH = 0x08;
    public static final int FLAG_INVALID_CHECK = 0x10;

    /**
     * Covers all three failure flags; filterRow treats any overlap with a row's flags as an
     * invalid value.
     */
    public static int INVALID_SIN_MASK =
            FLAG_SIN_MISSING |
                    FLAG_INVALID_LENGTH |
                    FLAG_INVALID_CHECK;

    //Score explanations.
    public static final ScoreExplanation SV_SIN_MISSING = new ScoreExplanation("SV_SIN_MISSING", FLAG_SIN_MISSING);
    public static final ScoreExplanation SV_INVALID_LENGTH = new ScoreExplanation("SV_INVALID_LENGTH", FLAG_INVALID_LENGTH);
    public static final ScoreExplanation SV_INVALID_CHECK = new ScoreExplanation("SV_INVALID_CHECK", FLAG_INVALID_CHECK);

    private final Scorer scorer = new Scorer(this.getClass());
    private String sin;
    private String sinOut;
    private boolean omitInvalidSIN = false;
    private boolean preserveInputValue = false;

    public boolean isOmitInvalidSIN() {
        return omitInvalidSIN;
    }

    public void setOmitInvalidSIN(boolean omitInvalidSIN) {
        this.omitInvalidSIN = omitInvalidSIN;
    }

    public boolean isPreserveInputValue() {
        return preserveInputValue;
    }

    public void setPreserveInputValue(boolean preserveInputValue) {
        this.preserveInputValue = preserveInputValue;
    }

    @Required
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getSin() {
        return sin;
    }

    public void setSin(String sin) {
        this.sin = sin;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    @Required
    public String getSinOut() {
        return sinOut;
    }

    public void setSinOut(String sinOut) {
        this.sinOut = sinOut;
    }

    @Expanded
    public Scorer getScorer() {
        return scorer;
    }

    public SINValidatorAlgorithm() {
        super("ER0Qbsuz+LC0Qbsuz0DB ER0Ebub!Nbtljoh");
    }

    @Override
    public IFilterStep createFilter(EndPointMapping[] mappings, IAlgorithmContext context) throws Exception {
        return new TheInstance(context);
    }

    public class TheInstance extends FilterStepBase {

        private final IExpression.IExpressionInstance sinExpr;

        private final StringBinding sinOutBinding;

        private final ScorerInstance si;

        /**
         * Both options are copied when the instance is built, so setter calls made afterwards do
         * not change a running filter.
         */
        private final boolean omitInvalidSIN = SINValidatorAlgorithm.this.omitInvalidSIN;

        private final boolean preserveInputValue = SINValidatorAlgorithm.this.preserveInputValue;

        public TheInstance(IAlgorithmContext ctx) throws Exception {

            sinExpr = StepCreationHelper.createSimpleExpressionInstance(SINValidatorAlgorithm.this, sin, ctx);

            sinOutBinding = StepCreationHelper.createStringWrBinding(SINValidatorAlgorithm.this.getSourceEndpoint(), sinOut);

            si = scorer.createInstance(SINValidatorAlgorithm.this.getSourceEndpoint().getRecordFormat());
        }

        /**
         * Doubles one digit and sums the digits of the product; for example 7 * 2 = 14 gives 1 + 4
         * = 5. With a single digit and multiplier 2 the product is at most 18, so the tens part is
         * at most 1.
         */
        private int getMultiplyDigitSum(int value, int multiplier) {
            int multival = value * multiplier;
            if (multival > 9) {
                int decades = multival / 10;
                return multival % 10 + decades;
            }
            return multival;
        }

        /**
         * Each check returns as soon as it fails, so at most one flag is set per row. On a missing
         * value outSIN stays null.
         */
        private void validateSIN(SINInfo sinInfo) {
            if (sinInfo.originalSIN == null) {
                sinInfo.flags |= FLAG_SIN_MISSING;
                return;
            }
            // Separators are stripped, e.g. "046 454 286" becomes "046454286"; a value with no
            // digits ends up null and counts as missing.
            String digitsOnly = StringUtil.trimToNull(TextUtils.killNonDigits(sinInfo.originalSIN));
            if (digitsOnly == null) {
                sinInfo.flags |= FLAG_SIN_MISSING;
                return;
            }

            char[] sinChars = digitsOnly.toCharArray();
            // Set before the length check, so a digit string of the wrong length is still written
            // out unless omitInvalidSIN clears it.
            sinInfo.outSIN = digitsOnly;
            if (sinChars.length != 9) {
                sinInfo.flags |= FLAG_INVALID_LENGTH;
                return;
            }

            int sum = 0; // sum of all the digits after the Luhnizing
            // Digits in even positions are doubled. For 046454286 the odd positions give 0+6+5+2+6
            // = 19. The even positions 4, 4, 4 and 8 give 8+8+8+7 = 31. The total of 50 is
            // divisible by ten, so the check passes.
            for (int i = 1; i <= 9; i++) {
                int current = (sinChars[i - 1] - ZERO_VAL);
                sum += ((i % 2 == 0) ? getMultiplyDigitSum(current, 2) : current);
            }
            if (sum % 10 != 0) {
                sinInfo.flags |= FLAG_INVALID_CHECK;
            }

        }

        @Override
        public void filterRow(IRecord row) {
            String sinValue = (String) sinExpr.evaluate(new IRecord[]{row});
            SINInfo sinInfo = new SINInfo(sinValue);
            validateSIN(sinInfo);

            // Writes the raw input instead of the digits-only form, including a null input.
            if (preserveInputValue) {
                sinInfo.outSIN = sinInfo.originalSIN;
            }

            // Applied after the preserve step, so when both options are on an invalid value is
            // still cleared.
            if (omitInvalidSIN && (sinInfo.flags & INVALID_SIN_MASK) > 0) {
                sinInfo.outSIN = null;
            }
            sinOutBinding.set(row, sinInfo.outSIN);

            // Rows with no flags are not scored at all.
            if (sinInfo.flags != NO_FLAG) {
                si.score(row, sinInfo.flags);
            }

        }
    }

    /**
     * Per-row state: the raw input, the value to write, and the accumulated flag bits.
     */
    private static class SINInfo {
        private String originalSIN;
        private String outSIN;
        private int flags;

        private SINInfo(String value) {
            this.originalSIN = value;
            this.flags = NO_FLAG;
        }
    }

}
