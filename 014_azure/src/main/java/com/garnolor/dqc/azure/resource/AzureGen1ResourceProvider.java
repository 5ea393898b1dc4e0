/*
 * Maps resource operations onto an Azure Data Lake Store client. The constructor builds an OAuth
 * token provider from the config, using either username/password or client credentials, and
 * creates one client that all later calls share. Most per-resource methods first turn the
 * resource's path into a store address with getAddress. They then call the client, for example
 * getDirectoryEntry, checkExists, enumerateDirectory, getReadStream or createFile. The nested Type
 * claims paths with the https protocol and configs of the nested config class, and builds a
 * provider from the wrapped Gen1 config.
 */
package com.garnolor.dqc.azure.resource;

import com.garnolor.dqc.azure.config.AzureGen1Config;
import com.garnolor.dqc.commons.io.SeekableInputStream;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.resources.IManagedResourceProvider;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.IResourceConfig;
import com.garnolor.dqc.resources.IResourceProviderType;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.impl.ResourceConfigBase;
import com.garnolor.dqc.resources.impl.ResourceProviderTypeBase;
import com.garnolor.dqc.resources.namedResources.INamedResourceConfig;
import com.garnolor.dqc.resources.util.ResourceConfigHelper;
import com.garnolor.dqc.resources.validation.IResourceDescriptor;
import com.garnolor.dqc.resources.validation.IResourceValidationContext;
import com.microsoft.azure.datalake.store.ADLException;
import com.microsoft.azure.datalake.store.ADLFileInputStream;
import com.microsoft.azure.datalake.store.ADLStoreClient;
import com.microsoft.azure.datalake.store.DirectoryEntry;
import com.microsoft.azure.datalake.store.DirectoryEntryType;
import com.microsoft.azure.datalake.store.IfExists;
import com.microsoft.azure.datalake.store.oauth2.AccessTokenProvider;
import com.microsoft.azure.datalake.store.oauth2.ClientCredsTokenProvider;
import com.microsoft.azure.datalake.store.oauth2.UserPasswordTokenProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Provider for Azure Gen 1 (Azure Data Lake Store)
 */
public class AzureGen1ResourceProvider implements IManagedResourceProvider {
    /**
     * Protocol that Type.understands(Path) compares for exact equality, so every path whose
     * protocol is https is claimed by this provider type.
     */
    private static final String PROTO_AZURE = "https";

    private AzureGen1Config config;

    /**
     * Store client created once in the constructor and used by every store operation, so its
     * authentication stays fixed for the provider's lifetime.
     */
    private ADLStoreClient client;

    /**
     * Create resource provider instance.
     *
     * @param config Azure Gen 1 config
     */
    public AzureGen1ResourceProvider(AzureGen1Config config) {
		this.config = config;
		// Throws IllegalArgumentException before any client exists when the required credentials
		// are absent, so construction itself checks the config.
		AccessTokenProvider provider = getProvider(config);
		client = ADLStoreClient.createClient(config.getAccountFQDN(), provider);
	}

	public AzureGen1Config getConfig() {
		return config;
	}

    /**
     * Both the absolute and the canonical path are just the resource path's string form; nothing
     * is resolved against the store.
     */
    public String getAbsolutePath(AzureGen1RemoteResource resource) {
        return resource.getPath().toString();
    }

    public String getCanonicalPath(AzureGen1RemoteResource resource) {
        return resource.getPath().toString();
    }

    @Override
    public IResource getResource(Path path) throws ResourcePathException {
        return new AzureGen1RemoteResource(path, this);
    }

    @Override
    public void validate(Path path, IResourceDescriptor desc, IResourceValidationContext ctx) {
    }

    @Override
    public IResourceProviderType getType() {
        return Type.INSTANCE;
    }

	/**
	 * Converts the entry's last-modified Date to epoch milliseconds; unlike isFile and
	 * isDirectory, there is no not-found handling here, so any client exception propagates.
	 */
	public long lastModified(AzureGen1RemoteResource resource) throws IOException {
		String address = getAddress(resource);
		DirectoryEntry directoryEntry = this.client.getDirectoryEntry(address);
		return directoryEntry.lastModifiedTime.getTime();
	}

	public String getAddress(AzureGen1RemoteResource resource) {
		String path = resource.getPath().getPath();
		// When StringUtil.nullify yields null for the path part, the store root "/" is addressed
		// instead; otherwise the path part, such as /data/x.csv, is used unchanged.
		if (StringUtil.nullify(path) == null) {
			return "/";
		} 
		return path;
		
	}
	
