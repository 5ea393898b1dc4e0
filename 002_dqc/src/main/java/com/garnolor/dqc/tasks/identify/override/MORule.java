/*
 * Immutable link from a child key to an optional parent key with one of three types, plus its
 * byte-stream form and the text form used in rule rows. The constructor trims both keys to null
 * and asserts that R->C has no parent while C+C and C+R have one. equals and hashCode compare all
 * three fields, so a stored rule can be matched against an incoming one before deletion.
 */
package com.garnolor.dqc.tasks.identify.override;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MORule {
	
	public static final int TYPE_C_PLUS_C = 1;
	
	public static final int TYPE_C_PLUS_R = 2;
	
	public static final int TYPE_R_TO_C = 3;
	
	public static final String STR_C_PLUS_C = "C+C";
	
	public static final String STR_C_PLUS_R = "C+R";
	
	public static final String STR_R_TO_C = "R->C";

	private final int type;
	
	private final String parentKey;
	
	private final String childKey;
	
	public MORule(int type, String parentKey, String childKey) {
		parentKey = StringUtil.trimToNull(parentKey);
		childKey = StringUtil.trimToNull(childKey);
		// A key of only whitespace counts as missing, so a blank child key fails this assertion.
		AssertUtil.assertNotNull(childKey, "no child?");
		if (type == TYPE_R_TO_C) {
			AssertUtil.assertNull(parentKey, "parent???");
		} else {
			AssertUtil.assertTrue(type == TYPE_C_PLUS_R || type == TYPE_C_PLUS_C, "invalid type!");
			AssertUtil.assertNotNull(parentKey, "no parent???");
		}
		this.type = type;
		this.parentKey = parentKey;
		this.childKey = childKey;
	}
	
	public void writeTo(OutputStream os) throws IOException {
		// Only the low byte of type is written; readRule reads type, then child, then parent, so
		// writer and reader must keep this order.
		os.write(type);
		Serialize.serializeString(childKey, os);
		Serialize.serializeString(parentKey, os);
	}

	public static MORule readRule(InputStream is) throws IOException {
		int type = is.read();
		// Returns null at end of stream instead of throwing.
		if (type < 0) {
			return null;
		}
		String child = Serialize.deserializeString(is);
		String parent = Serialize.deserializeString(is);
		return new MORule(type, parent, child);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || !(o instanceof MORule)) {
			return false;
		}
		MORule r = (MORule)o;
		if (type != r.type) {
			return false;
		}
		return (ObjectUtils.objectsEqual(parentKey, r.parentKey) && ObjectUtils.objectsEqual(childKey, r.childKey));
	}
	
	@Override
	public int hashCode() {
		// An R->C rule has a null parent key, so its hash uses only the child key.
		if (type == TYPE_R_TO_C) {
			return childKey.hashCode();
		}
		return childKey.hashCode() * 7 + parentKey.hashCode() * 3 + type;
	}

	public String getChildKey() {
		return childKey;
	}

	public String getParentKey() {
		return parentKey;
	}

	public int getType() {
		return type;
	}

	/**
	 * Returns -1 for null or unknown text, which the constructor's type assertion rejects.
	 */
	public static int getTypeFromString(String s) {
		if (s == null) {
			return -1;
		}
		if (s.equals(STR_C_PLUS_C)) {
			return TYPE_C_PLUS_C;
		}
		if (s.equals(STR_C_PLUS_R)) {
			return TYPE_C_PLUS_R;
		}
		if (s.equals(STR_R_TO_C)) {
			return TYPE_R_TO_C;
		}
		return -1;
	}

	public static String getStringFromType(int type) {
		switch (type) {
			case TYPE_C_PLUS_C:
				return STR_C_PLUS_C;

			case TYPE_C_PLUS_R:
				return STR_C_PLUS_R;

			case TYPE_R_TO_C:
				return STR_R_TO_C;

			default:
				return null;
		}
	}
	
	@Override
	public String toString() {
		// Example: type C+R with child a and parent b gives "C+R:a:b"; R->C with child a gives
		// "R->C:a".
		return getStringFromType(type) + ":" + childKey + ((type == TYPE_R_TO_C) ? "" : (":" + parentKey));
	}

}
