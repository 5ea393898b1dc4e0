package com.garnolor.dqc.communication.pfp.client;

import java.io.IOException;

/**
 * Represents files on other server.
 */
public class PfpFile {
	public static final int READ = 0;
	public static final int WRITE = 1;
	public static final int APPEND = 2;
	/**
	 * CLOSED replaces the mode once close runs; the streams then refuse to open on this file.
	 */
	public static final int CLOSED = -1;

	private int descriptor;
	private int mode;
	private PfpSender sender;

	public int getMode() {
		return mode;
	}

	/**
	 * Creates new remote file with initialized sender.
	 * 
	 * @param descriptor
	 *            - file descriptor
	 * @param mode
	 *            - file accessing mode
	 * @param sender
	 *            - conversation handler.
	 */
	public PfpFile(int descriptor, int mode, PfpSender sender) {
		this.descriptor = descriptor;
		this.mode = mode;
		this.sender = sender;
	}

	/**
	 * Close remote file.
	 * 
	 * @throws IOException
	 *             - if some network error happen.
	 */
	public void close() throws IOException {
		// This makes close idempotent: only the first call sends CLOSE to the server.
		if (mode != CLOSED) {
			sender.close(descriptor);
			mode = CLOSED;
		}
	}

	int getDescriptor() {
		return descriptor;
	}

	PfpSender getSender() {
		return sender;
	}

	/**
	 * Check if file opening have throw an error
	 * 
	 * @return true if error happened
	 */
	public boolean isError() {
		// -1 marks a failed open. openFile never creates a file with a negative descriptor.
		return this.descriptor == -1;
	}
}
