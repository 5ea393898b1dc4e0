package com.garnolor.dqc.api.model;

import com.garnolor.dqc.api.enums.IColumnTypeEnum;
import com.garnolor.dqc.api.enums.ILookupFileTypeEnum;

import java.util.Map;

/**
 * Utility class for extracting needed values from a lookup file (table).
 * <p>
 * Clients may call {@link #isAllowLookup()} in order to decide how to interact
 * with lookup object
 * <p>
 * Clients get information about lookup file by {@link #getType()}
 */
public interface ILookupFileApi {

	/**
	 * Identifies this interface among the API interfaces. Check isValid and isAllowLookup before
	 * calling createLookup.
	 */
	long apiId = 10017;

	boolean isValid();

	ILookupFileTypeEnum getType();

	IRecordFormatApi getRecordFormat();

	IColumnTypeEnum getKeyType();

	boolean isOldFormat();

	boolean isAllowLookup();

	boolean isApproximativeIndex();

	boolean isBestDistanceIndex();

	Map<String, Object> getMVGCParams();

	ILookupApi createLookup();
	
	/**
	 * Returns at most size rows as string arrays. Reading the file may throw.
	 */
	String[][] getPreview(int size) throws Exception;
}
