/*
 * Maps a record number to an output File using a name template. Without a % every record gets the
 * same file; with % each % is replaced by the record number. The constructor picks the mode once,
 * and getFile(int) then builds and checks a name on each call.
 */
package com.garnolor.dqc.tasks.common.io.file;

import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class FileSequenceProvider {
	private File file;
	/**
	 * Stays false for a null template, or for a fixed name whose parent directory is missing, so
	 * getFile(int) then returns null for every record.
	 */
	private boolean provideFile = false;
	private final IFileSystem fs;
	private String[] fileTemplateParts = null;
	
	/**
	 * Construct sequence of files (1 per record) based on supplied name template.
	 * The template can either be the full path to a single file (if there is no % character),
	 * or readFile%fileSuffix.html - in which case the % will be replaced by the record counter.
	 */
	public FileSequenceProvider(String fileNameTemplate, IFileSystem fs) {
		this.fs = fs;
		if (fileNameTemplate == null) {
			file = null;
			return;
		}
		if (!fileNameTemplate.contains("%")) {
			file = getFile(fileNameTemplate);
			if (file != null) {
				provideFile = true;
			}
			return;
		}
		
		// Splits the template at each %. For "out%.html" the parts are "out" and ".html", and
		// getFile(5) yields "out5.html".
		Collection<String> fileTemplatePartsColl = new ArrayList<>();
		int prevEndPercentIndex = 0;
		do {
			int startPercentIndex = fileNameTemplate.indexOf('%', prevEndPercentIndex);
			if (startPercentIndex < 0) {
				startPercentIndex = fileNameTemplate.length();
			}
			fileTemplatePartsColl.add(fileNameTemplate.substring(prevEndPercentIndex, startPercentIndex));
			prevEndPercentIndex = startPercentIndex + 1;
		} while (prevEndPercentIndex < fileNameTemplate.length());
		// A trailing % ends the loop exactly at the length, so an empty last part is added: "a%"
		// gives "a" and "", and record 5 becomes "a5".
		if (prevEndPercentIndex == fileNameTemplate.length()) {
			fileTemplatePartsColl.add("");
		}
		fileTemplateParts = fileTemplatePartsColl.toArray(new String[fileTemplatePartsColl.size()]);
		provideFile = true;
	}
	
	public File getFile(int recordNo) {
		if (!provideFile) {
			return null;
		}
		if (file != null) {
			return file;
		}
		
		StringBuilder fileName = new StringBuilder();
		for (int i = 0; i < fileTemplateParts.length; i++) {
			if (i > 0) {
				fileName.append(recordNo);
			}
			fileName.append(fileTemplateParts[i]);
		}
		return getFile(fileName.toString());
	}
	
	private File getFile(String name) {
		File f = null;
		try {
			f = fs.getFile(name);
		} catch (PathException e) {
			return null;
		}
		// A name is accepted only if its parent directory already exists; the file itself need not
		// exist.
		if ((f != null) && (f.getParentFile() != null) && (f.getParentFile().isDirectory())) {
			return f;
		} else {
			return null;
		}
	}

}
