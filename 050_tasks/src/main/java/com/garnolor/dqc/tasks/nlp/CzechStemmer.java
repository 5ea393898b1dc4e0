/*
 * Configures a word-stemming step for Czech text with one boolean property that decides which
 * stemming strategy its filters use. createFilter builds a CzechStemmerInstance, which reads the
 * flag when it is constructed.
 */
package com.garnolor.dqc.tasks.nlp;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;

@Algorithm(largeIcon = "icons/CzechStemmer.large.png",
        smallIcon = "icons/CzechStemmer.small.png",
        category = @AlgorithmCategory("category.nlp"))
public class CzechStemmer extends WordStemmerBase {

	/**
	 * Defaults to true, so a new step uses the aggressive strategy until the property is set to
	 * false.
	 */
	protected boolean aggressiveStemming = true;

	@DisplayPriority(priority = 8)
	@Required
	@PropertyCategory("propertyCategory.parameters")
	public boolean isAggressiveStemming() {
		return aggressiveStemming;
	}

	public void setAggressiveStemming(boolean aggressiveStemming) {
		this.aggressiveStemming = aggressiveStemming;
	}


	@Override
	public IFilterStep createFilter(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
		return new CzechStemmerInstance(this, context);
	}
}
