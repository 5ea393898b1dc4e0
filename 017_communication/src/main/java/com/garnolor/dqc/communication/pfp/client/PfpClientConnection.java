package com.garnolor.dqc.communication.pfp.client;

import com.garnolor.dqc.commons.event.ListenerCollection;
import com.garnolor.dqc.communication.auth.common.ISocket;
import com.garnolor.dqc.communication.common.IConnection;
import com.garnolor.dqc.communication.rpc.common.IConnectionListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;

/**
 * Represents PFP client connection. Using this, server files can be read,
 * written and managed.
 */
public class PfpClientConnection implements IConnection {
	private ISocket socket;
	private PfpSender sender;

	/**
	 * Network listeners for this connection.
	 */
	private final ListenerCollection listeners = new ListenerCollection(IConnectionListener.class);

	/**
	 * Creates new client FTP-like client.
	 * 
	 * @param socket
	 *            - opened socket connection to the server.
	 */
	public PfpClientConnection(ISocket socket) {
		this.socket = socket;
		sender = new PfpSender(socket);
	}

	@Override
	public InetAddress getRemoteAddress() {
		return socket.getRemoteAddress();
	}

	/**
	 * Open file for reading, writing or appending.
	 * 
	 * @param name
	 *            - name of file
	 * @param mode
	 *            - file accessing mode (read, write, append)
	 * @return opened file
	 * @throws java.io.FileNotFoundException
	 *             - server returned a negative descriptor.
	 * @throws java.io.IOException
	 *             - some remote error, server does not respond.
	 * @throws IllegalArgumentException
	 *             - invalid file mode
	 */
	public PfpFile openFile(String name, int mode) throws IOException {
		// A negative descriptor from the server means the open failed, and it is reported as
		// FileNotFoundException.
		int desc = -1;

		if (mode == PfpFile.READ) {
			desc = sender.openReading(name);
		} else if (mode == PfpFile.WRITE) {
			desc = sender.openWriting(name);
		} else if (mode == PfpFile.APPEND) {
			desc = sender.openAppending(name);
		} else {
			// Only READ, WRITE and APPEND are accepted; anything else is rejected before a request
			// is sent.
			throw new IllegalArgumentException("Invalid PFP access mode: " + mode);
		}

		if (desc < 0) {
			throw new FileNotFoundException("File '" + name + "' not found.");
		}

		return new PfpFile(desc, mode, sender);
	}

	/**
	 * Delete file or folder on server side.
	 * 
	 * @param name
	 *            - name of file or folder to delete.
	 * @return - operation result
	 * @throws IOException
	 *             - if any communication error happens
	 */
	public boolean deleteFile(String name) throws IOException {
		int desc = sender.delete(name);
		// The server result code 0 means success; any other code becomes false.
		return desc == 0;
	}

	/**
	 * Create remote folder.
	 * 
	 * @param name
	 *            - name of new folder
	 * @return true if success
	 * @throws IOException
	 *             - if any communication error happens
	 */
	public boolean createFolder(String name) throws IOException {
		int desc = sender.createFolder(name);
		return desc == 0;
	}

	/**
	 * Renames remote file.
	 * 
	 * @param currentPath
	 *            current path of the file
	 * @param newPath
	 *            new path of the file
	 * @return true in case of success, otherwise false
	 * @throws IOException
	 */
	public boolean renameFile(String currentPath, String newPath) throws IOException {
		int desc = sender.renameFile(currentPath, newPath);
		return desc == 0;
	}

	/**
	 * Close connection with server.
	 * 
	 * @param millis
	 *            - timeout for disconnect
	 */
	@Override
	public void disconnect(long millis) {
		// The socket is closed first. Listeners are told in finally, so they get connectionClosed
		// even if close throws, and that IOException is not passed on.
		try {
			socket.close();
		} catch (IOException e) {
			// ignored
		} finally {
			// The listeners are read into an array so the loop works on a fixed set.
			IConnectionListener[] ll = (IConnectionListener[]) listeners.getListeners();
			for (int i = 0; i < ll.length; i++) {
				ll[i].connectionClosed(this);
			}
		}
	}

	@Override
	public void addConnectionListener(IConnectionListener listener) {
		this.listeners.addListener(listener);
	}

	@Override
	public void removeConnectionListener(IConnectionListener listener) {
		this.listeners.removeListener(listener);
	}
}
