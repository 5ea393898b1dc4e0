package com.garnolor.dqc.tasks.identify.override;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.environment.IProcessContext;

/**
 * Turns manual override input values into rules.
 */
public class ManualOverrideBuilderInstance {

	/**
	 * Creates rule from input values. An unknown type, a missing child pk, a parent pk given for
	 * R->C or missing for C+C and C+R make the values invalid; they are reported as a warning.
	 *
	 * @param type rule type string (C+C, C+R, R->C)
	 * @param child child record pk
	 * @param parent parent record pk
	 * @param pc process context to report invalid values to
	 * @return rule, <code>null</code> if the values are invalid
	 */
	public static MORule createRule(String type, String child, String parent, IProcessContext pc) {
		int t = MORule.getTypeFromString(StringUtil.trimToNull(type));
		child = StringUtil.trimToNull(child);
		// Trimmed first, so a blank pk counts as missing.
		parent = StringUtil.trimToNull(parent);
		// The type must be known (t > 0), and the child pk must be set. A parent pk is required
		// unless the type is R->C, where it must be absent: C+C with parent P1 is valid, R->C with
		// P1 is not.
		boolean valid = t > 0 && child != null && ((t == MORule.TYPE_R_TO_C) == (parent == null));
		if (!valid) {
			// The warning shows the type as given, but the child and parent after trimming.
			pc.getLocalizedLogger().warn("identify.mob_invalid", type, child, parent);
			return null;
		}
		return new MORule(t, parent, child);
	}

}
