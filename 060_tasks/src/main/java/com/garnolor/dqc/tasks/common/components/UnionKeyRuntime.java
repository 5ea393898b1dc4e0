package com.garnolor.dqc.tasks.common.components;

import com.garnolor.dqc.expressions.model.elements.ColumnValue;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.proxy.DqcExpressionHelper;
import com.garnolor.dqc.model.expressions.util.IExpression;

import java.util.Collection;

/**
 * Runtime support for union keys.
 */
public class UnionKeyRuntime {
	private final IExpression.IExpressionInstance noKeyCondition;
	private final UnionKeyComponentRuntime[] comps;
	private final String prefix;
	private final boolean noEmptyComp;

	/** Construct a runtime from description. */
	public UnionKeyRuntime(UnionKey key, String prefix, IProcessContext ctx) {
		noKeyCondition = KeyRuntime.createConditon(key.getNoKeyCond(), ctx);
		this.prefix = prefix;
		noEmptyComp = key.isNoEmptyComponent();
		UnionKeyComponent[] cc = key.getComponents();
		comps = new UnionKeyComponentRuntime[cc.length];
		for (int i=0; i<cc.length; i++) {
			comps[i] = new UnionKeyComponentRuntime(cc[i], ctx);
		}
	}

	/**
	 * Adds all arising key strings for a given record.
	 * @param record the record to process
	 * @param keys the collection to put keys in.
	 */
	public void addKeys(IRecord record, Collection<String> keys) {
		// A record for which the no-key condition is true produces no keys at all.
		if (Boolean.TRUE.equals(noKeyCondition.evaluate(new IRecord[] { record }))) return;
		String[][] kcs = new String[comps.length][];
		// With noEmptyComp, every component must yield parts; without it, at least one component
		// must, else nothing is added.
		boolean valid = noEmptyComp;
		for (int i=0; i<comps.length; i++) {
			String[] kc = comps[i].getKeyParts(record);
			if (noEmptyComp) {
				if (kc == null) {
					valid = false;
					// One missing component is enough to reject the record, so the remaining
					// components are not evaluated.
					break;
				}
			} else if (kc != null) valid = true;
			kcs[i] = kc;
		}
		if (valid) {
			addKeysRecursive(new StringBuilder(prefix), 0, kcs, keys);
		}
	}

	/** Adds recursively key parts and populates possible key strings. */
	private static void addKeysRecursive(StringBuilder sb, int num, String[][] kcs, Collection<String> keys) {
		if (num >= kcs.length) {
			keys.add(sb.toString());
			return;
		}
		if (num > 0) sb.append(':');
		String[] kc = kcs[num];
		if (kc == null) {
			// A missing component still takes its position as a null value, keeping the positions
			// of later components stable.
			KeyRuntime.appendValue(sb, null);
			addKeysRecursive(sb, num + 1, kcs, keys);
		} else {
			int pos = sb.length();
			for (int i=0; i<kc.length; i++) {
				// An empty part is skipped, so a component whose parts are all empty adds no keys
				// for that branch.
				if (kc[i] == null || kc[i].length() == 0) continue;
				KeyRuntime.appendValue(sb, kc[i]);
				addKeysRecursive(sb, num + 1, kcs, keys);
				// Truncating back to pos drops this part and everything the recursion appended
				// before the next sibling is tried.
				sb.setLength(pos);
			}
		}
	}

	/** Collects all columns used by this key. */
	public void collectUsedColumns(Collection<ColumnValue> cvs) {
		DqcExpressionHelper.collectUsedColumns(noKeyCondition, cvs);
		for (UnionKeyComponentRuntime ukc: comps) {
			ukc.collectUsedColumns(cvs);
		}
	}
}
