package com.garnolor.dqc.server.services.refreshfs;

import com.garnolor.dqc.resources.local.IFileSystem;

/**
 * Handle associated with filesystem, which could be disposed. Also this handle could create
 * another handles
 */
public interface IVfsHandle {

	/**
	 * Destroys this handle and references to FileSystem
	 */
	public void dispose();

	/**
	 * Returns referenced FileSystem.
	 */
	public IFileSystem getFileSystem();

	/**
	 * Creates new handle with same filesystem reference
	 */
	public IVfsHandle createNewHandle();

	/**
	 * Provider without reference counting; every handle it creates shares the one fixed
	 * filesystem.
	 */
	static class FixedFsHandleProvider implements IVfsHandleProvider {
		private final IFileSystem fs;

		public FixedFsHandleProvider(IFileSystem fs) {
			this.fs = fs;
		}

		@Override
		public IVfsHandle createFsHandle() {
			return new FixedFsHandle(fs);
		}

	}

	/**
	 * Disposing does nothing, so the wrapped filesystem is never released through this handle.
	 */
	public static class FixedFsHandle implements IVfsHandle {
		private final IFileSystem fs;

		public FixedFsHandle(IFileSystem fs) {
			this.fs = fs;
		}

		@Override
		public IFileSystem getFileSystem() {
			return fs;
		}

		@Override
		public IVfsHandle createNewHandle() {
			return new FixedFsHandle(fs);
		}

		@Override
		public void dispose() {
		}
	}
	
}
