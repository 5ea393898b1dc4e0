package com.garnolor.dqc.commons.launch;

import com.garnolor.dqc.commons.util.collections.PropertiesFile;

/**
 * A helper interface, so that any runnable Java class can be run from {@link RunnerMain}
 */
public interface IRunnerMain {

	/**
	 * Run API used by {@link RunnerMain}. It plays the role of the {@code main} method,
	 * just is not static and returns the return code.
	 * @param properties job properties
	 * @param args command arguments
	 * @return Unix return code
	 * @throws Exception
	 *             Means execution error.
	 */
	int run(PropertiesFile properties, String[] args) throws Exception;
}
