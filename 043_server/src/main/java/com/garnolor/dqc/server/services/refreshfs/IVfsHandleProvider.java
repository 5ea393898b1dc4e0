/*
 * Creates handles onto a file system.
 */
package com.garnolor.dqc.server.services.refreshfs;

public interface IVfsHandleProvider {
	public IVfsHandle createFsHandle();	
}
