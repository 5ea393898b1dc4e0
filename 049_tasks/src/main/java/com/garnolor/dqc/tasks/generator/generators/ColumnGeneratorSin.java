package com.garnolor.dqc.tasks.generator.generators;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.StringType;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.generator.AbstractColumnGenerator;
import com.garnolor.dqc.tasks.generator.IColumnGenerator;

import java.util.Random;

/**
 * A generator for Canadian SIN IDs. It needs no parameters to run, checksum is used and first
 * digit is selected to be a valid one.
 */
@DisplayExpression("${name}:${generatorType}")
public class ColumnGeneratorSin extends AbstractColumnGenerator {

    /**
     * Placed between the three groups of three digits. The runtime treats null as an empty
     * delimiter, which gives nine digits with no separators.
     */
    private String groupDelimiter = "-";

    /**
     * Instantiates a new Column generator for Canadian SIN.
     */
    public ColumnGeneratorSin() {
        setType(new StringType());
    }

    public void validate(IValidationContext ctx, PathContext path) {

        if (!RuntimeDataType.from(getType()).isString()) {
            ctx.addMessage(Severity.ERROR, "tasks.randomGenerator.requiredType", new Object[] { getName(),
                    DataTypeEnum.STRING }, path.getPath());
        }

    }

    /**
     * Gets group delimiter.
     *
     * @return the group delimiter
     */
    public String getGroupDelimiter() {
        return groupDelimiter;
    }

    /**
     * Sets group delimiter.
     *
     * @param groupDelimiter the group delimiter
     */
    public void setGroupDelimiter(String groupDelimiter) {
        this.groupDelimiter = groupDelimiter;
    }

    @Override
    @Invisible
    public String getGeneratorType() {
        return "Canadian SIN";
    }

    @Override
    public IColumnGenerator.IColumnGeneratorRuntime createRuntime(IRecordFormat format, IProcessContext pc) {
        return new TheRuntime(groupDelimiter);
    }

    /**
     * Builds a nine-digit number whose last digit makes the Luhn check pass. The first digit comes
     * from validPrefix.
     */
    private static class TheRuntime extends AbstractColumnGeneratorRuntime {
        /**
         * Weights 1 and 2 alternate as in the Luhn algorithm. Only the first eight are used, to
         * compute the ninth digit.
         */
        private static final int[] multipliers = new int[] { 1, 2, 1, 2, 1, 2, 1, 2, 1 };
        private static final int[] validPrefix = new int[] { 1, 2, 3, 4, 5, 6, 7, 9 };
        private final Random rand = new Random();

        private final String groupDelimiter;

        public TheRuntime(String groupDelimiter) {
            this.groupDelimiter = groupDelimiter != null ? groupDelimiter : "";
        }

        @Override
        public Object generateValue() {
            int[] sin = new int[9];
            // sin number has 9 digits with some rules
            // first one is valid one (generate only from this range)
            sin[0] = validPrefix[new Random().nextInt(validPrefix.length)];
            // the next 7 digits have no meaning, so generate randomly
            for (int i = 1; i < 8; i++) {
                sin[i] = rand.nextInt(9);
            }

            // calculate checksum
            int sum = 0;
            // Doubled digits above 9 have 9 subtracted, which equals the sum of their two digits.
            // For example, 2*7=14 gives 5.
            for (int i = 0; i < 8; i++) {
                int num = multipliers[i] * sin[i];
                if (num > 9) {
                    num -= 9;
                }
                sum += num;
            }

            // The check digit brings the total up to a multiple of 10. A sum of 23 gives 7, and a
            // sum of 30 gives 10, which becomes 0 below.
            int checkDigit = 10 - (sum % 10);
            if (checkDigit == 10) {
                checkDigit = 0;
            }
            sin[8] = checkDigit;

            // build string SIN number
            // in format ddd-ddd-ddd
            StringBuilder sb = new StringBuilder();
            sb.append(sin[0]);
            sb.append(sin[1]);
            sb.append(sin[2]);
            sb.append(groupDelimiter);
            sb.append(sin[3]);
            sb.append(sin[4]);
            sb.append(sin[5]);
            sb.append(groupDelimiter);
            sb.append(sin[6]);
            sb.append(sin[7]);
            sb.append(sin[8]);
            return sb.toString();
        }
    }

}