	/**
	 * Sums file lengths depth-first: a file yields its own length, a directory the sum over the
	 * children from listResources, and anything else yields 0. Example: a directory holding a.csv
	 * (10 bytes) and sub/ with b.csv (5 bytes) yields 15.
	 */
	public long lengthRecursive(AzureGen1RemoteResource resource) throws IOException {
		if (resource.isFile()) {
			return resource.length();
		} else if (resource.isDirectory()) {
			AzureGen1RemoteResource[] listChilds = listResources(resource);
			long sum = 0;
			for (AzureGen1RemoteResource iResource : listChilds) {
				sum += this.lengthRecursive(iResource);
			}
			return sum;
		}

		return 0;
	}
	
	/**
	 * Reads the length field of the store's directory entry; no not-found handling is done, so
	 * client exceptions propagate.
	 */
	public long getLength(AzureGen1RemoteResource resource) throws IOException {
		String address = getAddress(resource);
		return this.client.getDirectoryEntry(address).length;
	}

	public boolean resourceExists(AzureGen1RemoteResource resource) throws IOException {
		String address = getAddress(resource);
		return this.client.checkExists(address);
	}

	public DirectoryEntry getResourceMetadata(AzureGen1RemoteResource resource) throws IOException {
		String address = getAddress(resource);
		return this.client.getDirectoryEntry(address);
	}

	public boolean isFile(AzureGen1RemoteResource resource) throws IOException {
		DirectoryEntry entry = this.getDirectoryEntry(resource);
		// A null entry, meaning the helper found nothing at the address, gives false instead of an
		// exception.
		return null != entry && entry.type.equals(DirectoryEntryType.FILE);
	}

	public boolean isDirectory(AzureGen1RemoteResource resource) throws IOException {
		DirectoryEntry entry = getDirectoryEntry(resource);
		return null != entry && entry.type.equals(DirectoryEntryType.DIRECTORY);
	}

	/**
	 * Non-directories yield an empty array, so lengthRecursive can recurse without extra checks.
	 * Each child path is the parent path plus the entry name.
	 */
	public AzureGen1RemoteResource[] listResources(AzureGen1RemoteResource resource) throws IOException {
		String address = getAddress(resource);
		if (!this.client.getDirectoryEntry(address).type.equals(DirectoryEntryType.DIRECTORY)) {
			return new AzureGen1RemoteResource[0];
		}
		List<DirectoryEntry> enumerateDirectory = this.client.enumerateDirectory(address);
		List<AzureGen1RemoteResource> children = new ArrayList<>();
		for (DirectoryEntry child : enumerateDirectory) {
			Path childPath = resource.getPath().createChild(child.name);
			children.add(new AzureGen1RemoteResource(childPath, this));
		}
		return children.toArray(new AzureGen1RemoteResource[children.size()]);
	}
	
	/**
	 * Turns not-found into null. A 404 ADLException returns null at once; for any other
	 * IOException a checkExists call decides between null (path absent) and rethrowing the
	 * original error.
	 */
	private DirectoryEntry getDirectoryEntry(AzureGen1RemoteResource resource) throws IOException {
		String address = getAddress(resource);
		try {
			return this.client.getDirectoryEntry(address);
		} catch (IOException e) {
			if (e instanceof ADLException) {
				if (((ADLException) e).httpResponseCode == 404) {
					return null;
				}
			}
			if (!resourceExists(resource)) {
				return null;
			} else {
				throw e;
			}
		}
	}

	public InputStream getInputStream(AzureGen1RemoteResource resource) throws IOException {
		String address = getAddress(resource);
		// The store stream is opened before the wrapper is returned, so errors on opening surface
		// from this call rather than on the first read.
		final ADLFileInputStream adlIs = this.client.getReadStream(address);
		// Wraps the store stream so callers can seek by absolute position. Only single-byte and
		// bulk reads, seek, getPos and close are forwarded.
		return new SeekableInputStream() {
			@Override
			public int read() throws IOException {
				return adlIs.read();
			}

			@Override
			public void seek(long position) throws IOException {
				adlIs.seek(position);
			}

			@Override
			public long getPos() throws IOException {
				return adlIs.getPos();
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return adlIs.read(b, off, len);
			}

			@Override
			public void close() throws IOException {
				adlIs.close();
			}
		};
	}

