/*
 * Combines the general step config base with the complex step interface, forwarding module names
 * unchanged.
 */
package com.garnolor.dqc.tasks.common.config;

import com.garnolor.dqc.model.elements.steps.IComplexStepConfig;

public abstract class ComplexStepConfigBase extends GeneralStepConfigBase implements IComplexStepConfig {
	protected ComplexStepConfigBase(String moduleNames) {
		super(moduleNames);
	}
}
