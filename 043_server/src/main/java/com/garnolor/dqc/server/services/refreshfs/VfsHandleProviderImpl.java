/*
 * Wraps a VirtualServerFileSystem in a ReferencedVirtualFileSystem. The provider itself and each
 * handle it creates are registered as references on it. Handles are tracked in a set guarded by
 * that set's monitor and leave it when disposed. dispose releases only the provider's own
 * reference, leaving outstanding handles registered, while disposeForcibly removes every reference
 * registered on the file system, including ones held by handles.
 */
package com.garnolor.dqc.server.services.refreshfs;

import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.server.filesystem.ReferencedVirtualFileSystem;
import com.garnolor.dqc.server.filesystem.VirtualServerFileSystem;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * <code>HandleProvider</code> for FileSystems, which wrap VirtualFileSystem.
 * It supports creating IFileSystem handles which reference VFS.
 */
public class VfsHandleProviderImpl implements IVfsHandleProvider {
	private final ReferencedVirtualFileSystem fs;
	private final Set<IVfsHandle> handles = new HashSet<IVfsHandle>();

	public VfsHandleProviderImpl(VirtualServerFileSystem vfs, IFileSystem serverConfigFs) {
		this.fs = new ReferencedVirtualFileSystem(vfs, serverConfigFs);

		try {
			// Failure to register the provider reference is rethrown unchecked, so callers such as
			// the refresh path see a runtime exception.
			fs.addReference(this);
		} catch (IOException e) {
			throw new WrappingRuntimeException("Cannot create filesystem reference. " + e.getMessage(), e);
		}
	}

	@Override
	public IVfsHandle createFsHandle() {
		VfsHandle handle;
		synchronized (handles) {
			// The handle registers its reference in its constructor, so if that fails, the set is
			// left unchanged.
			handle = new VfsHandle(this, fs);
			handles.add(handle);
		}
		return handle;
	}

	private void removeFsHandle(IVfsHandle handle) {
		synchronized (handles) {
			handles.remove(handle);
		}
	}

	void dispose() {
		fs.removeReference(this);
	}

	/**
	 * Used when a prepared refresh is abandoned, so nothing keeps the new file system referenced.
	 */
	void disposeForcibly() {
		fs.removeReference(this);
		for (Object ref : fs.getReferences()) {
			fs.removeReference(ref);
		}
	}

	/**
	 * Returns a collection of all handles produced by this provider
	 */
	protected Collection<IVfsHandle> getHandles() {
		synchronized (handles) {
			return handles;
		}
	}

	/**
	 * Handle to <code>VirtualFileSystem</code> which has own reference to VFS. Only
	 * for purpose of reference counting
	 */
	private static class VfsHandle implements IVfsHandle {

		private final VfsHandleProviderImpl provider;
		private final ReferencedVirtualFileSystem fs;

		public VfsHandle(VfsHandleProviderImpl provider, ReferencedVirtualFileSystem fs) {
			this.provider = provider;
			this.fs = fs;
			try {
				fs.addReference(this);
			} catch (IOException e) {
				throw new WrappingRuntimeException("Cannot create filesystem reference. " + e.getMessage(), e);
			}
		}

		@Override
		public void dispose() {
			// The handle leaves the provider's tracking set before its file system reference is
			// dropped.
			provider.removeFsHandle(this);
			fs.removeReference(this);
		}

		@Override
		public IFileSystem getFileSystem() {
			return fs;
		}

		@Override
		public IVfsHandle createNewHandle() {
			// Copies are requested from the provider, so each copy is tracked and holds its own
			// reference.
			return provider.createFsHandle();
		}

	}
}
