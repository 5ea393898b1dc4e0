package com.garnolor.dqc.commons.properties;

/**
 * Default implementation of performance settings
 * 
 * <p>The {@link DefaultPerformanceSettings#INSTANCE} contains default
 * performance settings  used as default values throughout the code.</p>
 * 
 * <p>Runtime properties are static and global.</p>
 * 
 * 
 */
public class DefaultPerformanceSettings implements IPerformanceSettings {
	/** the instance for general purpose use */
    public static final IPerformanceSettings INSTANCE = new DefaultPerformanceSettings(1);
    
    /** defined parallelism level */
    private final int parallelismLevel;
    
    /** runtime properties */
    private final IRuntimeProperties runtimeProperties;
    
    /**
     * Creates default performance settings with given parallelism level
     * and static runtime properties. 
     * 
     * @param parallelismLevel Parallelism level
     */
    public DefaultPerformanceSettings(int parallelismLevel) {
    	// Uses the JVM-wide static properties.
    	this(parallelismLevel, StaticRuntimeProperties.INSTANCE);
    }
    
    /**
     * Creates performance settings from given parallelism level and runtime properties
     * holding object
     * 
     * @param parallelismLevel level of parallel processing for
     * 			multithreaded processes
     * @param runtimeProperties runtime properties 
     */
    public DefaultPerformanceSettings(int parallelismLevel, IRuntimeProperties runtimeProperties) {
    	// can't be less than one...
		this.parallelismLevel = Math.max(1, parallelismLevel);
        this.runtimeProperties = runtimeProperties;
	}
    
    public int getParallelismLevel() {
    	return parallelismLevel;
    }
    
    public IRuntimeProperties getRuntimeProperties() {
    	return runtimeProperties;
    }
}
