/*
 * Produces consecutive whole numbers starting at from, one per generated value. validate accepts
 * only integer or long column types. createRuntime builds the runtime that matches the type and
 * throws for any other. Each runtime keeps its own counter, so every runtime built from the same
 * generator restarts at from.
 */
package com.garnolor.dqc.tasks.generator.generators;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.IntegerType;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.generator.AbstractColumnGenerator;
import com.garnolor.dqc.tasks.generator.IColumnGenerator;

import java.math.BigInteger;

/**
 * The simple Sequence ID column generator. It returns Int or Long values, based on column type.
 */
@DisplayExpression("${name}:${generatorType}")
public class ColumnGeneratorSequenceId extends AbstractColumnGenerator {

    /**
     * The first value emitted; it defaults to 1.
     */
    private int from = 1;

    /**
     * Instantiates a new Column generator sequence id.
     */
    public ColumnGeneratorSequenceId() {
        // Defaults to an integer column; switching the type to long makes createRuntime build the
        // BigInteger-based runtime.
        setType(new IntegerType());
    }

    public void validate(IValidationContext ctx, PathContext path) {
        RuntimeDataType type = RuntimeDataType.from(getType());
        if (!type.isInteger() && !type.isLong()) {
            ctx.addMessage(Severity.ERROR, "tasks.randomGenerator.requiredTypeOrType", new Object[] { getName(),
                    DataTypeEnum.INTEGER, DataTypeEnum.LONG }, path.getPath());
        }
    }

    @Override
    @Invisible
    public String getGeneratorType() {
        return "Sequence ID";
    }

    @Override
    public IColumnGenerator.IColumnGeneratorRuntime createRuntime(IRecordFormat format, IProcessContext pc) {
        RuntimeDataType type = RuntimeDataType.from(getType());
        if (type.isInteger()) {
            return new TheIntegerRuntime(from);
        } else if (type.isLong()) {
            return new TheLongRuntime(from);
        } else {
            // Reached only when the type is neither integer nor long, the case validate reports as
            // an error.
            throw new IllegalStateException("Unsupported ColumnType: " + getType().name());
        }
    }

    private static class TheIntegerRuntime extends AbstractColumnGeneratorRuntime {
        private int seq;

        public TheIntegerRuntime(int from) {
            // Starts one below from because generateValue increments before returning; with from
            // of 1 the values are 1, 2, 3 and so on.
            this.seq = from - 1;
        }

        @Override
        public Object generateValue() {
            seq++;
            return seq;
        }
    }

    private static class TheLongRuntime extends AbstractColumnGeneratorRuntime {
        private BigInteger seq;

        public TheLongRuntime(int from) {
            // Uses the same start one below from as the integer runtime, and returns its values as
            // BigInteger objects rather than Long.
            this.seq = BigInteger.valueOf(from - 1);
        }

        @Override
        public Object generateValue() {
            seq = seq.add(BigInteger.ONE);
            return seq;
        }
    }

    /**
     * Gets from.
     *
     * @return the from
     */
    @Required
    public int getFrom() {
        return from;
    }

    /**
     * Sets from.
     *
     * @param from the from
     */
    public void setFrom(int from) {
        this.from = from;
    }
}
