/*
 * Builds a string column by concatenating the output of child column generators in array order.
 * The configuration holds the children, and validate requires every child and the composite itself
 * to have a string type. createRuntime turns each child into its own runtime once, passing the
 * same record format and process context. It wraps them in a runtime whose two generateValue
 * methods call the matching method on every child for each value and append the non-null results.
 * With no children the generated value is the empty string.
 */
package com.garnolor.dqc.tasks.generator.generators;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.StringType;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.generator.AbstractColumnGenerator;
import com.garnolor.dqc.tasks.generator.IColumnGenerator;
import com.garnolor.dqc.tasks.generator.RandomRecordGenerator;

/**
 * Column generator which chains other column generators.
 */
@DisplayExpression("${name}:${generatorType}")
public class ColumnGeneratorComposite extends AbstractColumnGenerator {

    /**
     * Never null: it starts as the shared empty array and setGenerators maps null back to it, so
     * the loops below need no null check.
     */
    private IColumnGenerator[] generators = RandomRecordGenerator.NOCOLUMN;

    {
        // The instance initializer gives the column a string type by default, which the type check
        // at the end of validate expects.
        setType(new StringType());
    }

    public void validate(IValidationContext ctx, PathContext path) {
        // Reports one error per child whose type is not a string, naming the child and its type,
        // since the parts are joined as text.
        for (IColumnGenerator g : generators) {
            if (!RuntimeDataType.from(g.getType()).isString()) {
                ctx.addMessage(Severity.ERROR, "tasks.randomGenerator.composite.mustString", new Object[] {g.getName(), g.getType()}, path.getPath());
            }
        }
        if (!RuntimeDataType.from(getType()).isString()) {
            ctx.addMessage(Severity.ERROR, "tasks.randomGenerator.requiredType", new Object[] {getName(), DataTypeEnum.STRING}, path.getPath());
        }
    }

    @Override
    @Invisible
    public String getGeneratorType() {
        return "Composite";
    }
    
    @Required
    @Expanded
    @DisplayPriority(priority = 30)
    public IColumnGenerator[] getGenerators() {
        return generators;
    }

    public void setGenerators(IColumnGenerator[] generators) {
        this.generators = generators == null ? RandomRecordGenerator.NOCOLUMN : generators;
    }

    @Override
    public IColumnGeneratorRuntime createRuntime(IRecordFormat format, IProcessContext pc) throws Exception {
        // Child runtimes are created in the same order as the generators, so index i here matches
        // generators[i]; an exception from any child aborts the whole creation.
        IColumnGeneratorRuntime[] generatorRuntimes = new IColumnGeneratorRuntime[generators.length];
        for (int i = 0; i < generatorRuntimes.length; i++) {
            generatorRuntimes[i] = generators[i].createRuntime(format, pc);
        }
        return new TheRuntime(generatorRuntimes);
    }

    private static class TheRuntime implements IColumnGeneratorRuntime {
        private final IColumnGeneratorRuntime[] generatorRuntimes;

        public TheRuntime(IColumnGeneratorRuntime[] generatorRuntimes) {
            this.generatorRuntimes = generatorRuntimes;
        }

        @Override
        public Object generateValue() {
            // Example: children yielding "AB", null and 12 give "AB12"; a null result is skipped
            // rather than appended as the text null, and non-string values are appended in their
            // string form.
            StringBuilder sb = new StringBuilder();
            for (IColumnGeneratorRuntime gr : generatorRuntimes) {
                Object value = gr.generateValue();
                if (value != null) {
                    sb.append(value);
                }
            }
            return sb.toString();
        }

        @Override
        public Object generateValue(IRecord recordSoFar, IRecord parentRecord) {
            StringBuilder sb = new StringBuilder();
            for (IColumnGeneratorRuntime gr : generatorRuntimes) {
                Object value = gr.generateValue(recordSoFar, parentRecord);
                if (value != null) {
                    sb.append(value);
                }
            }
            return sb.toString();
        }
    }

}
