package com.garnolor.dqc.io.filesystem;

import com.garnolor.dqc.commons.io.StreamUtils;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	private final static String CLASSLOADER_FILE_NAME_PREFIX = "classloader://";
	private final static String CLASSLOADER_FILE_NAME_PATH_VARIABLE = "classloader";

	public static void copyFile(File source, File dest) throws IOException {
		InputStream fis = new FileInputStream(source);
		OutputStream fos = new FileOutputStream(dest);
		copyStream(fis, fos);
		fis.close();
		fos.close();
	}

	public static void copyStream(InputStream fis, OutputStream fos) throws IOException {
		StreamUtils.copy(fis, fos);
	}

	/**
	 * Existence, write permission and directory type are all checked before anything is removed,
	 * and the directory itself is deleted last. An unwritable child stops the walk with an
	 * IOException, and entries already deleted stay gone. Without recursive, subdirectories get a
	 * plain delete() like files.
	 */
	public static void deleteDir(File dir, boolean recursive) throws IOException {

		if(!dir.exists()) {
			throw new IOException("Directory doesn't exist");
		}

		if(!dir.canWrite()) {
			throw new IOException("Insufficient rights on: " + dir.getAbsolutePath());
		}

		if (!dir.isDirectory()){
			throw new IOException("Not a directory");
		}

		File[] including = dir.listFiles();
		for (int i = 0; i<including.length; i++){
			File currentFile = including[i];

			if (!currentFile.canWrite()){
				throw new IOException("Insufficient rights on : " + currentFile.getAbsolutePath());
			}

			if (currentFile.isDirectory() && recursive){
				deleteDir(currentFile, recursive);
			}
			else {
				currentFile.delete();
			}
		}
		dir.delete();
	}


	/**
	 * Matches anywhere in the name, so ".tmp" also hits "a.tmp.bak"; a null or non-directory
	 * argument returns without doing anything.
	 */
	public static void deleteFiles(File directory, String containsString){
		if ((directory == null) || ! directory.isDirectory()){
			return;
		}
		else {
			File[] files = directory.listFiles();
			for (int i = 0; i < files.length; i++){
				if (files[i].getName().indexOf(containsString) >= 0){
					files[i].delete();
				}
			}
		}
	}


	/**
	 * Files keep their names under target, which is created with mkdirs when missing; writability
	 * is checked only for a freshly created target. Other entries are copied as subdirectories
	 * only when recursive is true, otherwise skipped.
	 */
	public static void copyDir(File sourceDir, File target, boolean recursive) throws IOException  {

		// Check to ensure that the source directory is valid
		if (!sourceDir.exists()) {
			throw new IOException("Source directory does not exist: " + sourceDir.getAbsolutePath());
		} else if (!sourceDir.canRead()) {
			throw new IOException("Source directory cannot be read: " + sourceDir.getAbsolutePath());
		}

		// Create the target directory if it does not exist
		if (!target.exists()) {
			if (!target.mkdirs()) {
				throw new IOException("Unable to create directory: " + target.getAbsolutePath());
			}
			if (!target.canWrite()) {
				throw new IOException("Unable to write to the target directory: " + target.getAbsolutePath());
			}
		}

		File[] files = sourceDir.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				copyFile(files[i], new File(target, files[i].getName()));
			} else {
				if (recursive){
					copyDir(files[i], new File(target, files[i].getName()), true);
				}
			}
		}
	}



	public static boolean isClassloaderResource(String name) {
		return name.startsWith(CLASSLOADER_FILE_NAME_PREFIX);
	}

	public static String getClassLoaderSourceName(String name) {
		if (name.startsWith(CLASSLOADER_FILE_NAME_PREFIX)) {
			return name.substring(CLASSLOADER_FILE_NAME_PREFIX.length());
		} else {
			return null;
		}
	}

	public static String getName(String path) {
		// Uses whichever separator, slash or backslash, comes last: "dir\sub/f.txt" gives "f.txt";
		// with none, index is -1 and the whole path is returned.
		int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return path.substring(index + 1);
	}

	public static File getClassLoaderFileFromFs(IFileSystem fs, String fileName, String classLoaderSourceName) throws PathException {
		if (classLoaderSourceName == null) {
			return fs.getFile(fileName);
		} else {
			try {
				return fs.getFile("pathvar://" + CLASSLOADER_FILE_NAME_PATH_VARIABLE + addSeparator(classLoaderSourceName) + classLoaderSourceName);
			} catch (PathException e) {
				if (e.getPvName() == null) {
					throw e; // only unknown path var name allowed
				}
			}

			// Fallback: resolve the source name directly and return it only if it is a regular
			// file, else null.
			File f = fs.getFile(classLoaderSourceName);
			if (f.isFile()) {
				return f;
			} else {
				return null;
			}
		}
	}

	/**
	 * Same lookup order as getClassLoaderFileFromFs, but through IResource and Path; here the
	 * exception is rethrown when its path has a null name.
	 */
	public static IResource getClassLoaderResource(IFileSystem fs, String classLoaderSourceName) throws ResourcePathException, IOException{
		try{
			return fs.getResource(new Path("pathvar://" + CLASSLOADER_FILE_NAME_PATH_VARIABLE +
						addSeparator(classLoaderSourceName) + classLoaderSourceName));
		} catch (ResourcePathException e) {
			if (e.getPath().getName() == null) {
				throw e; // only unknown path var name allowed
			}
		}

		IResource f = fs.getResource(new Path(classLoaderSourceName));
		if (f.isFile()) {
			return f;
		} else {
			return null;
		}
	}

	/**
	 * Avoids a doubled separator: "/a.xml" gets "" and "a.xml" gets "/".
	 */
	private static String addSeparator(String fileName) {
		return fileName.startsWith("/") || fileName.startsWith("\\") ? "" : "/";
	}
}
