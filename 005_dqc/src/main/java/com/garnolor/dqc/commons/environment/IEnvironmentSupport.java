package com.garnolor.dqc.commons.environment;

/**
 * Has no methods; only marks an implementing type.
 */
public interface IEnvironmentSupport {
	// marker interface for Environment accessor
}
