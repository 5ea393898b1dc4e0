/*
 * Answers property lookups from the JVM-wide RuntimeProperties store, retrying a dotted key with
 * its leading segment removed until a value is found or no dot remains; the typed getters run that
 * same lookup and parse the string it returns.
 */
package com.garnolor.dqc.commons.properties;

import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.util.parse.ParseUtils;

/**
 * Class serves for accessing the static runtime constants, which
 * are global within the real jvm.
 * 
 * 
 */
public class StaticRuntimeProperties implements IRuntimeProperties {
	
	public static final IRuntimeProperties INSTANCE = new StaticRuntimeProperties();
	
	private StaticRuntimeProperties() {}

	/**
	 * Returns the same instance, so sub-element lookups share one flat key namespace.
	 */
	public IRuntimeProperties getSubproperties(String subElement) {
		return this;
	}

	public String getStringProperty(String key, String defVal) {
		// Example: key "a.b.c" tries "a.b.c", then "b.c", then "c", and only then returns defVal.
		while (true) {
			String out = RuntimeProperties.getProperty(key, null);
			if (out != null) {
				return out;
			}
			
			int p = key.indexOf('.');
			if (p < 0) {
				return defVal;
			}			
			key = key.substring(p + 1);
		} 
	}
        
	public long getLongProperty(String key, long defVal) {
		return ParseUtils.parseLong(getStringProperty(key, null), defVal);
	}	
 
	public int getIntProperty(String key, int defVal) {
		return ParseUtils.parseInt(getStringProperty(key, null), defVal);
	}
	
	public boolean getBooleanProperty(String key, boolean defVal) {
		return ParseUtils.parseBoolean(getStringProperty(key, null), defVal);
	}	
}
