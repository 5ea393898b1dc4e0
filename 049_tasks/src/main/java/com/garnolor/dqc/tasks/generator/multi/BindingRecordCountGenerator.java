/*
 * Supplies the record count from an integer column of the parent record rather than from a random
 * draw. The configuration holds only the column name. createRuntime resolves that name once into a
 * read-only IntBinding against the given record format. Each generateRecordCount call then reads
 * that column from the parent it is passed.
 */
package com.garnolor.dqc.tasks.generator.multi;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.IntBinding;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.validation.IValidationContext;

public class BindingRecordCountGenerator implements IRandomRecordCountGeneratorConfig {
    /**
     * Name of the column whose value becomes the count; the getter's annotations mark it required
     * and limited to integer columns.
     */
    private String recordCountColumn;

    @Column(expectedColumnTypes = DataTypeEnum.INTEGER)
    @PropertyCategory(value="propertyCategory.basic", priority = 2)
    @DisplayPriority(priority = 40)
    @Required
    public String getRecordCountColumn() {
        return recordCountColumn;
    }

    public void setRecordCountColumn(String recordCountColumn) {
        this.recordCountColumn = recordCountColumn;
    }

    @Override
    public void validate(IValidationContext vc) {

    }

    @Override
    public IRandomRecordCountGenerator createRuntime(IRecordFormat rf, IProcessContext pc) {
        return new TheRuntime(this, rf);
    }

    private static class TheRuntime implements IRandomRecordCountGenerator {
        private final IntBinding countBinding;

        public TheRuntime(BindingRecordCountGenerator cfg, IRecordFormat fmt) {
            // The binding is created once per runtime, so the column name is resolved against fmt
            // here rather than on each record.
            countBinding = fmt.createIntBinding(cfg.getRecordCountColumn(), AccessMode.READ);
        }


        @Override
        public int generateRecordCount(IRecord parent) {
            // Returns whatever the column holds for this parent, with no clamping or range check
            // here.
            return countBinding.getInteger(parent);
        }
    }

}
