/*
 * Wraps a Hadoop FileStatus as a resource descriptor. Nearly every getter reads straight from the
 * status. The exception is the path, which is rebuilt once in the constructor as an HdfsPath.
 * Subclasses override one type check to force file, directory or link.
 */
package com.garnolor.dqc.ahd.impl.hdfs;

import com.garnolor.dqc.ahd.core.services.hdfs.HdfsPath;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsResourceDesc;

import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.Path;

public class HdfsResource implements IHdfsResourceDesc {

	private final HdfsPath path;
	private final FileStatus status;

	public HdfsResource(final FileStatus status) {
		// The path is converted eagerly in the constructor, so a status whose getPath returns null
		// fails at construction.
		this.path = createPath(status.getPath());
		this.status = status;
	}

	@Override
	public boolean isDirectory() {
		return status.isDirectory();
	}

	@Override
	public boolean isFile() {
		return status.isFile();
	}

	@Override
	public boolean isSymLink() {
		return status.isSymlink();
	}

	@Override
	public HdfsPath getPath() {
		return path;
	}

	@Override
	public long getModificationTime() {
		return status.getModificationTime();
	}

	@Override
	public long getLength() {
		return status.getLen();
	}

	@Override
	public long getAccessTime() {
		return status.getAccessTime();
	}

	@Override
	public long getBlockSize() {
		return status.getBlockSize();
	}

	@Override
	public short getReplication() {
		return status.getReplication();
	}

	@Override
	public String getGroup() {
		return status.getGroup();
	}

	@Override
	public String getOwner() {
		return status.getOwner();
	}

	@Override
	public short getPermission() {
		// Returns the permission bits as a short; for example rwxr-xr-x is octal 0755, which is
		// 493.
		return status.getPermission().toShort();
	}

	/**
	 * Rebuilds the path from the root using only the name of each segment, so the scheme and
	 * authority are dropped. Example: /a/b recurses to /a and then to /, whose parent is null.
	 * That yields "/", then "/" plus "a", then that plus "b".
	 */
	private static HdfsPath createPath(final Path path) {
		if (path.getParent() == null) {
			return new HdfsPath("/");
		}
		final HdfsPath parentPath = createPath(path.getParent());
		return new HdfsPath(parentPath, path.getName());
	}
}
