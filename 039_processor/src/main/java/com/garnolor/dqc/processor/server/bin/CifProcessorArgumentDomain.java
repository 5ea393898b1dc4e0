/*
 * Argument domain for the CIF processor server: an integer port, given as -p or --port, and a
 * string purity config file, given as --file.
 */
package com.garnolor.dqc.processor.server.bin;

import com.garnolor.dqc.processor.server.bin.utils.ArgumentDomain;

import java.util.HashMap;
import java.util.Map;

public class CifProcessorArgumentDomain extends ArgumentDomain {
	
	private static final Map SHORT = createShort();
	private static final Map LONG = createLong();
	private static final Map TYPES = createTypes();
	
	/**
	 * Declared after the three maps so they are already built when this constructor runs. The ARG_
	 * strings are compile-time constants, so the factories can use them whatever their order.
	 */
	public static final CifProcessorArgumentDomain INSTANCE = new CifProcessorArgumentDomain(SHORT, LONG, TYPES);
	
	public static final String ARG_PORT = "port";
	public static final String ARG_PURITY_CONFIG_FILE = "purity_config_file";
	
	private CifProcessorArgumentDomain(Map shortNames, Map longNames, Map types) {
		super(shortNames, longNames, types);
	}
	
	private static Map createShort() {
		Map map = new HashMap();
		map.put("p", ARG_PORT);
		return map;
	}
	
	private static Map createLong() {
		Map map = new HashMap();
		map.put(ARG_PORT, ARG_PORT);
		map.put("file", ARG_PURITY_CONFIG_FILE);
		return map;
	}
	
	private static Map createTypes() {
		Map map = new HashMap();
		map.put(ARG_PORT, ARG_TYPE_INT);
		map.put(ARG_PURITY_CONFIG_FILE, ARG_TYPE_STRING);
		return map;
	}
}
