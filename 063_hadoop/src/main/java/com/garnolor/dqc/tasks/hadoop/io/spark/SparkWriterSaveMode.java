/*
 * Lists the write conflict modes, whose names SparkWriter passes as the saveMode config string.
 */
package com.garnolor.dqc.tasks.hadoop.io.spark;

public enum SparkWriterSaveMode {

	ERRORIFEXISTS,
	APPEND,
	OVERWRITE,
	IGNORE;

	public static SparkWriterSaveMode parseSparkWriterSaveMode(String s) {
		// Null gives null; an unknown or lowercase name makes Enum.valueOf throw
		// IllegalArgumentException.
		if(s == null) return null;
		return Enum.valueOf(SparkWriterSaveMode.class, s);
	}
	
	
}
