package com.garnolor.dqc.commons.properties;

/**
 * Interface encapsulating performance settings for given algorithm.
 * This may contain number-of-threads-setting, runtime properties, etc.
 * 
 * <p>Performance settings object is constructed and typically passed 
 * as parameter to main algorithm.</p>
 * 
 * @see DefaultPerformanceSettings
 *  
 * 
 */
public interface IPerformanceSettings {
	
	/**
	 * @return level of parallel processing for
	 * 			multithreaded processes
	 */
    public int getParallelismLevel();
    
    /**
     * @return holds runtime constants (such as paths, variables, etc)
     */
    public IRuntimeProperties getRuntimeProperties();
     
}
