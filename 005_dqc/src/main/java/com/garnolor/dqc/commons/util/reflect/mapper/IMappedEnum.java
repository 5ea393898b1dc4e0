/*
 * Enum-like value named by its constant, with a flag telling whether that constant is declared.
 */
package com.garnolor.dqc.commons.util.reflect.mapper;

public interface IMappedEnum {
	String name();

	boolean isDefined();
}
