/*
 * Carries one parsing error: its type, the offending field and line text, and where it happened.
 * It formats all of this as a single bracketed line for logs and summaries.
 */
package com.garnolor.dqc.tasks.common.io.error;

public class ErrorDescription  {

	/**
	 * Marker for an unknown column; toString leaves out the column part when columnNumber equals
	 * it.
	 */
	public static final int COL_POS_UNKNOWN = -1;
	private ErrorType errorType;
	private String fieldData; // parsed field
	private String lineData; // parsed line, possibly absent
	private long lineNumber; // parsed line index
	/**
	 * Zero-based; toString prints it plus one.
	 */
	private int columnNumber; // field index (in line)
	private String columnName; // attribute name
	private String stepName; // location (component identifier)

	/**
	 * Leaves lineNumber and columnNumber at zero, not COL_POS_UNKNOWN, until setErrorLocation is
	 * called.
	 */
	public ErrorDescription() {	}
	
	public ErrorDescription(ErrorType errorType, String fieldData, String lineData) {
		this.errorType = errorType;
		this.fieldData = fieldData;
		this.lineData = lineData;
	}
	
	public void setErrorLocation(long lineNumber, int columnNumber,	String columnName, String stepName) {
		this.lineNumber = lineNumber;
		this.columnNumber = columnNumber;
		this.columnName = columnName;
		this.stepName = stepName;
	}
	
	public ErrorType getErrorType() {
		return errorType;
	}
	public void setErrorType(ErrorType errorType) {
		this.errorType = errorType;
	}
	public void setFieldData(String fieldData) {
		this.fieldData = fieldData;
	}

	public void setLineData(String lineData) {
		this.lineData = lineData;
	} // setLineData
	
	public String getFieldData() {
		return fieldData;
	}

	public String getLineData() {
		return lineData;
	}
	
	public long getLineNumber() {
		return lineNumber;
	}

	public int getColumnNumber() {
		return columnNumber;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getStepName() {
		return stepName;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[EHS:").append(this.getErrorType()).append("]");
		sb.append("[step:").append(getStepName()).append("]");
		sb.append("[line:").append(getLineNumber()).append("]");
		if (getColumnName() != null && getColumnNumber() != COL_POS_UNKNOWN) {
			sb.append("[column:").append(getColumnNumber() + 1);
			sb.append(",").append(getColumnName());
			sb.append("]");
		} // if
		if (getFieldData() != null) {
			sb.append("[fieldData:").append(getFieldData()).append("]");
		}
		return sb.toString();
	} // toString
	
} // ErrorDescription
