package com.garnolor.dqc.server.config;

import java.io.File;
import java.rmi.RemoteException;

/**
 * Listener for {@link IServerConfig} changes and backup events.
 *
 */
public interface IServerConfigListener {

	/**
	 * Called every time the serverconfiguration changes.
	 * @throws RemoteException just for completeness sake
	 */
	public abstract void serverConfigChanged() throws RemoteException;

	/**
	 * Called every time configuration is being backed up. Contents of the backup config file are handled by the caller of this method.
	 *
	 * @param backupDir directory the backup is written to
	 * @throws RemoteException if the backup fails
	 */
	public abstract void doBackup(File backupDir) throws RemoteException;

}
