/*
 * Holds the precision and scale used when a decimal column is written into a Spark schema,
 * starting at 10 and 2. Validation reports an error through the validation context when the scale
 * is greater than the precision. The Spark reader keeps one instance as the step-wide default, and
 * reader columns may each carry their own.
 */
package com.garnolor.dqc.tasks.hadoop.io.spark;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Range;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

public class DataTypeParameters implements IValidatedConfigElement {
    private int decimalPrecision = 10;
    private int decimalScale = 2;

    @Range(lowerBound = 0)
    @DisplayPriority(priority = 10)
    @DisplayName("hadoop.io.spark.dataTypeParams.precision")
    public int getDecimalPrecision() {
        return decimalPrecision;
    }

    public void setDecimalPrecision(int decimalPrecision) {
        this.decimalPrecision = decimalPrecision;
    }

    @Range(lowerBound = 0)
    @DisplayPriority(priority = 11)
    @DisplayName("hadoop.io.spark.dataTypeParams.scale")
    public int getDecimalScale() {
        return decimalScale;
    }

    public void setDecimalScale(int decimalScale) {
        this.decimalScale = decimalScale;
    }

    /**
     * Each call returns a new instance with the defaults of 10 and 2, so callers never share one
     * mutable object.
     */
    public static DataTypeParameters createDefault() {
        return new DataTypeParameters();
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // Equal values pass. For example, precision 5 with scale 6 adds an error on the
        // decimalScale property, with 6 and 5 as the message arguments.
        if (decimalScale > decimalPrecision) {
            ctx.addMessage(Severity.ERROR, "hadoop.io.spark.dataTypeParams.invalidScale",
                    new Object[] {decimalScale, decimalPrecision},
                    path.addProperty("decimalScale"));
        }
    }
}
