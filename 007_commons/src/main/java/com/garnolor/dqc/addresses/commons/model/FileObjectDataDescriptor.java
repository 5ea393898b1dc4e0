/*
 * Data descriptor that points to a single file, given as a java.io.File fixed at construction.
 */
package com.garnolor.dqc.addresses.commons.model;

import java.io.File;

public class FileObjectDataDescriptor implements IDataDescriptor {
	
	private final File file;
	
	public FileObjectDataDescriptor(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
