/*
 * Wraps another handle so that its file system is seen through a RelativeFileSystem rooted at a
 * fixed folder. New handles wrap a fresh copy of the inner handle with the same root, and disposal
 * is passed to the inner handle.
 */
package com.garnolor.dqc.server.services.refreshfs;

import com.garnolor.dqc.model.internal.modelimpl.RelativeFileSystem;
import com.garnolor.dqc.resources.local.IFileSystem;

import java.io.File;

public class RelativeVfsHandle implements IVfsHandle {
	private final IVfsHandle handle;
	private final File rootFolder;
	private final IFileSystem fs;
	
	public RelativeVfsHandle(IVfsHandle handle, File rootFolder) {
		this.handle = handle;
		this.rootFolder = rootFolder;
		// The relative view is built once from the inner handle's file system and returned on
		// every call.
		this.fs = new RelativeFileSystem(handle.getFileSystem(), rootFolder);
	}

	@Override
	public IFileSystem getFileSystem() {
		return fs;
	}

	@Override
	public IVfsHandle createNewHandle() {
		return new RelativeVfsHandle(handle.createNewHandle(), rootFolder);
	}

	@Override
	public void dispose() {
		handle.dispose();
	}
}
