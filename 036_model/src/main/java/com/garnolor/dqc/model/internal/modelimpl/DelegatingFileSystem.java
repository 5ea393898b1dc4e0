/*
 * Forwards each IFileSystem operation it implements, unchanged, to one wrapped file system that is
 * fixed at construction. A subclass overrides only the calls it wants to alter and inherits plain
 * pass-through for the rest. Path resolution, temporary files, resources and validation all reach
 * the delegate through the same field.
 */
package com.garnolor.dqc.model.internal.modelimpl;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.resources.validation.IResourceDescriptor;
import com.garnolor.dqc.resources.validation.IResourceValidationContext;

import java.io.File;
import java.io.IOException;

/**
 * Base class for {@link IFileSystem} implementations wrapping other
 * ones.
 * 
 */
public abstract class DelegatingFileSystem implements IFileSystem {

	/**
	 * Wrapped file system. It is assigned only in the constructor, and every forwarding method
	 * dereferences it without a check of its own.
	 */
	private IFileSystem delegate;

	/**
	 * Creates new instance wrapping the given {@link IFileSystem}.
	 * 
	 * @param fs
	 *            delegate, must not be <code>null</code>
	 */
	public DelegatingFileSystem(final IFileSystem fs) {
		// The null check runs before the assignment, so no instance is set up around a missing
		// delegate.
		AssertUtil.assertNotNull(fs, "delegate cannot be null"); //$NON-NLS-1$
		this.delegate = fs;
	}

	@Override
	public File getFile(final String path) throws PathException {
		return this.delegate.getFile(path);
	}

	@Override
	public File spiResolveFile(final File file) throws PathException {
		return this.delegate.spiResolveFile(file);
	}

	@Override
	public boolean isAbsolute(final Path path) {
		return this.delegate.isAbsolute(path);
	}

	@Override
	public File createTempFile() throws IOException {
		return this.delegate.createTempFile();
	}

	@Override
	public File createNamedTempFile(String prefix, String suffix) throws IOException {
		return this.delegate.createNamedTempFile(prefix, suffix);
	}

	@Override
	public ITemporaryFileProvider getTemporaryFileProvider() {
		return this.delegate.getTemporaryFileProvider();
	}

	@Override
	public IResource getResource(final Path path) throws ResourcePathException {
		return this.delegate.getResource(path);
	}

	@Override
	public void validate(final Path r, final IResourceDescriptor desc, final IResourceValidationContext ctx) {
		this.delegate.validate(r, desc, ctx);
	}

}
