package com.garnolor.dqc.communication.pfp.client;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream linked with server file.
 */
public class PfpOutputStream extends OutputStream {
	private PfpFile file;
	private byte[] buffer;
	private int pos = 0;

	/**
	 * Creates new output stream. Closing the stream closes the passed file.
	 * 
	 * @param file
	 *            - file to write.
	 * @throws java.io.IOException
	 *             - when file is closed or open for reading.
	 */
	public PfpOutputStream(PfpFile file) throws IOException {
		if (file.getMode() == PfpFile.CLOSED) {
			throw new IOException("File was closed.");
		}
		if (file.getMode() == PfpFile.READ) {
			throw new IOException("File is open for writing.");
		}

		this.file = file;

		initBuffer();
	}

	@Override
	public void write(int b) throws IOException {
		// A full 4096-byte buffer is sent before the next byte is stored.
		if (pos == buffer.length) {
			flush();
			pos = 0;
			initBuffer();
		}

		buffer[pos++] = (byte) b;
	}

	@Override
	public void flush() throws IOException {
		// Only the first pos bytes are sent. A flush with nothing buffered still sends a WRITE
		// with length 0.
		if (!file.getSender().write(file.getDescriptor(), buffer, pos)) {
			throw new IOException("Write to remote file failed.");
		}
		pos = 0;

		initBuffer();
	}

	private void initBuffer() {
		this.buffer = new byte[4096];
	}

	@Override
	public void close() throws IOException {
		// Bytes still buffered are sent before the remote file is closed.
		try {
			flush();
		} finally {
			file.close();
		}
	}
}
