/*
 * Checked failure of a refresh step, carrying a message and an optional cause.
 */
package com.garnolor.dqc.server.services.refreshfs;

public class RefreshFileSystemException extends Exception {

	private static final long serialVersionUID = 1L;

	public RefreshFileSystemException(String msg) {
		super(msg);
	}

	public RefreshFileSystemException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
}
