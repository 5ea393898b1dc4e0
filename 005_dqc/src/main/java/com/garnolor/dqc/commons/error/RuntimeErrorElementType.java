/*
 * Kinds of element an error can point at; the static toString returns "UNKNOWN" for null.
 */
package com.garnolor.dqc.commons.error;

public enum RuntimeErrorElementType {
	CONNECTION, STEP;

	public static String toString(RuntimeErrorElementType elementType) {
		if (elementType == null)
			return "UNKNOWN";
		else
			return elementType.toString();
	}
}
