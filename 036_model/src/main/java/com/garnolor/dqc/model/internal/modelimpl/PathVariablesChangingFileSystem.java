/*
 * Layers a local table of path variables over a wrapped file system. A name found in the table
 * wins over the parent's definition, and any other name or plain path goes to the delegate. The
 * table can change through add and remove, and lookups see its latest state.
 */
package com.garnolor.dqc.model.internal.modelimpl;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.resources.util.PathUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is intended for use with {@link PlanFileModelContext}. It is a
 * {@link IFileSystem} that wraps a passed file system and adds the ability to
 * override path variables completely or adding ones that aren't defined in the
 * parent system.
 *
 */
public class PathVariablesChangingFileSystem extends DelegatingFileSystem {

	/**
	 * Local overrides by variable name. The constructor copies the given entries in, so later
	 * edits to the caller's map have no effect here.
	 */
	private final Map<String, File> localPathVariables = new HashMap<String, File>();

	public PathVariablesChangingFileSystem(final IFileSystem parentSystem) {
		this(parentSystem, null);
	}

	public PathVariablesChangingFileSystem(final IFileSystem parentSystem,
			final Map<String, File> localVars) {
		super(parentSystem);
		if (localVars != null) {
			this.localPathVariables.putAll(localVars);
		}
	}

	public void addPathVariable(final String name, final File value) {
		this.localPathVariables.put(name, value);
	}

	public void removePathVariable(final String name) {
		this.localPathVariables.remove(name);
	}

	@Override
	public File getFile(final String path) throws PathException {
		File f = resolveFromLocalPathVariable(path);
		if (f != null) {
			// Even a local hit passes through spiResolveFile, so the delegate still gets the final
			// mapping of the File.
			return spiResolveFile(f);
		} else {
			return super.getFile(path);
		}
	}

	@Override
	public IResource getResource(final Path path) throws ResourcePathException {
		if ("pathvar".equals(path.getProtocol())) { //$NON-NLS-1$
			File pvFile = this.localPathVariables.get(path.getName());
			if (pvFile != null) {
				return getResource(new Path(PathUtil.joinPath(pvFile.getAbsolutePath(),
						path.getPath())));
			}
		}
		return super.getResource(path);
	}

	private File resolveFromLocalPathVariable(final String path) throws PathException {
		File ret = null;
		if ((path != null) && path.startsWith("pathvar://")) { //$NON-NLS-1$
			int begIndex = "pathvar://".length(); //$NON-NLS-1$
			// Only '/' ends the variable name here. A name with no '/' after it runs to the end of
			// the string.
			int endIndex = path.indexOf("/", begIndex); //$NON-NLS-1$
			if (endIndex == -1) {
				endIndex = path.length();
			}
			final String pvName = path.substring(begIndex, endIndex);

			final File pathVar = this.localPathVariables.get(pvName);


			if (pathVar != null) {
				if (endIndex >= (path.length() - 1)) {
					ret = pathVar;
				} else {
					ret = new File(pathVar, path.substring(endIndex + 1));
				}
			}
		}
		return ret;
	}
}
