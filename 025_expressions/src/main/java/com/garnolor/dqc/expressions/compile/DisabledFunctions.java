/*
 * Answers whether a function name is switched off, using names read once from the classpath
 * resource disabledFunctions.txt beside this class. The first isDisabled call loads them while
 * locking the set, and later calls reuse it.
 */
package com.garnolor.dqc.expressions.compile;

import com.garnolor.dqc.commons.util.CaseInsensitiveSet;
import com.garnolor.dqc.commons.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Set;

public class DisabledFunctions {
	
	private static final String FILE = "disabledFunctions.txt";
	
	private static final Set<String> disabled = new CaseInsensitiveSet();
	
	private static boolean loaded = false;
	
	public static boolean isDisabled(String name) {
		// A null name counts as disabled, so registration skips it.
		if (name == null) {
			return true;
		}
		
		load();
		
		return disabled.contains(name);
	}
	
	private static void load() {
		synchronized(disabled) {
			if (loaded) {
				return;
			}
			
			InputStream is = DisabledFunctions.class.getResourceAsStream(FILE);
			
			if (is != null) {
				try {
					InputStreamReader isr = new InputStreamReader(is, "UTF-8");
					BufferedReader r = new BufferedReader(isr);
					
					String name;
					while ((name = r.readLine()) != null) {
						name = StringUtil.trimToNull(name);
						// After trimming, blank lines and lines starting with # are skipped.
						if (name != null && name.charAt(0) != '#') {
							disabled.add(name);
						}
					}
					
					r.close();
					
				} catch (IOException ex) {
					//nothing
				}
			}
			
			// Set even when the resource is absent, so loading is tried only once.
			loaded = true;
		}
	}
}
