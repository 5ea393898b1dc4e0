/*
 * Resolves data files by name and a list of candidate extensions, and picks or creates a working
 * directory.
 */
package com.garnolor.dqc.addresses.commons.io;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;

import java.io.File;
import java.io.IOException;

public class AddressFileUtils {

	
	public static final String EXTENSION_UIR_ADR_LOOKUP="lkp";
	/**
	 * Extension lists are comma-separated and are tried in order by getFile.
	 */
	public static final String EXTENSION_UIR_ADR_LOOKUP_AVAILABLE=EXTENSION_UIR_ADR_LOOKUP+",cif";

	public static final String EXTENSION_UIR_ADR_INDEX="cifIndex";
	public static final String EXTENSION_UIR_ADR_INDEX_AVAILABLE=EXTENSION_UIR_ADR_INDEX+",cif";

	/**
	 * Returns the first existing folder/friendlyName.ext; with "lkp,cif" it tries name.lkp and
	 * then name.cif. If neither exists, exists=true gives null and exists=false gives the first
	 * candidate.
	 */
	public static File getFile(File folder,String friendlyName, 
			String ext, boolean exists) {
		String[] parts = StringUtil.split(ext,',');
		File theFile=null;
		for (int i = 0; i < parts.length; i++) {
			String fn = friendlyName+"."+parts[i];
			File f = new File(folder,fn);
			if (f.exists()) return f;
			if (!exists) theFile=(theFile==null ? f : theFile);
		}
		return theFile;
	}

	
	/**
	 * A null name yields the directory of a fresh temp file from f, which is then deleted; a given
	 * name is created if missing. The assertion fails if the result is not a directory.
	 */
	public static File getWorkFolder(IFileSystem f,String folderName) throws IOException, PathException {
		File folderFile = null;
		if (folderName==null) {
			File dummy = f.createTempFile();
			folderFile=dummy.getParentFile();
			FsUtil.safeDelete(dummy);
		} else {
			folderFile = f.getFile(folderName);
			if (!folderFile.exists()) {
				folderFile.mkdirs();
			}
		}
		AssertUtil.assertTrue(folderFile.isDirectory(), "haven't checked folder name for work folder or cannot create");
		return folderFile;
	}

}
