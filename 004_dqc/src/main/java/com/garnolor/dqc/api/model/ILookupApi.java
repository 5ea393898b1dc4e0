package com.garnolor.dqc.api.model;

import java.util.ListIterator;

/**
 * Utility class for extracting needed values from a lookup file (table).
 */
public interface ILookupApi {
	/**
	 * Call start before any other method, and call stop when done to release the lookup.
	 */
	void start() throws Exception;

	void stop() throws Exception;

	String[] getColumnNames();
	/**
	 * Returns the rows page by page, pageSize rows at a time. Each row is an array of strings in
	 * the order given by getColumnNames.
	 */
	ListIterator<String []> listIterator(int pageSize);
	int count();
	int lookup(String key);
	IRecordFormatApi getRecordFormat();
}
