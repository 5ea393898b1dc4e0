package com.garnolor.dqc.tasks.common.abp.parser.configuration;

/**
 * Defines all the avaibale methods for column value processing
 * 
 */
public enum LookupType {
	/**
	 * DEFAULT STRINGLOOKUP
	 */
	STRINGLOOKUP,
	/**
	 * DEFAULT MATCHINGLOOKUP
	 */
	MATCHINGLOOKUP,
	/**
	 * DEFAULT MULTIWORDMATCHINGLOOKUP, NOT NECESSARY
	 */
	MULTIWORDMATCHINGLOOKUP;
}
