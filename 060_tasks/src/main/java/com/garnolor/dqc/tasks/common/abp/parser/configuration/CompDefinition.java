/*
 * Turns the components a ComponentFactory registers into brace-wrapped reference strings: each
 * component gives its name and its full definition, deduplicated in first-seen order. The
 * no-argument lookup builds this list once, from a factory made by createInstance, and caches it
 * in a static field.
 */
package com.garnolor.dqc.tasks.common.abp.parser.configuration;

import com.garnolor.dqc.tasks.common.abp.parser.components.ComponentFactory;
import com.garnolor.dqc.tasks.common.abp.parser.components.IGenericComponent;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CompDefinition {
	private static List list = null;

	public static List getDefinitions() {
		if(list == null) {
			Set set = new LinkedHashSet();
			addDefinitions(set);
			// Arrays.asList gives a fixed-size list, so the cached result can't have entries added
			// or removed.
			list = Arrays.asList(set.toArray(new String[set.size()]));
		}
		return list;
	}

	public final static String[] getDefinitions(ComponentFactory cf) {
		Set set = new LinkedHashSet();
		String names[] = cf.getRegisteredComponentNames();
		for (int i = 0; i < names.length; i++) {
			IGenericComponent comp = cf.createComponent(names[i]);
			set.add("{" + comp.getName() + "}");
			set.add("{" + comp.getFullDefinition() + "}");
		}
		return (String[]) set.toArray(new String[set.size()]);
	}

	private static void addDefinitions(Set set) {
		ComponentFactory cf = ComponentFactory.createInstance();
		String[] names = getDefinitions(cf);
		for (int i = 0; i < names.length; i++) {
			set.add(names[i]);
		}
	}
}
