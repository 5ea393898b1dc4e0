/*
 * Draws each record count uniformly from an inclusive range between the minimum and the maximum.
 * validate flags a minimum above the maximum and a negative maximum. createRuntime copies the
 * bounds into a runtime that turns them into an offset and a range size for Random.nextInt.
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

import java.util.Random;

/**
 * Generates a number of records uniformly distributed, as specified by the configuration.
 */
public class UniformRecordCountGenerator implements IRandomRecordCountGeneratorConfig {
	/**
	 * Defaults produce one or two records per parent with equal chance.
	 */
	private int minRecordCount = 1;
	private int maxRecordCount = 2;

	@Required
	@PropertyCategory(value="propertyCategory.basic", priority = 2)
	@DisplayPriority(priority = 10)
	public int getMinRecordCount() {
		return minRecordCount;
	}

	public void setMinRecordCount(int minRecordCount) {
		this.minRecordCount = minRecordCount;
	}

	@Required
	@PropertyCategory(value="propertyCategory.basic", priority = 2)
	@DisplayPriority(priority = 20)
	public int getMaxRecordCount() {
		return maxRecordCount;
	}

	public void setMaxRecordCount(int maxRecordCount) {
		this.maxRecordCount = maxRecordCount;
	}

    @Override
    public void validate(IValidationContext vc) {
        // This check is what keeps the runtime's range size positive; Random.nextInt throws
        // IllegalArgumentException for a bound of zero or less.
        if (minRecordCount > maxRecordCount) {
            vc.addMessage(Severity.ERROR, "tasks.randomGenerator.multiplicator.uniform.minOverMax", new Object[0], "/recordCountGenerator/minRecordCount");
            vc.addMessage(Severity.ERROR, "tasks.randomGenerator.multiplicator.uniform.minOverMax", new Object[0], "/recordCountGenerator/maxRecordCount");
        }
        if (maxRecordCount < 0) {
            vc.addMessage(Severity.ERROR, "tasks.randomGenerator.multiplicator.recordCount.negative", new Object[0], "/recordCountGenerator/maxRecordCount");
        }
    }

	@Override
	public IRandomRecordCountGenerator createRuntime(IRecordFormat rf, IProcessContext pc) {
		return new TheRuntime(this);
	}

	private static class TheRuntime implements IRandomRecordCountGenerator {
		/**
		 * Offset added to every draw; equals the configured minimum.
		 */
		private final int randomLow;
		private final int randomTop;
     	/**
     	 * One Random per runtime, created with the default constructor, so draws differ from run
     	 * to run.
     	 */
     	private final Random random = new Random();

		public TheRuntime(UniformRecordCountGenerator cfg) {
			randomLow = cfg.getMinRecordCount();
			// The range size counts both ends: min 1 and max 2 give 2 - 1 + 1 = 2.
			randomTop = cfg.getMaxRecordCount() - cfg.getMinRecordCount() + 1;

		}


		@Override
		public int generateRecordCount(IRecord parent) {
			// nextInt(randomTop) returns 0 to randomTop - 1; with min 1 and max 2 it yields 0 or
			// 1, shifted to 1 or 2, so the maximum is reachable.
			return random.nextInt(randomTop) + randomLow;
		}

	}

}
