/*
 * Supplies settings with parallelism fixed at 1 and runtime properties that ignore every key and
 * return the caller's default, so callers fall back to their own built-in values.
 */
package com.garnolor.dqc.commons.properties;

/**
 * Dummy implementation of {@link IPerformanceSettings}
 * telling to any code that it should use a defaults.
 * Returns useless runtimeProperties when asked.
 * 
 */
public class UseDefaultPerformanceSettings implements IPerformanceSettings {
	
    public static final IPerformanceSettings INSTANCE = new UseDefaultPerformanceSettings();

	/**
	 * Fixed at 1; unlike DefaultPerformanceSettings, no constructor can change it.
	 */
	private final int parallelismLevel = 1;
	
    private final IRuntimeProperties runtimeProperties = new UseDefaultRuntimeProperties();
	
	public int getParallelismLevel() {
		return parallelismLevel;
	}
	
	public IRuntimeProperties getRuntimeProperties() {
		return runtimeProperties;
	}
	
	/**
	 * Every getter returns its default argument unchanged, and getSubproperties returns this, so
	 * nested lookups also yield defaults.
	 */
	private static class UseDefaultRuntimeProperties implements IRuntimeProperties {
		public IRuntimeProperties getSubproperties(String element) {
			return this;
		}
		
		public String getStringProperty(String key, String defaultValue) {
			return defaultValue;
		}
		
		public long getLongProperty(String key, long defaultValue) {
			return defaultValue;
		}
		
		public int getIntProperty(String key, int defaultValue) {
			return defaultValue;
		}
		
		public boolean getBooleanProperty(String key, boolean defaultValue) {
			return defaultValue;
		}
	}
}
