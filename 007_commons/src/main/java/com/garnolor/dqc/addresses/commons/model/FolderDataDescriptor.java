/*
 * Data descriptor that names a folder by its string name, fixed at construction.
 */
package com.garnolor.dqc.addresses.commons.model;

public class FolderDataDescriptor implements IDataDescriptor {

	private final String folderName;
	
	public FolderDataDescriptor(String folderName) {
		this.folderName = folderName;
	}

	public String getFolderName() {
		return folderName;
	}
}
