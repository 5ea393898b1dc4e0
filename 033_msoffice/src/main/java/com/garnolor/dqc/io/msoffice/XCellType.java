package com.garnolor.dqc.io.msoffice;

/**
 * Represent a type of cell content value i.e. {@link XCell#getValue()}.
 * @see XCell
 */
public enum XCellType {
	/**
	 * Numeric value (stored as {@link Double}).
	 */
	NUMERIC,
	
	/**
	 * String value (stored as {@link String}).
	 */
	STRING,
	
	/**
	 * Boolean value - logical true or false (stored as {@link Boolean}). 
	 */
	BOOL,
	
	/**
	 * Date and time (stored as {@link java.util.Date}).
	 */
	DATETIME,
	
	/**
	 * Empty cell (similarity: null value).
	 */
	EMPTY,
	
	/**
	 * Cell with error value. We do not support conversion to other types.
	 */
	ERROR,
	
	/**
	 * Unknown type.
	 */
	UNKNOWN
}
