/*
 * Draws record counts from a normal distribution with the configured mean and standard deviation,
 * rounds them to whole numbers, and keeps them inside a minimum and maximum by redrawing. validate
 * checks the bounds and the sign of the deviation. It also checks that the span of mean plus or
 * minus three deviations overlaps the allowed bounds. The runtime is an inner class that reads the
 * configuration's fields on every call instead of copying them, so later setter calls change its
 * output.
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
 * Generates a number of records with Gauss distribution, as specified by the configuration.
 */
public class GaussianRecordCountGenerator implements IRandomRecordCountGeneratorConfig {
	/**
	 * With the defaults (mean 0, deviation 1, bounds 0 to 3), any raw draw below -0.5 rounds to a
	 * negative count and is redrawn, which is roughly a third of draws.
	 */
	private int mean = 0;
	private int standardDeviation = 1;
	private int minRecordCount = 0;
	private int maxRecordCount = 3;

	@Required
	@PropertyCategory(value="propertyCategory.basic", priority = 2)
	@DisplayPriority(priority = 10)
	public int getMean() {
		return mean;
	}

	public void setMean(int mean) {
		this.mean = mean;
	}

	@Required
	@PropertyCategory(value="propertyCategory.basic", priority = 2)
	@DisplayPriority(priority = 20)
	public int getStandardDeviation() {
		return standardDeviation;
	}

	public void setStandardDeviation(int standardDeviation) {
		this.standardDeviation = standardDeviation;
	}

	@Required
	@PropertyCategory(value="propertyCategory.basic", priority = 2)
	@DisplayPriority(priority = 110)
	public int getMinRecordCount() {
		return minRecordCount;
	}

	public void setMinRecordCount(int minRecordCount) {
		this.minRecordCount = minRecordCount;
	}

	@Required
	@PropertyCategory(value="propertyCategory.basic", priority = 2)
	@DisplayPriority(priority = 120)
	public int getMaxRecordCount() {
		return maxRecordCount;
	}

	public void setMaxRecordCount(int maxRecordCount) {
		this.maxRecordCount = maxRecordCount;
	}

    @Override
    public void validate(IValidationContext vc) {
        if (minRecordCount > maxRecordCount) {
            vc.addMessage(Severity.ERROR, "tasks.randomGenerator.multiplicator.uniform.minOverMax", new Object[0], "/recordCountGenerator/minRecordCount");
            vc.addMessage(Severity.ERROR, "tasks.randomGenerator.multiplicator.uniform.minOverMax", new Object[0], "/recordCountGenerator/maxRecordCount");
        }
        if (standardDeviation < 0) {
            vc.addMessage(Severity.ERROR, "tasks.randomGenerator.multiplicator.gauss.negativeSD", new Object[0], "/recordCountGenerator/standardDeviation");
        }
        // Example: mean 10 and deviation 2 give a span of 4 to 16; with bounds 0 to 3 the lower
        // end 4 exceeds max 3, so the mean is reported as out of range.
        int minNumber = mean - 3 * standardDeviation;
        int maxNumber  = mean + 3 * standardDeviation;
        if(minNumber > maxRecordCount || maxNumber < minRecordCount) {
            vc.addMessage(Severity.ERROR, "tasks.randomGenerator.multiplicator.gauss.meanOut", new Object[0], "/recordCountGenerator");
        }
        if (maxRecordCount < 0) {
            vc.addMessage(Severity.ERROR, "tasks.randomGenerator.multiplicator.recordCount.negative", new Object[0], "/recordCountGenerator/maxRecordCount");
        }
    }

	@Override
	public IRandomRecordCountGenerator createRuntime(IRecordFormat rf, IProcessContext pc) {
		return new TheRuntime(this);
	}

	/**
	 * Non-static, so mean, standardDeviation and the bounds used below are the enclosing
	 * configuration's current field values.
	 */
	private class TheRuntime implements IRandomRecordCountGenerator {
     	/**
     	 * One Random per runtime, created with the default constructor, so the sequence of counts
     	 * differs from run to run.
     	 */
     	private final Random random = new Random();

        public TheRuntime(GaussianRecordCountGenerator cfg) {

        }

		@Override
		public int generateRecordCount(IRecord parent) {
            int r;
            // nextGaussian has mean 0 and deviation 1, so it is scaled and shifted; for mean 2 and
            // deviation 1, a draw of 0.6 becomes 2.6 and rounds to 3.
            r = (int) Math.round(random.nextGaussian() * standardDeviation + mean);
            // Rejection sampling: out-of-bounds draws are discarded until one lands in [min, max],
            // so the result is always within bounds. The number of attempts grows as the bounds
            // cover less of the distribution.
            while (r > maxRecordCount || r < minRecordCount) {
                r = (int) Math.round(random.nextGaussian() * standardDeviation + mean);
            }
			return r;
		}

	}
}
