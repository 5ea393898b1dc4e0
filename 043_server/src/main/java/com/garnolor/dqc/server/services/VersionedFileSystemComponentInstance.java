/*
 * Builds the versioned file system service from the component configuration and publishes it
 * twice: in the local service registry under IVersionedFileSystemService and, wrapped for remote
 * callers, in the naming container. The remote wrapper reads the caller's identity from the
 * current RPC connection and hands it to the service, which makes the authorization decision. All
 * setup happens during construction, so start has nothing to do, and stop disposes the service's
 * current handle provider.
 */
package com.garnolor.dqc.server.services;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.communication.rpc.common.IRpcConnection;
import com.garnolor.dqc.communication.rpc.common.InvocationContext;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.interfaces.services.IRemoteVersionedFileSystemService;
import com.garnolor.dqc.server.services.refreshfs.IVersionedFileSystemService;
import com.garnolor.dqc.server.services.refreshfs.RefreshFileSystemException;
import com.garnolor.dqc.server.services.refreshfs.VersionedFileSystemService;

import java.rmi.RemoteException;

/**
 * Instance of versionfilesystem service
 */
public class VersionedFileSystemComponentInstance extends BaseServerComponentInstance {
	private final String requiredRole;

	/**
	 * The empty-array initializer is always replaced by the configured folders in the constructor.
	 */
	private VersionedFileSystemComponent.VersionedFolder[] versionedFolders = new VersionedFileSystemComponent.VersionedFolder[0];

	private VersionedFileSystemService vfsService;

	public VersionedFileSystemComponentInstance(IServerConfig serverConfig, ILogger logger,
			VersionedFileSystemComponent configBean) throws ConfigException {
		super(configBean, logger);
		// requiredRole must be assigned before the service is created, because the service
		// constructor reads it back through getRequiredRole.
		this.requiredRole = configBean.getRequiredRole();
		this.versionedFolders = configBean.getVersionedFolders();
		// The service builds its temporary virtual file system here. If that throws
		// ConfigException, neither registration below takes place.
		vfsService = new VersionedFileSystemService(serverConfig, versionedFolders, this, getLogger());

		ServiceRegistry registry = serverConfig.getServiceRegistry();
		registry.registerService(IVersionedFileSystemService.class, vfsService);

		serverConfig.getNamingContainer().registerService(IRemoteVersionedFileSystemService.class,
				new RemoteVersionedFileSystemService(vfsService));

	}

	@Override
	public void start() throws Exception {

	}

	@Override
	public void stop() throws Exception {
		vfsService.dispose();
	}

	/**
	 * Thin remote facade over the same service instance. It adds only identity lookup and
	 * exception translation.
	 */
	private class RemoteVersionedFileSystemService implements IRemoteVersionedFileSystemService {

		private VersionedFileSystemService vfsService;

		public RemoteVersionedFileSystemService(VersionedFileSystemService vfsService) {
			this.vfsService = vfsService;
		}

		@Override
		public FileSystemRefreshStatus refreshFileSystem() throws RemoteException {
			IRpcConnection rpcCon = InvocationContext.getCurrentConnection();
			// Outside an RPC invocation there is no connection, so the identity is null. If a
			// required role is configured, the request is then refused.
			IIdentity identity = rpcCon != null ? rpcCon.getIdentity() : null;
			try {
				FileSystemRefreshStatus result = new FileSystemRefreshStatus();
				vfsService.refreshFileSystem(identity, result.getMessages());
				// The status is true unless a fatal message was recorded. Refusal and listener
				// failures reach the caller as messages, or, for refusal, as the RemoteException
				// below.
				result.setStatus(!result.getMessages().isFatal());
				return result;
			} catch (RefreshFileSystemException e) {
				throw new RemoteException("FileSystem refresh failed", e);
			}
		}

		@Override
		public boolean isAllowedRefreshFileSystem() {
			IRpcConnection rpcCon = InvocationContext.getCurrentConnection();
			IIdentity identity = rpcCon != null ? rpcCon.getIdentity() : null;
			return vfsService.isAllowedRefreshFileSystem(identity);
		}

	}

	public String getRequiredRole() {
		return requiredRole;
	}
}
