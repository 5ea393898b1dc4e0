/*
 * Maps fixed string ids to the shared data-strategy and lookup-strategy singletons, filled once by
 * the static initializer and read through the two getters.
 */
package com.garnolor.dqc.tasks.common.data.table;

import java.util.HashMap;
import java.util.Map;

public class StrategyUtil {
	private static final Map dataStrategies = new HashMap();
	private static final Map lookupStrategies = new HashMap();
	
	static {
		dataStrategies.put("FixDirDS", DataStrategyFixDir.INSTANCE);
		dataStrategies.put("FlexDirDS", DataStrategyFlexDir.INSTANCE);

		lookupStrategies.put("MPHash", MPHashLookupStrategy.INSTANCE);
		lookupStrategies.put("StringLookup", StringLookupStrategy.INSTANCE);
		lookupStrategies.put("GenericStringLookup", GenericStringLookupStrategy.INSTANCE);
	}
	
	/**
	 * Returns null for any id not registered above; ids are matched exactly, case included.
	 */
	public static IDataStrategy getDataStrategy(String id) {
		return (IDataStrategy)dataStrategies.get(id);
	}
	
	public static ILookupStrategy getLookupStrategy(String id) {
		return (ILookupStrategy)lookupStrategies.get(id);
	}
	
}
