package com.garnolor.dqc.commons.fs;

import java.io.File;
import java.io.IOException;

/**
 * Interface for providing temporary files for tasks.
 */
public interface ITemporaryFileProvider {

	/**
	 * Creates temporary file.
	 * 
	 * @return {@link ITemporaryFile ITemporaryFile}
	 */
	public abstract ITemporaryFile createTemporaryFile() throws IOException;

	/**
	 * Creates temporary file using template file as placeholder (so no two template can be used to create the same temporary
	 * file at the same time). Note that the file has to be located in the same base folder as the template file so that it
	 * will never be on different partition (which could trigger copy instead of move at the end of task execution).
	 * 
	 * @param configuration file to be used as placeholder for created temporary file to ensure it is only accessed by one
	 *        thread at the time
	 * @return {@link ITemporaryFile ITemporaryFile}
	 */
	public abstract ITemporaryFile createTemporaryFile(File configuration) throws IOException;

	/**
	 * Creates temporary file using existing temporary file within the same provider.
	 * 
	 * @param configuration file to be used as placeholder for created temporary file to ensure it is only accessed by one
	 *        thread at the time
	 * @return {@link ITemporaryFile ITemporaryFile}
	 */
	public abstract ITemporaryFile createTemporaryFile(ITemporaryFile configuration) throws IOException;

	/**
	 * Creates specified number of temporary files. Should be faster than invoking a method
	 * {@link #createTemporaryFile() createTemporaryFile} multiple times.
	 * 
	 * @param count number of temporary files
	 * @return array of created {@code ITemporaryFile} objects
	 */
	public abstract ITemporaryFile[] createTemporaryFiles(int count) throws IOException;

	/**
	 * Creates specified number of temporary files using template file as placeholder (so no two template can be used to
	 * create the same temporary file at the same time). Note that the files have to be located in the same base folder as the
	 * template file so that they will never be on different partition (which could trigger copy instead of move at the end of
	 * task execution). Largely the same as {@link #createTemporaryFile(File) createTemporaryFile(File)} but returns multiple.
	 * 
	 * @param template file to be used as placeholder for created temporary files to ensure they are only accessed by one
	 *        thread at the time
	 * @param count number of temporary files
	 * @return array of created {@code ITemporaryFile} objects
	 */
	public abstract ITemporaryFile[] createTemporaryFiles(File template, int count) throws IOException;

	/**
	 * Creates specified number of temporary files using existing temporary file within the same provider.
	 * 
	 * @param template file to be used as placeholder for created temporary files to ensure they are only accessed by one
	 *        thread at the time
	 * @param count number of temporary files
	 * @return array of created {@code ITemporaryFile} objects
	 */
	public abstract ITemporaryFile[] createTemporaryFiles(ITemporaryFile template, int count) throws IOException;
}
