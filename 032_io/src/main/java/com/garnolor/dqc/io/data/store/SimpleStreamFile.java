/*
 * Buffers a stream into one temporary file created at construction and reads it back through a
 * BufferedInputStream of the buffer's size.
 */
package com.garnolor.dqc.io.data.store;

import com.garnolor.dqc.commons.fs.ITemporaryFile;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.util.AssertUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream file with single underlying file.
 */
public class SimpleStreamFile extends AbstractStreamFile {

	private final ITemporaryFile file;
	private OutputStream os = null;

	public SimpleStreamFile(ITemporaryFileProvider tfp, int bufSize) throws IOException {
		super(bufSize);
		this.file = tfp.createTemporaryFile();
	}

	@Override
	protected void resetImpl() throws IOException {
		// Closes any earlier output before reopening, so only one output stream is ever open;
		// flushBuffer fails until this has run once.
		closeWrite();
		os=file.openOutput(false);
	}

	@Override
	public void dispose() throws IOException {
		closeWrite();
		file.release();
	}

	@Override
	protected void flushBuffer(int len) throws IOException {
		AssertUtil.assertNotNull(os,"Not opened for write");
		os.write(buf,0,len);
	}

	@Override
	public InputStream getInputStream() throws IOException {
		// Finishes writing before the file is opened for input.
		close();
		return new BufferedInputStream(file.openInput(), buf.length);
	}

	@Override
	protected void closeWrite() throws IOException {
		if (os != null) {
			os.close();
			os = null;
		}
	}
	
}
