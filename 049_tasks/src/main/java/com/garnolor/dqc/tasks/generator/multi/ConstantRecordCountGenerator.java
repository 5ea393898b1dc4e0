/*
 * Produces the same record count for every parent record. validate reports an error for a negative
 * count. createRuntime copies the configured value into an immutable runtime that ignores the
 * parent it is given.
 */
package com.garnolor.dqc.tasks.generator.multi;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;

/**
 * Generates a constant number of records, as specified by the configuration.
 */
public class ConstantRecordCountGenerator implements IRandomRecordCountGeneratorConfig {
	/**
	 * Defaults to one record per parent when not configured.
	 */
	private int recordCount = 1;

	@Required
	@PropertyCategory(value="propertyCategory.basic", priority = 2)
	@DisplayPriority(priority = 10)
	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}


    @Override
    public void validate(IValidationContext vc) {
        // Zero passes validation; only values below zero are flagged, against the recordCount
        // property path.
        if (recordCount < 0) {
            vc.addMessage(Severity.ERROR, "tasks.randomGenerator.multiplicator.recordCount.negative", new Object[0], "/recordCountGenerator/recordCount");
        }
    }

	@Override
	public IRandomRecordCountGenerator createRuntime(IRecordFormat rf, IProcessContext pc) {
		return new TheRuntime(this);
	}

	private static class TheRuntime implements IRandomRecordCountGenerator {
		private final int recordCount;

		public TheRuntime(ConstantRecordCountGenerator cfg) {
			// Copied at construction, so changing the configuration after createRuntime does not
			// affect an existing runtime.
			recordCount = cfg.getRecordCount();
		}


		@Override
		public int generateRecordCount(IRecord parent) {
			return recordCount;
		}

	}

}
