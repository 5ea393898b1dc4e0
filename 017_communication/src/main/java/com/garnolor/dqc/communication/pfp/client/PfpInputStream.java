package com.garnolor.dqc.communication.pfp.client;

import com.garnolor.dqc.commons.io.SeekableInputStream;

import java.io.IOException;

/**
 * Input stream linked with server file.
 */
public class PfpInputStream extends SeekableInputStream {
	private PfpFile file;

	private byte[] buffer = new byte[0];
	private long pos = 0;
	private long bufferStartPos = 0;

	/**
	 * Creates new stream. Closing the stream closes the passed file.
	 * 
	 * @param file
	 *            - file to read
	 * @throws IOException
	 *             - if file is closed or opened for writing
	 */
	public PfpInputStream(PfpFile file) throws IOException {
		if (file.getMode() == PfpFile.CLOSED) {
			throw new IOException("File was closed.");
		}
		if (file.getMode() == PfpFile.WRITE || file.getMode() == PfpFile.APPEND) {
			throw new IOException("File is open for writing.");
		}

		this.file = file;
	}

	public int read() throws IOException {
		// The server is asked for a new chunk only when pos is outside the cached window. An empty
		// reply means end of file.
		if (pos < bufferStartPos || pos >= bufferStartPos + buffer.length) {
			bufferStartPos = pos;
			buffer = file.getSender().read(file.getDescriptor());

			if (buffer.length == 0) {
				return -1;
			}
		}

		int ch = buffer[(int) (pos - bufferStartPos)] & 0xFF;
		pos++;
		return ch;
	}

	@Override
	public void seek(long position) throws IOException {
		// The server moves its file position, and the local pos follows. The cached chunk is dropped,
		// so the next read fetches data from the new place.
		file.getSender().seek(file.getDescriptor(), position);
		pos = position;
		buffer = new byte[0];
	}

	public void close() throws IOException {
		file.close();
	}

	public long getPos() throws IOException {
		return pos;
	}
}
