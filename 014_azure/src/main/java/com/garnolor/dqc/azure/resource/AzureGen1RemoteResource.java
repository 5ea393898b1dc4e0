package com.garnolor.dqc.azure.resource;

import com.garnolor.dqc.azure.config.AzureGen1Config;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.hadoop.IHadoopResourceHelper;
import com.garnolor.dqc.resources.impl.RemoteResourceBase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AzureGen1RemoteResource extends RemoteResourceBase {

	/**
	 * Owns all remote behaviour; moveSameType compares it by identity to decide whether a move is
	 * possible.
	 */
	private AzureGen1ResourceProvider provider;

	public AzureGen1RemoteResource(Path path, AzureGen1ResourceProvider provider) {
		// Public resources start with status 0; the protected constructor lets subclasses pass
		// another status.
		this(path, 0, provider);
	}

	protected AzureGen1RemoteResource(Path path, int status, AzureGen1ResourceProvider provider) {
		super(path, status);
		this.provider = provider;
	}

	@Override
	public String getAbsolutePath() {
		return provider.getAbsolutePath(this);
	}

	@Override
	public String getCanonicalPath() throws IOException {
		return provider.getCanonicalPath(this);
	}

	@Override
	public <T> T adaptTo(Class<T> type) {
		// Only an exact IHadoopResourceHelper request is answered here, with a fresh helper each
		// call; any other type falls through to the base class.
		if (type == IHadoopResourceHelper.class) {
			return type.cast(new AzureHadoopResourceHelper());
		}
		return super.adaptTo(type);
	}

	@Override
	public long length() throws IOException {
		return provider.getLength(this);
	}

	/**
	 * Unlike length, which covers this entry only, the size comes from the provider's recursive
	 * length.
	 */
	@Override
	public long getSize() throws IOException {
		return provider.lengthRecursive(this);
	}

	@Override
	public long lastModified() throws IOException {
		return provider.lastModified(this);
	}

	@Override
	public boolean exists() throws IOException {
		return provider.resourceExists(this);
	}

	@Override
	public boolean mkdirs() throws IOException {
		return provider.mkdirs(this);
	}

	@Override
	public boolean delete() throws IOException {
		return provider.delete(this);
	}

	@Override
	public IResource getParentResource() {
		final Path parentPath = getPath().getParentPath();
		// At the root the path has no parent, so null is returned instead of a resource.
		if (parentPath == null) {
			return null;
		}
		return new AzureGen1RemoteResource(parentPath, provider);
	}

	@Override
	public IResource getChildResource(String name) {
		final Path childPath = getPath().createChild(name);
		return new AzureGen1RemoteResource(childPath, provider);
	}

	@Override
	public IResource[] listResources() throws IOException {
		return provider.listResources(this);
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return provider.getInputStream(this);
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return provider.getOutputStream(this);
	}

	@Override
	protected boolean moveSameType(IResource target) throws IOException {
		// The base class calls this only for a target of the same type, so the cast holds. A
		// target under a different provider instance, even one with equal config, is not moved and
		// false is returned.
		AzureGen1RemoteResource azureTarget = (AzureGen1RemoteResource) target;
		if (provider == azureTarget.provider) {
			return provider.move(this, azureTarget);
		} else {
			return false;
		}
	}

	@Override
	protected boolean doIsFile() throws IOException {
		return provider.isFile(this);
	}

	@Override
	protected boolean doIsDirectory() throws IOException {
		return provider.isDirectory(this);
	}

	private class AzureHadoopResourceHelper implements IHadoopResourceHelper {

		@Override
		public void updateConfiguration(IConfigStore configuration) {
			AzureGen1Config config = provider.getConfig();

			// Set before the authentication check, so the default file system is already
			// overwritten even when user authentication later throws.
			configuration.setValue("fs.defaultFS", getFileSystemBaseUrl());

			// A caller-supplied implementation class is kept; the AdlFileSystem default is only
			// filled in when the key is absent.
			if (configuration.getValue("fs.adl.impl") == null) {
				configuration.setValue("fs.adl.impl", "org.apache.hadoop.fs.adl.AdlFileSystem");
			}

			// Only client-credential configs are accepted; user-authenticated configs throw before
			// any OAuth key is written.
			if (config.isAuthenticateUser()) {
				throw new UnsupportedOperationException("User authentication (refresh token) is not supported.");
			} else {
				configuration.setValue("fs.adl.oauth2.access.token.provider.type", "ClientCredential");
				configuration.setValue("fs.adl.oauth2.refresh.url", config.getAuthTokenEndpoint());
				configuration.setValue("fs.adl.oauth2.client.id", config.getClientId());
				configuration.setValue("fs.adl.oauth2.credential", config.getClientKey());
			}

			// The same client credentials under the "dfs.adls" configuration names
			configuration.setValue("dfs.adls.oauth2.access.token.provider.type", "ClientCredential");
			// Reached only in the client-credential case, so these mirror the fs.adl values
			// written just above.
			configuration.setValue("dfs.adls.oauth2.refresh.url", config.getAuthTokenEndpoint());
			configuration.setValue("dfs.adls.oauth2.client.id", config.getClientId());
			configuration.setValue("dfs.adls.oauth2.credential", config.getClientKey());
		}

		@Override
		public String getHadoopPath() {
			final String path = getPath().getPath();
			String url = getFileSystemBaseUrl();
			if (!url.endsWith("/") && path != null && !path.startsWith("/")) {
				url += "/";
			}
			if (path != null) {
				url += path;
			}
			return url;
		}

		/**
		 * Read from the provider's config on each call, so both the helper and getHadoopPath
		 * follow the current config.
		 */
		private String getFileSystemBaseUrl() {
			return "adl://" + provider.getConfig().getAccountFQDN();
		}
	}
}
