package com.garnolor.dqc.model.internal.modelimpl;

import com.garnolor.dqc.commons.fs.DefaultTemporaryFileProvider;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.io.FilesystemUtils;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.IResourceConfig;
import com.garnolor.dqc.resources.IResourceProvider;
import com.garnolor.dqc.resources.IResourceProviderType;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.impl.DelegatingResourceProviderBase;
import com.garnolor.dqc.resources.impl.LastResortResourceProvider;
import com.garnolor.dqc.resources.impl.ResourceConfigSet;
import com.garnolor.dqc.resources.impl.ResourceProviderFactory;
import com.garnolor.dqc.resources.local.ClassloaderResourceProvider;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.LocalFileSystemProvider;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.resources.namedResources.INamedResourceConfig;
import com.garnolor.dqc.resources.namedResources.INamedResourceConfigMap;
import com.garnolor.dqc.resources.validation.IResourceDescriptor;
import com.garnolor.dqc.resources.validation.IResourceValidationContext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for {@link IFileSystem} implementations. Gives partial
 * implementation appropriate for almost all use cases.
 * 
 */
public abstract class FileSystemBase implements IFileSystem {

	/** property key for default folders */
	private static final String WORK_FOLDERS_PROP = "fileSystem.workFolders"; //$NON-NLS-1$

	/** temporary file provider, must not be <code>null</code> */
	private final ITemporaryFileProvider tfp;

	/** action roots */
	private final File[] roots;

	/** last resort resource provider */
	private final IResourceProvider lastResourceProvider;

	/** main resource provider */
	private IResourceProvider resourceProv;

	/**
	 * Creates new instance with given action roots.
	 * 
	 * @param roots
	 *            action roots
	 */
	public FileSystemBase(final File[] roots) {
		AssertUtil.assertNotNull(roots, "null roots reference"); //$NON-NLS-1$
		for (int i = 0; i < roots.length; i++) {
			AssertUtil.assertNotNull(roots[i], "null root"); //$NON-NLS-1$
		}
		// Copied so that later changes to the caller's array do not change how relative paths are
		// resolved.
		this.roots = ArrayUtil.cloneArray(roots);
		// The work folders property is read once, here. Later changes to it do not affect this
		// instance.
		this.tfp = new DefaultTemporaryFileProvider(getTempDirs());
		this.lastResourceProvider = createLastResortProvider(roots);
	}

	private static IResourceProvider createLastResortProvider(final File[] roots) {
		return new LastResortResourceProvider(new ResourceConfigSet(new IResourceConfig[] {
				new LocalFileSystemProvider.LocalFileSystemConfig(roots),
				new ClassloaderResourceProvider.ClassloaderConfig(FileSystemBase.class.getClassLoader()) }));
	}

	/**
	 * Retrieves resource provider configuration map.
	 * 
	 * @return resource configs
	 */
	protected abstract INamedResourceConfigMap getResourceConfigMap();

	/**
	 * Creates resource provider.
	 * 
	 * @param nextProvider
	 *            delegate for final resource provider
	 * @return created provider
	 */
	protected abstract IResourceProvider createResourceProvider(IResourceProvider nextProvider);

	/**
	 * Retrieves resource provider instance. Creates new one if necessary (lazy
	 * initialization).
	 * 
	 * @return resource provider
	 */
	private IResourceProvider getResourceProvider() {
		// Created lazily rather than in the constructor because it calls the abstract
		// getResourceConfigMap and createResourceProvider, which must not run before the subclass
		// constructor has set its fields.
		if (this.resourceProv == null) {
			synchronized (this) {
				if (this.resourceProv == null) {
					// Lookup order: the named configs come first, then the last resort provider,
					// which covers local roots and then the classloader.
					IResourceProvider nextProvider = new ResourceProviderCollection(getResourceConfigMap(),
							this.lastResourceProvider);
					this.resourceProv = createResourceProvider(nextProvider);
				}
			}
		}
		return this.resourceProv;
	}

	@Override
	public File getFile(final String path) throws PathException {
		if (path == null || "".equals(path)) { //$NON-NLS-1$
			throw new PathException("no path?"); //$NON-NLS-1$
		}
		File ret = resolvePathVariable(path);

		if (ret != null) {
			return ret;
		}
		return resolvePath(path);
	}

	@Override
	public IResource getResource(Path path) throws ResourcePathException {
		return getResourceProvider().getResource(path);
	}

	@Override
	public File spiResolveFile(final File file) {
		return file;
	}

	@Override
	public boolean isAbsolute(final Path path) {
		return FilesystemUtils.isAbsolute(path);
	}

	/**
	 * Resolves path variable defined under given name.
	 * 
	 * @param name
	 *            path variable name
	 * @return resolved path variable
	 */
	protected abstract String getPathVariable(String name);

	@Override
	public File createTempFile() throws IOException {
		return this.tfp.createTemporaryFile().getFile();
	}

	@Override
	public File createNamedTempFile(final String prefix, final String suffix) throws IOException {
		return this.tfp.createTemporaryFile().getFile();
	}

	@Override
	public ITemporaryFileProvider getTemporaryFileProvider() {
		return this.tfp;
	}

	@Override
	public void validate(final Path r, final IResourceDescriptor desc, final IResourceValidationContext ctx) {
		getResourceProvider().validate(r, desc, ctx);
	}

