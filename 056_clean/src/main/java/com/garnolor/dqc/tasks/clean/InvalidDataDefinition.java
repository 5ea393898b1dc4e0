/*
 * Holds the settings of one invalid-data case: the input and output binding names, the scoring
 * flags, the output type and a default value, plus a target type and a scorer that are fixed at
 * construction. The validate method runs three independent checks and reports them to the
 * validation context. An ORIGINAL output type needs a non-blank input binding, and the scorer must
 * accept the flag string; both failures are errors. A non-blank default value must convert to the
 * target type, otherwise a warning is reported.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.scoring.Scorer;

/**
 * Configuration of one invalid data case.
 */
public class InvalidDataDefinition implements IValidatedConfigElement {

    /**
     * Read only by validate, which checks that the default value converts to this type.
     */
    private final Class desiredType;
    /**
     * Turns the scoring flag string into a mask; validate treats an IllegalStateException from it
     * as invalid flags.
     */
    private final Scorer scorer;

    private String assignedInputBinding;
    private String assignedOutputBinding;
    private String scoringFlags;
    private InvalidOutputType outputType;
    private String defaultValue;


    /**
     * The output binding comes before the input binding here, the reverse of the field order, so
     * swapped arguments are stored under the wrong names without any error.
     */
    public InvalidDataDefinition(String outBinding, String inBinding,
                                 String defaultFlags, InvalidOutputType initialOutputType, String defaultValueContent, Class desiredType, Scorer scorer) {
        this.assignedInputBinding = inBinding;
        this.assignedOutputBinding = outBinding;
        this.scoringFlags = defaultFlags;
        this.outputType = initialOutputType;
        this.defaultValue = defaultValueContent;
        this.desiredType = desiredType;
        this.scorer = scorer;
    }

    /**
     * @return Name of binding to which are written data after parsing name.
     */
    @Invisible
    public String getAssignedOutputBinding() {
        return assignedOutputBinding;
    }

    /**
     * @return Name of binding holding data used during parsing name.
     */
    @Invisible
    public String getAssignedInputBinding() {
        return assignedInputBinding;
    }

    public String getScoringFlags() {
        return scoringFlags;
    }

    public void setScoringFlags(String flags) {
        this.scoringFlags = flags;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Required
    public InvalidOutputType getOutputType() {
        return outputType;
    }

    public void setOutputType(InvalidOutputType outputType) {
        this.outputType = outputType;
    }

    public void validate(IValidationContext ctx, PathContext context) {
        String input = StringUtil.trimToNull(assignedInputBinding);
        // trimToNull makes a blank or whitespace-only input binding count as missing, which is
        // what ORIGINAL cannot work without.
        if (outputType == InvalidOutputType.ORIGINAL && input == null) {
            ctx.addMessage(Severity.ERROR, "clean.ban.invalidData.output.mismatch", null, context.addProperty("outputType").getPath());
        }

        try {
            // The returned mask is discarded because only the exception matters here; exceptions
            // other than IllegalStateException are not caught and reach the caller.
            scorer.getMaskFor(getScoringFlags());
        } catch (IllegalStateException e) {
            ctx.addMessage(Severity.ERROR, "clean.ban.invalidData.invalidFlags", new Object[]{getScoringFlags()},
                    context.addProperty("scoringFlags").getPath());
        }

        // A null or blank default value skips the conversion check entirely.
        if (StringUtil.trimToNull(defaultValue) != null) {
            Object result = null;
            // Kept as the description when conversion returns null without throwing.
            String desc = "nonempty value evaluated as null";

            try {
                result = ReflectionUtil.convertToType(defaultValue, desiredType);
            } catch (Exception e) {
                desc = "error '" + e.getMessage() + "'";
            }

            // A null result covers both a thrown exception and a null return, and it is reported
            // as a warning, not an error.
            if (result == null) {
                // Strips the package: for java.util.Date lastIndexOf gives 9, idx becomes 10 and
                // typeName is "Date". A class with no package gives -1 + 1 = 0, so the whole name
                // is kept.
                int idx = desiredType.getName().lastIndexOf(".") + 1;
                String typeName = desiredType.getName().substring(idx);
                ctx.addMessage(Severity.WARNING, "clean.ban.invalidData.convertProblem", new Object[]{defaultValue, typeName, desc},
                        context.addProperty("defaultValue").getPath());
            }
        }

    }
}
