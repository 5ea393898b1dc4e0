/*
 * Direction of a query parameter: IN is bound before execution, OUT is read after, and INOUT is
 * both.
 */
package com.garnolor.dqc.tasks.jdbc.execute;

public enum DirectionType {
	IN, OUT, INOUT
}
