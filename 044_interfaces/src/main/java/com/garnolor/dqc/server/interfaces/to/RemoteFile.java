package com.garnolor.dqc.server.interfaces.to;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;

import java.io.File;

/**
 * Transport object for file
 * it only provides informations about remote file
 */
public class RemoteFile {

	private boolean readable;
	private boolean writeable;
	private long length;
	private String absolutePath;
	private boolean directory;
	private long modifyDate;
	/**
	 * Stays false for objects built with the empty constructor until setExists is called.
	 */
	private boolean exists = false;

	public RemoteFile() {
	}

	/**
	 * Constructor for server
	 */
	public RemoteFile(File realFile) {
		// Every other field is read from this File, so a null is rejected first.
		AssertUtil.assertNotNull(realFile, "attempt to create remote file from null");
		readable = realFile.canRead();
		writeable = realFile.canWrite();
		length = realFile.length();
		absolutePath = realFile.getAbsolutePath();
		directory = realFile.isDirectory();
		modifyDate = realFile.lastModified();
		// The other attributes are read even when the file is missing; java.io.File then gives 0
		// or false for them.
		exists = realFile.exists();
	}

	/**
	 * @return true if file is readable
	 */
	public boolean isReadable() {
		return readable;
	}

	/**
	 * Set readable attribute
	 */
	public void setReadable(boolean readable) {
		this.readable = readable;
	}

	/**
	 * @return true if file is writeable
	 */
	public boolean isWriteable() {
		return writeable;
	}

	/**
	 * Set writeable attribute
	 */
	public void setWriteable(boolean writeable) {
		this.writeable = writeable;
	}

	/**
	 * @return length of file in bytes
	 */
	public long getLength() {
		return length;
	}

	/**
	 * Set filelength
	 */
	public void setLength(long length) {
		this.length = length;
	}

	/**
	 * @return path that can be used to obtain this file
	 */
	public String getAbsolutePath() {
		return absolutePath;
	} // of getAbsolutePath

	/**
	 * Set absolute path for file info
	 */
	public void setAbsolutePath(String fullPath) {
		this.absolutePath = fullPath;
	} // of setAbsolutePath

	/**
	 * @return true if file is directory
	 */
	public boolean isDirectory() {
		return directory;
	}

	/**
	 * Set file type (directory/file)
	 */
	public void setDirectory(boolean file) {
		directory = file;
	} // of setDirectory

	/**
	 * @return last file modification time
	 */
	public long getModifyDate() {
		return modifyDate;
	}

	/**
	 * Set modification time
	 */
	public void setModifyDate(long modifyDate) {
		this.modifyDate = modifyDate;
	}

	/**
	 * Indicates if the file exists, false unless specifically set
	 *
	 * @return true if the file exists
	 */
	public boolean isExists() {
		return exists;
	}

	/**
	 * Set whether the file defined by this abstract pathname exists or not.
	 *
	 * @param exists true if the file exists
	 */
	public void setExists(boolean exists) {
		this.exists = exists;
	}

	/**
	 * Indicates if the file exists, false unless specifically set
	 *
	 * @return true if the file exists
	 */
	public boolean exists() {
		return isExists();
	}

	/**
	 * @param path String to cut last path part off
	 * @return last part of path (\ or / delimited), it it is any!
	 */
	private String findFirstRegular(String path) {
		// we must replace all our \ to /
		path = path.replaceAll("\\\\", "/");
		// now split it into path parts
		String[] parts = path.split("/");
		// take the last non-empty part that is not "."
		for (int i = parts.length - 1; i >= 0; i--) {
			// Trailing separators leave empty parts and a trailing "/." leaves ".", so these are
			// skipped from the end.
			String s = StringUtil.trimToNull(parts[i]);
			if (s != null && !".".equals(s)) {
				return s;
			}
		}
		return "<unknown>";
	}

	/**
	 * @return file name (the part after the last path separator)
	 */
	public String getName() {
		// An empty RemoteFile has no path and therefore no name.
		if (absolutePath == null) {
			return null;
		}
		// root? It is as it is
		if (absolutePath.equals("/")) {
			return absolutePath;
		}
		// A Windows drive root such as "D:\" is returned as "D:", keeping the text up to and
		// including the colon.
		if (absolutePath.endsWith(":\\")) {
			// root under Windows is C:\ - so C:
			return absolutePath.substring(0, absolutePath.indexOf(":\\") + 1);
		}

		char separator = File.separatorChar;
		int lastIndexOf = absolutePath.lastIndexOf(separator);
		int idx = lastIndexOf + 1;
		if (idx < 0) {
			return absolutePath;
		}

		// The name is taken from the normalised parts rather than the lastIndexOf position, so
		// both '/' and '\' paths work on any platform.
		return findFirstRegular(absolutePath);

	}

}
