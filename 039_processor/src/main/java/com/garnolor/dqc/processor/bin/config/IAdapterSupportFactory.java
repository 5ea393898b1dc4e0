package com.garnolor.dqc.processor.bin.config;

import com.garnolor.dqc.model.environment.adapter.IAdapterSupport;

/**
 * Factory of {@link IAdapterSupport} instances.
 */
public interface IAdapterSupportFactory {

	/**
	 * Returns a new adapter support instance.
	 */
	IAdapterSupport createSupport();

}
