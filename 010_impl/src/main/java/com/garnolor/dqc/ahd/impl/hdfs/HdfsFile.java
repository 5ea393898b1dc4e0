/*
 * Resource descriptor for a file; isFile always returns true.
 */
package com.garnolor.dqc.ahd.impl.hdfs;

import org.apache.hadoop.fs.FileStatus;

public class HdfsFile extends HdfsResource {
	public HdfsFile(final FileStatus status) {
		super(status);
	}

	@Override
	public boolean isFile() {
		return true;
	}
}
