package com.garnolor.dqc.addresses.commons.model;

/**
 * Describes data held in a file, given by name, inside a folder, given by name.
 * A <code>null</code> folder means the file name is resolved on its own.
 */
public class FileDataDescriptor extends FolderDataDescriptor {

	private final String fileName;

	public FileDataDescriptor(String folderName, String fileName) {
		super(folderName);
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}
}
