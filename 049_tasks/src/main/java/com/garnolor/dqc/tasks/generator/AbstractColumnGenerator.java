package com.garnolor.dqc.tasks.generator;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.tasks.common.column.ColumnDef;

/**
 * Abstract helper class providing standard configuration properties (name, type)
 * for content generator configuration elements
 */
public abstract class AbstractColumnGenerator extends ColumnDef implements IValidatedConfigElement, IColumnGenerator {


    /**
     * Base for generators whose value does not depend on other columns; subclasses implement only
     * the argument-less generateValue.
     */
    public abstract static class AbstractColumnGeneratorRuntime implements IColumnGeneratorRuntime {

        @Override
        public Object generateValue(IRecord recordSoFar, IRecord parentRecord) {
            // Both records are ignored, so the value is the same as for a call with no context.
            return generateValue();
        }

    }
}
