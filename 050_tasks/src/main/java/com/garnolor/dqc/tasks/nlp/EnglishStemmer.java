/*
 * Configures an English word-stemming step whose filters use the Porter strategy; createFilter
 * hands this config to a new EnglishStemmerInstance.
 */
package com.garnolor.dqc.tasks.nlp;

import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;

@Algorithm(largeIcon = "icons/EnglishStemmer.large.png",
        smallIcon = "icons/EnglishStemmer.small.png",
        category = @AlgorithmCategory("category.nlp"))
public class EnglishStemmer extends WordStemmerBase {

	protected boolean aggressiveStemming;

	@Override
	public IFilterStep createFilter(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
		// A new filter is built on every call, with the algorithm context passed through
		// unchanged.
		return new EnglishStemmerInstance(this, context);
	}

}
