/*
 * Bean pairing a SQL column name with a data column name; both getters are required, and the data
 * column is also marked as a column reference.
 */
package com.garnolor.dqc.tasks.jdbc.execute;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.Column;

public class ColumnMapping {

	String sqlColumn;

	String dataColumn;

	@Required
	public String getSqlColumn() {
		return sqlColumn;
	}

	public void setSqlColumn(String sqlColumn) {
		this.sqlColumn = sqlColumn;
	}

	@Required
	@Column
	public String getDataColumn() {
		return dataColumn;
	}

	public void setDataColumn(String dataColumn) {
		this.dataColumn = dataColumn;
	}

}
