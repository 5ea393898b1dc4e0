package com.garnolor.dqc.processor.bin.config;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;

/**
 * Provides (optional) configuration for the {@link IContributedSupport}, returned by the
 * {@link #createSupport()} method. Implementations are also able to validate the configuration.
 * 
 */
public interface IRuntimeConfigContributor {

	/**
	 * Creates the support out of this configuration. 
	 */
	IContributedSupport createSupport();

	/**
	 * Validates specified configuration.
	 * 
	 * @param errorsReporter
	 *            error reported for showing warnings/errors found during validation
	 * @return {@code true} if validation was successful, {@code false} otherwise
	 */
	boolean validate(IRuntimeErrorsReporter errorsReporter);
	
}
