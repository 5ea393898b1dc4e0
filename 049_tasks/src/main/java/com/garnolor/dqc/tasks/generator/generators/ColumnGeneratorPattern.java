/*
 * Produces string column values from the single pattern held in the pattern property. validate
 * only checks that the column type is a string. The pattern is first handed to PatternGenerator
 * when createRuntime builds a runtime, and each runtime owns its own generator, so value
 * generation delegates to it.
 */
package com.garnolor.dqc.tasks.generator.generators;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Required;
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

/**
 * The column generator with a single pattern.
 */
@DisplayExpression("${name}:${generatorType}")
public class ColumnGeneratorPattern extends AbstractColumnGenerator {

    private String pattern;

    /**
     * Instantiates a new Column generator pattern.
     */
    public ColumnGeneratorPattern() {
        // Defaults the column to a string type, the only type validate accepts.
        setType(new StringType());
    }

    public void validate(IValidationContext ctx, PathContext path) {

        if (!RuntimeDataType.from(getType()).isString()) {
            ctx.addMessage(Severity.ERROR, "tasks.randomGenerator.requiredType", new Object[] { getName(),
                    DataTypeEnum.STRING }, path.getPath());
        }
    }

    /**
     * Marked required, so the model expects a pattern to be set before a runtime is created.
     */
    @Required
    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    @Override
    @Invisible
    public String getGeneratorType() {
        return "Pattern";
    }

    @Override
    public IColumnGenerator.IColumnGeneratorRuntime createRuntime(IRecordFormat format, IProcessContext pc) {
        // Passes the pattern as it stands at this call; a later setPattern call does not affect a
        // runtime that is already built.
        return new TheRuntime(pattern);
    }

    private static class TheRuntime extends AbstractColumnGeneratorRuntime {
        private final PatternGenerator generator;

        public TheRuntime(String pattern) {
            generator = new PatternGenerator(pattern);
        }

        @Override
        public Object generateValue() {
            return generator.generateValue();
        }
    }
}
