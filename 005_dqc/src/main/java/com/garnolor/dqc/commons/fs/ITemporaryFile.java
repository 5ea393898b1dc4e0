package com.garnolor.dqc.commons.fs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Temporary file from an ITemporaryFileProvider. After release the provider may delete or reuse
 * it, so it should not be used again.
 */
public interface ITemporaryFile {

	/**
	 * Returns underlying file.
	 * 
	 * @return File
	 */
	public File getFile();

	/**
	 * Marks this temporary file as released and allows to delete it or reuse it.
	 */
	public void release();

	/**
	 * Truncates this temporary file. After truncation, this file has length zero <b>but associated object still exists</b>.
	 */
	public void truncate();

	/**
	 * Opens a file input stream for this temporary file.
	 * 
	 * @return new {@code FileInputStream}
	 * @throws FileNotFoundException
	 * @see java.io.FileInputStream
	 */
	public InputStream openInput() throws FileNotFoundException;

	/**
	 * Opens a file output stream for this temporary file.
	 * 
	 * @param append - flag specifying whether an appending stream should be opened
	 * @return new {@code FileOutputStream}
	 * @throws FileNotFoundException
	 * @see java.io.FileOutputStream
	 */
	public OutputStream openOutput(boolean append) throws FileNotFoundException;

}
