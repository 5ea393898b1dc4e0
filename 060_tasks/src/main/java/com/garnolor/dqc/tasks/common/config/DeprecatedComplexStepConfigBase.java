package com.garnolor.dqc.tasks.common.config;

import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;

/**
 * Base for configs that use deprecated createComplexStep(epm) method.
 */
public abstract class DeprecatedComplexStepConfigBase extends ComplexStepConfigBase {

	/**
	 * Creates step instance.
	 * @param epm endpoint mapping
	 * @return the created complex step
	 */
	public abstract IComplexStep createComplexStep(EndPointMapping[] epm);

	/**
	 * Protected base constructor.
	 *
	 * @param moduleNames localization module
	 */
	public DeprecatedComplexStepConfigBase(String moduleNames) {
		super(moduleNames);
	}

	/** {@inheritDoc} */
	public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) {
		// The context argument is dropped; subclasses only implement the one-argument variant.
		return createComplexStep(epm);
	}
	
}
