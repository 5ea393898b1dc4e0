/*
 * Adapts a hadoop FSDataInputStream to AbstractHdfsInputStream by passing every call straight to
 * the wrapped stream. Position, seeking and end-of-stream results therefore all come from the
 * hadoop stream.
 */
package com.garnolor.dqc.ahd.impl.hdfs;

import com.garnolor.dqc.ahd.core.services.hdfs.AbstractHdfsInputStream;

import java.io.IOException;

import org.apache.hadoop.fs.FSDataInputStream;

/**
 * Input stream of a HDFS file read through the hadoop file system API.
 */
public class HdfsInputStream extends AbstractHdfsInputStream {

	/**
	 * This object owns the wrapped stream; close closes it.
	 */
	private final FSDataInputStream in;

	public HdfsInputStream(final FSDataInputStream in) {
		this.in = in;
	}

	@Override
	public int read() throws IOException {
		return in.read();
	}

	@Override
	public int read(final byte[] b, final int off, final int len) throws IOException {
		return in.read(b, off, len);
	}

	@Override
	public long skip(final long n) throws IOException {
		return in.skip(n);
	}

	@Override
	public int available() throws IOException {
		return in.available();
	}

	@Override
	public void seek(final long position) throws IOException {
		// Moves the wrapped stream's offset, so the next read starts there.
		in.seek(position);
	}

	@Override
	public long getPos() throws IOException {
		return in.getPos();
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
