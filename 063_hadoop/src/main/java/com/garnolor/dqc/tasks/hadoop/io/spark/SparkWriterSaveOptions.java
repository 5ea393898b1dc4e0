package com.garnolor.dqc.tasks.hadoop.io.spark;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.FileName;

/**
 * Save data to a file on a file system.
 */
public class SparkWriterSaveOptions implements ISparkWriterSaveOptions {
	/**
	 * When this is null, no path key is written. Otherwise the path is translated through the file
	 * system before use.
	 */
	private String path;

	/**
	 * Returns the path to the file in that the data will be saved to.
	 * @return the resource path for the output file.
	 */
	@FileName(existing=false, write=true, canBeFolder=true)
	@DisplayPriority(priority = 46)	
	public String getSavePath() {
		return path;
	}

	/**
	 * Sets the path to a resource for the data.
	 * @param path the path to the file where the data will be saved.
	 */
	public void setSavePath(String path) {
		this.path = path;
	}

}
