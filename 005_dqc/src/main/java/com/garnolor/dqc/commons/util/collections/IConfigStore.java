package com.garnolor.dqc.commons.util.collections;

import java.util.Map;

/**
 * Storage for configuration properties.
 *
 */
public interface IConfigStore extends Iterable<Map.Entry<String,String>> {
	/**
	 * Resolves property value by key. NULL values should be interpreted as missing. 
	 * @param key property id.
	 * @return value of property if any, otherwise null.
	 */
	public String getValue(String key);
	/**
	 * Sets property to new value.
	 * @param key property id.
	 * @param value new value of property.
	 */
	public void   setValue(String key, String value);
	
	/** 
	 * Distinguishes invisible properties that are needed only for internal purposes.
	 * @param key verified key
	 * @return true if key refers to invisible property
	 **/
	public static boolean isInvisibleKey(String key)
	{
		// A key is invisible only when its first character is '.'. Null and empty keys count as
		// visible.
		return key!=null && !key.isEmpty() && key.charAt(0)=='.';
	}
	/** @return invisible key corresponding to argument **/
	public static String  makeInvisibleKey(String key)
	{
		// For example "a.b" becomes ".a.b". An already invisible key gains a second marker: ".x"
		// becomes "..x".
		return "."+key;
	}
	/** @return bare (skipping any invisibility marker) key corresponding to argument **/
	public static String  unInvisibleKey(String key)
	{
		// Always drops the first character, so callers check isInvisibleKey first. An empty key
		// throws.
		return key.substring(1);
	}
}
