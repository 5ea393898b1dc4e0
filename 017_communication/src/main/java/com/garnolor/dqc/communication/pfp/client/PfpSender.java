package com.garnolor.dqc.communication.pfp.client;

import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.communication.auth.common.ISocket;
import com.garnolor.dqc.communication.pfp.common.PfpInterpreter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Utility class for the PFP communication protocol Each method implement
 * different conversation action
 */
public class PfpSender {
	private ISocket socket;
	private PfpInterpreter pfp;

	/**
	 * Creates remote file action handler.
	 * 
	 * @param socket
	 *            - connection to the PFP server.
	 */
	public PfpSender(ISocket socket) {
		this.socket = socket;
		pfp = new PfpInterpreter(socket);
	}

	/**
	 * Open file for reading.
	 * 
	 * @param file
	 *            - name of the file
	 * @return descriptor of the file
	 * @throws IOException
	 */
	public int openReading(String file) throws IOException {
		pfp.setCommand("OPENR");
		pfp.setParam(file);
		pfp.send();

		// The reply is a raw 4-byte int read straight from the socket. A negative value means the
		// open failed.
		return SerializationUtils.deserializeInt(socket.getInputStream());
	}

	/**
	 * Read file, the file should be open with function open.
	 * 
	 * @param descriptor
	 *            - descriptor of the file.
	 * @return byte array of data readed from the file.
	 * @throws IOException
	 */
	public byte[] read(int descriptor) throws IOException {
		pfp.setCommand("READ");
		pfp.setParam(Integer.toString(descriptor));
		pfp.send();
		// The reply is one chunk of data; an empty array means end of file.
		return pfp.read();
	}

	/**
	 * Open file for writing
	 * 
	 * @param file
	 *            - name of the file
	 * @return descriptor of the file, negative on error.
	 */
	public int openWriting(String file) throws IOException {
		pfp.setCommand("OPENW");
		pfp.setParam(file);
		pfp.send();

		return SerializationUtils.deserializeInt(socket.getInputStream());
	}

	/**
	 * Open file for append
	 * 
	 * @param file
	 *            - name of the file
	 * @return descriptor of the file, negative on error.
	 * @throws IOException
	 */
	public int openAppending(String file) throws IOException {
		pfp.setCommand("OPENA");
		pfp.setParam(file);
		pfp.send();

		return SerializationUtils.deserializeInt(socket.getInputStream());
	}

	/**
	 * Close the file
	 * 
	 * @param descriptor
	 *            - file descriptor
	 * @return result code returned by the server.
	 */
	public int close(int descriptor) throws IOException {
		pfp.setCommand("CLOSE");
		pfp.setParam(Integer.toString(descriptor));
		pfp.send();

		return SerializationUtils.deserializeInt(socket.getInputStream());
	}

	/**
	 * Write data to specific file
	 * 
	 * @param descriptor
	 *            - descriptor of the file
	 * @param data
	 *            - data to write
	 * @param length
	 *            - number of bytes to write
	 * @throws IOException
	 *             if the server rejects the write or communication fails
	 * @return true on success, false on failure
	 */
	public boolean write(int descriptor, byte[] data, int length) throws IOException {
		pfp.setCommand("WRITE");
		pfp.setParam(Integer.toString(descriptor));
		// This is a two-step exchange. The server must answer 0 before any data is sent, and a
		// second int then gives the write result.
		pfp.send();

		// get confirmation
		int value = SerializationUtils.deserializeInt(socket.getInputStream());
		if (value != 0) {
			throw new IOException("Error writing data, server reject");
		}
		pfp.write(data, length);

		// get result
		value = SerializationUtils.deserializeInt(socket.getInputStream());

		// The nonzero result code is returned as false and not thrown, while a rejection at the
		// confirmation step throws.
		return value == 0;
	}

	/**
	 * Delete file or folder from remote server.
	 * 
	 * @param file
	 *            - file name.
	 */
	public int delete(String file) throws IOException {
		pfp.setCommand("DELETE");
		pfp.setParam(file);
		pfp.send();
		// Result code 0 means success; PfpClientConnection treats any other code as failure.
		return SerializationUtils.deserializeInt(socket.getInputStream());
	}

	/**
	 * Create remote folder.
	 * 
	 * @param file
	 *            - file name.
	 */
	public int createFolder(String file) throws IOException {
		pfp.setCommand("CREATE_FOLDER");
		pfp.setParam(file);
		pfp.send();
		return SerializationUtils.deserializeInt(socket.getInputStream());
	}

	/**
	 * Renames the file.
	 * 
	 * @param currentPath
	 *            old path
	 * @param newPath
	 *            new path
	 * @return non-zero in case of error, otherwise 0
	 * @throws IOException
	 */
	public int renameFile(String currentPath, String newPath) throws IOException {
		// Only the current path goes in the command. The new path is sent on its own after the
		// server answers 0.
		pfp.setCommand("RENAME_FILE");
		pfp.setParam(currentPath);
		pfp.send();

		// get confirmation
		int value = SerializationUtils.deserializeInt(socket.getInputStream());
		if (value != 0) {
			// When the server refuses, this returns -1 and the new path is never sent.
			return -1;
		}
		
		SerializationUtils.serializeString(newPath, socket.getOutputStream());
		
		value = SerializationUtils.deserializeInt(socket.getInputStream());
		return value;
	}

	/**
	 * Seek to given position
	 * @param descriptor
	 * @param position
	 * @throws IOException
	 */
	public void seek(int descriptor, long position) throws IOException {
		pfp.setCommand("SEEK");
		pfp.setParam(String.valueOf(descriptor));
		pfp.send();
		
		/* Check if we can start seek. */
		int value = SerializationUtils.deserializeInt(socket.getInputStream());
		if (value != 0) {
			throw new IOException("Not seekable");
		}
		
		/* Send position. */
		OutputStream os = socket.getOutputStream();

		// The position goes as a long and is flushed at once, because the server must have it
		// before it sends the final status.
		SerializationUtils.serializeLong(position, os);
		os.flush();
		value = SerializationUtils.deserializeInt(socket.getInputStream());
		if (value != 0) {
			throw new IOException("Error seek to position " + position);			
		}
	}
}
