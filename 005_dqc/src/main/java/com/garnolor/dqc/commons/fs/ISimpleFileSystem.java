/*
 * File system addressed by string paths, offering status, listing, times, directory creation,
 * streams, delete and move, through which FileUtils globs, copies and purges.
 */
package com.garnolor.dqc.commons.fs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ISimpleFileSystem {

	SimpleFileStatus getFileStatus(String path) throws IOException;

	SimpleFileStatus[] getFileStatusList(String path) throws IOException;

	void setTimes(String path, long modified, long accessed) throws IOException;

	boolean mkdirs(String path) throws IOException;

	InputStream read(String path) throws IOException;

	OutputStream write(String path) throws IOException;

	boolean delete(String path) throws IOException;

	boolean move(String src, String dst) throws IOException;

	/**
	 * Normalizes with noUp, dropping unmatched "..", then strips leading slashes: "/a/../../b"
	 * gives "b", while a drive prefix such as "c:/" is kept.
	 */
	default String toRelativePath(String path) {
		path = FileUtils.normalizePath(path, true);
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		return path;
	}

}
