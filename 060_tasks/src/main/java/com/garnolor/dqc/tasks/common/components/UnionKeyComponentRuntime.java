package com.garnolor.dqc.tasks.common.components;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IProcessContext;

import java.util.HashSet;
import java.util.Set;

/**
 * Runtime support for key component in union keys.
 */
public class UnionKeyComponentRuntime extends KeyComponentRuntime {
	private final boolean asSet;
	private final String sep;

	/** Construct a runtime from a config component. */
	public UnionKeyComponentRuntime(UnionKeyComponent component, IProcessContext ctx) {
		super(component, ctx);
		asSet = component.isBehaveAsSet();
		String s = component.getSeparator();
		// An empty or missing separator falls back to a single space, so splitting always has a
		// non-empty delimiter.
		if (s == null || s.length() == 0) s = " ";
		sep = s;
	}

	/**
	 * Gets array of simple key parts.
	 * When behaving as a set, this contains the distinct non-empty values of the input key,
	 * otherwise the whole key as a single part.
	 * @param record the input record
	 * @return the key parts, <code>null</code> if there is no key.
	 */
	public String[] getKeyParts(IRecord record) {
		if (!asSet) {
			String skey = getStringKey(record);
			return skey == null ? null : new String[] { skey };
		}
		// A HashSet drops duplicate parts, so "a b a" yields two parts; the order of the returned
		// parts is not defined.
		Set<String> set = new HashSet<>();
		if (arrayVal) {
			Object[] key = (Object[]) getKey(record);
			if (key == null) return null;
			for (Object item : key) {
				// Null array items are skipped rather than turned into a part.
				if (item != null) set.add(toStr(item));
			}
		} else {
			String skey = (String) getKey(record);
			if (skey == null) return null;
			for (String item : StringUtil.split(skey, sep)) {
				// Empty pieces from adjacent separators, e.g. "a  b", are skipped.
				if (!item.isEmpty()) set.add(item);
			}
		}
		return set.toArray(new String[set.size()]);
	}
}