	/**
	 * Produces array of temporary files directories. Reads them from common
	 * property value which is comma separated paths.
	 *
	 * @return array of existing writable folders or
	 *         <code>new File[]{null}</code> which contains single null folder
	 */
	private static File[] getTempDirs() {
		final String tmpList = RuntimeProperties.getProperty(WORK_FOLDERS_PROP, null);
		if (tmpList != null) {
			final String[] tmpArr = tmpList.split(","); //$NON-NLS-1$

			final List<File> dirList = new ArrayList<File>();
			for (int i = 0; i < tmpArr.length; i++) {
				final File dir = new File(tmpArr[i].trim());
				// Entries that do not exist, are not directories or are not writable are dropped
				// without any error.
				if (dir.exists() && dir.isDirectory() && dir.canWrite()) {
					dirList.add(dir);
				}
			}
			if (dirList.size() > 0) {
				return dirList.toArray(new File[dirList.size()]);
			}
			// Whether the property is unset or no folder qualifies, the provider gets a single
			// null folder.
			return new File[] { null };
		}
		return new File[] { null };
	}

	/**
	 * Processes path variable in the given path.
	 * 
	 * @param path
	 *            path string
	 * @return resolved path variable or <code>null</code> if the given string
	 *         contains no path variable
	 * @throws PathException
	 *             if the path variable is not defined
	 */
	private File resolvePathVariable(final String path) throws PathException {
		File ret = null;

		if (path.startsWith("pathvar://")) { //$NON-NLS-1$
			final int begIndex = "pathvar://".length(); //$NON-NLS-1$
			int endIndex = indexOfSeparator(path, begIndex);
			if (endIndex == -1) {
				endIndex = path.length();
			}
			final String pvName = path.substring(begIndex, endIndex);
			final String pvValue = getPathVariable(pvName);

			if ((pvValue == null)) {
				throw new PathException("Folder shortcut not found.", pvName); //$NON-NLS-1$
			}

			// The variable's value is itself resolved against the roots, so it may be relative.
			File pathVar = resolvePath(pvValue);

			ret = pathVar;
			if (endIndex < (path.length() - 1)) {
				ret = new File(pathVar, path.substring(endIndex + 1));
			}
		}
		return ret;
	}

	/**
	 * Processes relative path.
	 * 
	 * @param path
	 *            relative path string
	 * @return resolved path
	 */
	private File resolvePath(final String path) {
		File file = new File(path);

		// Absolute paths, and every path when there are no roots, are returned as given.
		if ((this.roots.length != 0) && !file.isAbsolute()) {

			// Roots are tried in order, and the first one under which the file exists wins.
			for (File r : this.roots) {
				file = new File(r, path);
				if (file.exists()) {
					return file;
				}
			}

			// If the file exists under no root, the path resolves under the first root so that new
			// files are created there.
			file = new File(this.roots[0], path);
		}
		return file;
	}

	/**
	 * retrieves first occurrence of a path separator (either '/' or '\') or -1
	 * if none is found
	 *
	 */
	private int indexOfSeparator(String str, int position) {
		int slashIndex = str.indexOf('/', position);
		int backslashIndex = str.indexOf('\\', position);

		// Returns the smaller non-negative index. For "a/b\c", slash is 1 and backslash is 3, so
		// the result is 1. If only a backslash exists, its index is returned.
		if (slashIndex < backslashIndex) {
			return slashIndex > -1 ? slashIndex : backslashIndex;
		}
		return backslashIndex > -1 ? backslashIndex : slashIndex;
	}

	private static class ResourceProviderCollection extends DelegatingResourceProviderBase {

		/**
		 * Configs are grouped by provider type and then by name. A later config with the same type
		 * and name replaces the earlier one.
		 */
		private final Map<IResourceProviderType, Map<String, CollectionEntry>> providers = new HashMap<IResourceProviderType, Map<String, CollectionEntry>>();
		private final ResourceProviderFactory factory = ResourceProviderFactory.getInstance();

		protected ResourceProviderCollection(final INamedResourceConfigMap resourceConfigMap,
				final IResourceProvider delegate) {
			super(delegate);

			for (INamedResourceConfig conf : resourceConfigMap) {
				// Null configs and configs that no provider type accepts are skipped silently.
				if (conf == null) {
					continue;
				}
				IResourceProviderType type = this.factory.findResourceProvider(conf);
				if (type == null) {
					continue;
				}
				Map<String, CollectionEntry> map = this.providers.get(type);
				if (map == null) {
					this.providers.put(type, map = new HashMap<String, CollectionEntry>());
				}
				map.put(conf.getName(), new CollectionEntry(conf));
			}
		}

		@Override
		public void validate(final Path r, final IResourceDescriptor desc, final IResourceValidationContext ctx) {
			IResourceProvider prov = getProvider(r);
			// Paths without a matching named config fall through to the delegate, which is the
			// last resort provider.
			if (prov == null) {
				super.validate(r, desc, ctx);
			} else {
				prov.validate(r, desc, ctx);
			}
		}

		@Override
		public IResource getResource(final Path r) throws ResourcePathException {
			IResourceProvider prov = getProvider(r);
			if (prov == null) {
				return super.getResource(r);
			}
			return prov.getResource(r);
		}

		private IResourceProvider getProvider(final Path r) {
			String name = r.getName();
			// A path with no name never matches a named config.
			if ((name == null) || name.isEmpty()) {
				return null;
			}
			IResourceProviderType type = this.factory.findResourceProvider(r);
			if (type == null) {
				return null;
			}
			Map<String, CollectionEntry> map = this.providers.get(type);
			if (map == null) {
				return null;
			}
			CollectionEntry entry = map.get(name);
			if (entry == null) {
				return null;
			}
			// The provider is created on the first request and reused afterwards.
			if (entry.provider == null) {
				entry.provider = type.createProvider(entry.conf);
			}
			return entry.provider;
		}

	}

	/**
	 * Pairs a named config with the provider that is created lazily from it.
	 */
	private static class CollectionEntry {

		private final IResourceConfig conf;
		private IResourceProvider provider;

		protected CollectionEntry(final IResourceConfig conf) {
			this.conf = conf;
		}

	}

}
