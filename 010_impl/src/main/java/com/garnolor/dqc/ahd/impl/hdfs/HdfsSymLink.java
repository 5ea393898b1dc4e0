/*
 * Resource descriptor for a symbolic link; isSymLink always returns true.
 */
package com.garnolor.dqc.ahd.impl.hdfs;

import org.apache.hadoop.fs.FileStatus;

public class HdfsSymLink extends HdfsResource {
	public HdfsSymLink(final FileStatus status) {
		super(status);
	}

	@Override
	public boolean isSymLink() {
		return true;
	}
}