	public OutputStream getOutputStream(AzureGen1RemoteResource resource) throws IOException {
		String address = getAddress(resource);
		// OVERWRITE replaces an existing file at the address instead of failing.
		return this.client.createFile(address, IfExists.OVERWRITE);
	}

	public boolean move(AzureGen1RemoteResource source, AzureGen1RemoteResource target) throws IOException {
		String sourceAddress = getAddress(source);
		String targetAddress = getAddress(target);
		return move(sourceAddress, targetAddress);
	}

	/**
	 * A file is moved by concatenateFiles with the target address as destination and the source as
	 * the only list element. For a directory, the target is created if absent and each child is
	 * moved recursively. Example: /a holding x moved to /b moves /a/x to /b/x, then deletes /a.
	 */
	private boolean move(String sourceAddress, String targetAddress) throws IOException {
		if (this.client.getDirectoryEntry(sourceAddress).type.equals(DirectoryEntryType.FILE)) {
			return this.client.concatenateFiles(targetAddress, Arrays.asList(sourceAddress));
		} else {
			if (!this.client.checkExists(targetAddress)) {
				this.client.createDirectory(targetAddress);
			}
			boolean success = true;
			List<DirectoryEntry> children = this.client.enumerateDirectory(sourceAddress);
			for (DirectoryEntry child : children) {
				String childName = "/" + child.name;
				// The &= lets the loop go on after a failed child, so the remaining children are
				// still attempted while the failure is remembered.
				success &= move(sourceAddress + childName, targetAddress + childName);
			}
			// Short-circuit: delete is not called when any child move failed, so the source
			// directory remains.
			return success && this.client.delete(sourceAddress);
		}
	}

	/**
	 * Returns false without creating anything when the address already exists, whether as a file
	 * or a directory; otherwise returns true once createDirectory has been called.
	 */
	public boolean mkdirs(AzureGen1RemoteResource resource) throws IOException {
		String address = getAddress(resource);
		if (this.client.checkExists(address)) {
			return false;
		}
		this.client.createDirectory(address);
		return true;
	}

	public boolean delete(AzureGen1RemoteResource resource) throws IOException {
		String address = getAddress(resource);
		return this.client.delete(address);
	}
    /**
     * Azure Gen 1 resource provider type
     */
    public static class Type extends ResourceProviderTypeBase<AzureGen1ResourceConfig> {
        /**
         * Shared instance returned by getType of every provider of this class.
         */
        private static Type INSTANCE = new Type();

        @Override
        public boolean understands(Path path) {
            return PROTO_AZURE.equals(path.getProtocol());
        }

        @Override
        public boolean understands(IResourceConfig config) {
            return config instanceof AzureGen1ResourceConfig;
        }

        @Override
        protected AzureGen1ResourceConfig getResourceConfig(IResourceConfig cfg) {
            return ResourceConfigHelper.adaptTo(cfg, AzureGen1ResourceConfig.class);
        }

        @Override
        protected IManagedResourceProvider createRealProvider(AzureGen1ResourceConfig cfg) {
            // Each call builds a new provider, and with it a new store client, from the wrapped
            // Gen1 config.
            return new AzureGen1ResourceProvider(cfg.getConfig());
        }
    }

    /**
     * Configuration for {@link AzureGen1ResourceProvider}.
     */
    public static class AzureGen1ResourceConfig extends ResourceConfigBase implements INamedResourceConfig {
        private final AzureGen1Config config;

        public AzureGen1ResourceConfig(AzureGen1Config config) {
            this.config = config;
        }

        public AzureGen1Config getConfig() {
            return config;
        }

        @Override
        public String getName() {
            // The name comes from the wrapped config, so named-resource lookups use the config's
            // name.
            return config.getName();
        }
    }
    
    /**
     * User authentication requires a non-null username and password and pairs them with the client
     * id. Otherwise client-credentials authentication requires a non-null client key and uses the
     * token endpoint and client id. A missing required value throws IllegalArgumentException.
     */
    private AccessTokenProvider getProvider(AzureGen1Config config) {
		if (config.isAuthenticateUser()) {
			if ((config.getUsername() != null) && (config.getPassword() != null)) {
				return new UserPasswordTokenProvider(config.getClientId(), config.getUsername(), config.getPassword());
			}

			throw new IllegalArgumentException("Username and password must be filled.");
		}
		if (config.getClientKey() != null) {
			return new ClientCredsTokenProvider(config.getAuthTokenEndpoint(), config.getClientId(), config.getClientKey());
		}

		throw new IllegalArgumentException("Application key must be filled.");
	}

}
