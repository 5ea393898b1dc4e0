/*
 * Holds a named Windows system error code as an integer constant.
 */
package com.garnolor.dqc.commons.platform.windows;

public interface WinError {

	public static final int ERROR_INSUFFICIENT_BUFFER = 122;

}
