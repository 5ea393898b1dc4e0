/*
 * Defines the contract for per-parent record count generators: a config validates itself and
 * creates a runtime that returns a count for each parent record. The annotation lists the four
 * implementations offered.
 */
package com.garnolor.dqc.tasks.generator.multi;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.validation.IValidationContext;

/**
 * Config for a record count generator.
 */
@AvailableImplementations({ConstantRecordCountGenerator.class, UniformRecordCountGenerator.class, 
		BindingRecordCountGenerator.class, GaussianRecordCountGenerator.class})
public interface IRandomRecordCountGeneratorConfig {
	public void validate(IValidationContext vc);
	
	public interface IRandomRecordCountGenerator {
		public int generateRecordCount(IRecord parent);
	}
	
	IRandomRecordCountGenerator createRuntime(IRecordFormat rf, IProcessContext pc);

}
