/*
 * Forwards file system operations to an inner Hadoop FileSystem that a subclass supplies. Each
 * override calls getFileSystem again and passes its arguments and result through unchanged, so the
 * subclass decides which instance serves each call. FileSystem methods not overridden here keep
 * the base class behaviour.
 */
package com.garnolor.dqc.tasks.hadoop.filesystem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;

import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.fs.permission.FsPermission;
import org.apache.hadoop.util.Progressable;

/**
 * Implementation of a {@link FileSystem} which delegates all calls
 * to another, inner {@link FileSystem}. 
 */
public abstract class ADelegetingFileSystem extends FileSystem {

	/**
	 * Returns the {@link FileSystem} to which all calls will be delegated.
	 */
	protected abstract FileSystem getFileSystem();

	/**
	 * The inner URI is reported as this file system's own, so callers see the inner scheme and
	 * authority.
	 */
	@Override
	public URI getUri() {
		return this.getFileSystem().getUri();
	}

	@Override
	public FSDataInputStream open(Path f, int bufferSize) throws IOException {
		return this.getFileSystem().open(f, bufferSize);
	}

	/**
	 * All create parameters, including replication, block size and the progress callback, reach
	 * the inner file system untouched.
	 */
	@Override
	public FSDataOutputStream create(Path f, FsPermission permission,
			boolean overwrite, int bufferSize, short replication,
			long blockSize, Progressable progress) throws IOException {
		return this.getFileSystem().create(f, permission, overwrite, bufferSize, replication, blockSize, progress);
	}

	@Override
	public FSDataOutputStream append(Path f, int bufferSize, Progressable progress) throws IOException {
		return this.getFileSystem().append(f, bufferSize, progress);
	}

	@Override
	public boolean rename(Path src, Path dst) throws IOException {
		return this.getFileSystem().rename(src, dst);
	}

	@Override
	public boolean delete(Path f, boolean recursive) throws IOException {
		return this.getFileSystem().delete(f, recursive);
	}

	@Override
	public FileStatus[] listStatus(Path f) throws FileNotFoundException, IOException {
		return this.getFileSystem().listStatus(f);
	}

	/**
	 * The working directory is stored in the inner file system, not in this wrapper. A value set
	 * here is what getWorkingDirectory returns only while getFileSystem keeps returning the same
	 * instance.
	 */
	@Override
	public void setWorkingDirectory(Path new_dir) {
		this.getFileSystem().setWorkingDirectory(new_dir);
	}

	@Override
	public Path getWorkingDirectory() {
		return this.getFileSystem().getWorkingDirectory();
	}

	@Override
	public boolean mkdirs(Path f, FsPermission permission) throws IOException {
		return this.getFileSystem().mkdirs(f, permission);
	}

	@Override
	public FileStatus getFileStatus(Path f) throws IOException {
		return this.getFileSystem().getFileStatus(f);
	}
}
