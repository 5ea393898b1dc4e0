/*
 * Owns the virtual server file system built over the configured versioned folders and hands out
 * file system handles through a replaceable handle provider. A refresh first checks the caller's
 * role, then asks the virtual file system to refresh. If anything changed, it builds a new
 * provider and runs a two-phase protocol over the registered listeners: every listener prepares
 * against the new provider; if all succeed, the provider is swapped and the participants perform;
 * otherwise the prepared participants are cancelled and the new provider is torn down. Listener
 * changes and refresh are synchronized on the service, so a refresh never sees the listener set
 * change under it.
 */
package com.garnolor.dqc.server.services.refreshfs;

import com.garnolor.dqc.commons.event.ListenerCollection;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.filesystem.LockFileException;
import com.garnolor.dqc.server.filesystem.VirtualServerFileSystem;
import com.garnolor.dqc.server.interfaces.services.FileSystemMessages;
import com.garnolor.dqc.server.interfaces.to.Folder;
import com.garnolor.dqc.server.services.VersionedFileSystemComponent;
import com.garnolor.dqc.server.services.VersionedFileSystemComponentInstance;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VersionedFileSystemService implements IVersionedFileSystemService {
	/**
	 * Prefix of the numbered work folders dqc-vsfs-0 to dqc-vsfs-9 under the temp directory.
	 */
	private static final String VFS_TMP_DIR = "dqc-vsfs";

	private IServerConfig serverConfig;
	private VersionedFileSystemComponent.VersionedFolder[] versionedFolders;
	private VirtualServerFileSystem vfs;
	/**
	 * The current provider. It is replaced only inside a successful refresh, and every
	 * createFsHandle call delegates to whichever provider is current.
	 */
	private VfsHandleProviderImpl fshProvider;
	private ListenerCollection<IRefreshFileSystemListener> listeners;
	private String requiredRole;

	private final ILogger logger;

	public VersionedFileSystemService(IServerConfig serverConfig, VersionedFileSystemComponent.VersionedFolder[] versionedFolders,
			VersionedFileSystemComponentInstance component, ILogger logger) throws ConfigException {
		this.serverConfig = serverConfig;
		this.logger = logger;
		this.versionedFolders = versionedFolders;
		this.listeners = new ListenerCollection<IRefreshFileSystemListener>(IRefreshFileSystemListener.class);
		this.requiredRole = component.getRequiredRole();
		try {
			initVfs();
		} catch (IOException e) {
			throw new ConfigException("Cannot initialize the online component", e);
		} catch (PathException e) {
			throw new ConfigException("Cannot initialize the online component", e);
		}
	}

	@Override
	public synchronized void addListener(IRefreshFileSystemListener listener) {
		listeners.addListener(listener);
	}

	@Override
	public synchronized void removeListener(IRefreshFileSystemListener listener) {
		listeners.removeListener(listener);
	}

	private synchronized void initVfs() throws IOException, PathException, ConfigException {
		String tempFolder;
		Folder[] folders = serverConfig.getTempFolders();
		// The first configured temp folder wins; with none configured, the JVM temp directory is
		// used.
		if (folders != null && folders.length > 0) {
			tempFolder = folders[0].getPath();
		} else {
			tempFolder = System.getProperty("java.io.tmpdir");
		}

		IFileSystem serverConfigFs = serverConfig.getFileSystem();
		int tmpFolderIndex = 0;
		do {
			// when the folder is locked, the next numbered folder is tried
			File tmpDir = new File(tempFolder + File.separator + VFS_TMP_DIR + "-" + tmpFolderIndex);

			if (!tmpDir.exists()) {
				if (!tmpDir.mkdirs()) {
					throw new ConfigException("Cannot create temporary folder for virtual file systems: " + VFS_TMP_DIR);
				}
				// Only folders this process created are marked for deletion at exit.
				tmpDir.deleteOnExit();
			}
			try {
				File[] versionedDirs = new File[versionedFolders.length];
				for (int i = 0; i < versionedFolders.length; i++) {
					// Each configured folder is resolved against the server configuration file
					// system and must be an existing directory. Otherwise startup fails with
					// ConfigException.
					versionedDirs[i] = serverConfigFs.getFile(versionedFolders[i].toString());
					if (!versionedDirs[i].exists() || !versionedDirs[i].isDirectory()) {
						throw new ConfigException(versionedDirs[i] + " is not existing directory!");
					}
				}
				File configFolder = serverConfigFs.getFile(".");
				vfs = new VirtualServerFileSystem(tmpDir, versionedDirs,
						new File[] { configFolder }, true);
			} catch (LockFileException e) {
				tmpFolderIndex++;
				// Ten folder indices are tried. For example, if folders 0 to 9 are all locked, the
				// tenth LockFileException raises the index to 10 and the exception is rethrown.
				if (tmpFolderIndex > 9) {
					throw e;
				}
			}
		} while (vfs == null);

		fshProvider = new VfsHandleProviderImpl(vfs, serverConfigFs);
	}

	public void dispose() {
		fshProvider.dispose();
	}

	@Override
	public IVfsHandle createFsHandle() {
		return fshProvider.createFsHandle();
	}

	@Override
	public boolean isAllowedRefreshFileSystem(IIdentity identity) {
		// A null requiredRole allows everyone, including a null identity. When a role is set, a
		// null identity or one lacking the role is refused.
		if (requiredRole != null && (identity == null || !identity.hasRole(requiredRole))) {
			return false;
		}
		return true;
	}

	@Override
	public synchronized void refreshFileSystem(IIdentity identity, FileSystemMessages messages)
			throws RefreshFileSystemException {
		IMessageResources res = PluginConfiguration.getInstance().getMessageResources();

		if (!isAllowedRefreshFileSystem(identity)) {
			throw new RefreshFileSystemException(res.getMessage("filesystem.refresh.notAuthorized"));
		}

		// A false result means there is nothing to swap and is reported as "nochange".
		if (vfs.refresh()) {
			VfsHandleProviderImpl newFshProvider = new VfsHandleProviderImpl(vfs, serverConfig.getFileSystem());
			// prepare participants
			List<IRefreshFileSystemParticipant> prepared = doPrepare(newFshProvider, messages);
			if (prepared != null) {
				VfsHandleProviderImpl oldFshProvider = fshProvider;
				// The provider is swapped before perform, so handles requested while participants
				// commit come from the new provider. The old provider releases its own reference
				// only after every participant has finished and been disposed.
				fshProvider = newFshProvider;

				doPerform(prepared);

				doDispose(prepared);

				oldFshProvider.dispose();

				messages.addMessage(Severity.INFO, "filesystem.refresh.success");
			} else {
				// After a failed prepare, every reference on the new file system is dropped,
				// including references held by handles that listeners created while preparing.
				newFshProvider.disposeForcibly();
				messages.addMessage(Severity.INFO, "filesystem.refresh.failed");
			}
		} else {
			messages.addMessage(Severity.INFO, "filesystem.refresh.nochange");
		}
	}

	/**
	 * Returns the prepared participants, or null after adding an ERROR message when any listener
	 * fails.
	 */
	private List<IRefreshFileSystemParticipant> doPrepare(
			VfsHandleProviderImpl newFshProvider, FileSystemMessages messages) {
		List<IRefreshFileSystemParticipant> prepared = new ArrayList<IRefreshFileSystemParticipant>();
		boolean success = false;
		try {
			// notify all service which are running on this newly created filesystem
			for (IRefreshFileSystemListener listener : listeners.getListeners()) {
				// A null participant means the listener has nothing to do. Only non-null
				// participants are later performed, cancelled or disposed.
				IRefreshFileSystemParticipant participant = listener.prepare(newFshProvider, messages);
				if (participant != null) {
					prepared.add(participant);
				}
			}
			success = true;
			return prepared;
		} catch (RefreshFileSystemException e) {
			// The cause's message is preferred, and the exception's own message is used when there
			// is no cause or the cause yields none.
			String message = null;
			if (e.getCause() != null) {
				Throwable cause = e.getCause();
				message = ExceptionUtil.getExceptionMessage(cause);
				logger.warn("Filesystem reload failed: "+ExceptionUtil.getExceptionMessage(cause), cause);
			}
			if (message == null) {
				message = e.getMessage();
			}

			messages.addMessage(Severity.ERROR, "filesystem.refresh.exception", message);
			return null;
		} catch (Throwable t) {
			logger.warn("Unexpected error during filesystem refresh: " + ExceptionUtil.getExceptionMessage(t), t);
			messages.addMessage(Severity.ERROR, "filesystem.refresh.exception", ExceptionUtil.getExceptionMessage(t));
			return null;
		} finally {
			// success is set only after every listener has prepared, so any throwable, including
			// an Error, cancels and disposes the participants prepared so far before null is
			// returned.
			if (!success) {
				doCancel(prepared);
				doDispose(prepared);
			}
		}
	}

	/**
	 * A failing participant is logged as fatal, and the remaining participants still perform. The
	 * refresh is still reported as a success.
	 */
	private void doPerform(List<IRefreshFileSystemParticipant> prepared) {
		// all ok, let just finish participants
		for (IRefreshFileSystemParticipant participant : prepared) {
			try {
				participant.perform();
			} catch (Throwable t) {
				logger.fatal("Failed to perform() refresh participant:" + ExceptionUtil.getExceptionMessage(t), t);
			}
		}

	}

	/**
	 * Called after both perform and cancel. Each failure is logged, and the loop continues.
	 */
	private void doDispose(List<IRefreshFileSystemParticipant> prepared) {
		// dispose the handles of the participants
		for (IRefreshFileSystemParticipant listener : prepared) {
			try {
				listener.dispose();
			} catch (Throwable t) {
				logger.warn("Failed to dispose() refresh participant: " + ExceptionUtil.getExceptionMessage(t), t);
			}
		}

	}

	/**
	 * Every participant gets its cancel call even if an earlier one throws.
	 */
	private void doCancel(List<IRefreshFileSystemParticipant> prepared) {
		// cancel what was initialized
		for (IRefreshFileSystemParticipant participants : prepared) {
			try {
				participants.cancel();
			} catch (Throwable t) {
				logger.fatal("Failed to cancel() refresh participant:" + ExceptionUtil.getExceptionMessage(t), t);
			}
		}
	}

}
