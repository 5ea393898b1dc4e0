/*
 * Mutable bean holding the settings used to open a repository: its folder, log folder, and the
 * read-only, dirty-read and save-logs flags. It is read only by the repository's property-based
 * lookup.
 */
package com.garnolor.dqc.tasks.identify.v35.incremental;

import java.io.File;

/**
 *
 * Properties for dynamic repository.
 *
 */
public class RepositoryProperties {

	private File folder;

	private File logFolder;

	private boolean readOnly;

	/**
	 * Has an effect only together with readOnly; otherwise the repository ignores it.
	 */
	private boolean dirtyRead;

	private boolean saveLogs;

	public File getFolder() {
		return folder;
	}

	public void setFolder(File folder) {
		this.folder = folder;
	}

	public File getLogFolder() {
		return logFolder;
	}

	public void setLogFolder(File logFolder) {
		this.logFolder = logFolder;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isDirtyRead() {
		return dirtyRead;
	}

	public void setDirtyRead(boolean dirtyRead) {
		this.dirtyRead = dirtyRead;
	}

	public boolean isSaveLogs() {
		return saveLogs;
	}

	public void setSaveLogs(boolean saveLogs) {
		this.saveLogs = saveLogs;
	}
}
