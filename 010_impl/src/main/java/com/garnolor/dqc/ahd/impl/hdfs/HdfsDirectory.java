/*
 * Resource descriptor for a directory; isDirectory always returns true.
 */
package com.garnolor.dqc.ahd.impl.hdfs;

import org.apache.hadoop.fs.FileStatus;

public class HdfsDirectory extends HdfsResource {

	public HdfsDirectory(final FileStatus status) {
		super(status);
	}

	@Override
	public boolean isDirectory() {
		return true;
	}
}
