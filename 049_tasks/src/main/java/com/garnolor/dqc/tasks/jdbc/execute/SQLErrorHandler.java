/*
 * Settings for SQL error handling: the strategy to follow after a failure and the name of an
 * optional text column that carries the error. It owns the "err" end point, created on the first
 * refresh, whose format is the input columns followed by the error column when one is named.
 * validate refreshes that end point first and then reports a duplicate-name error for each input
 * column that shares the error column's name.
 */
package com.garnolor.dqc.tasks.jdbc.execute;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.ColumnDefinition;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

public class SQLErrorHandler {

	/**
	 * Rollback and fail applies unless another strategy is set.
	 */
	private SQLAfterFailStrategyEnum afterFailStrategy = SQLAfterFailStrategyEnum.ROLLBACK_AND_FAIL;

	private String errorColumn = null;

	private EndPoint err = null;

	@Required
	@ColumnDefinition
	public String getErrorColumn() {
		return errorColumn;
	}

	public void setErrorColumn(String errorColumn) {
		this.errorColumn = errorColumn;
	}

	@Required
	public SQLAfterFailStrategyEnum getAfterFailStrategy() {
		return afterFailStrategy;
	}

	public void setAfterFailStrategy(SQLAfterFailStrategyEnum afterFailStrategy) {
		this.afterFailStrategy = afterFailStrategy;
	}
	
	void validate(SQLStepBase step, IValidationContext ctx, PathContext path, EndPoint inEp) {
		refreshErrorEndPoint(step, inEp);
		String errColPath = path.addProperty("errorColumn").getPath();

		// err is always set by the refresh just above, so this returns early only when no error
		// column is named, that is when trimToNull yields null.
		if (err == null || StringUtil.trimToNull(errorColumn) == null) {
			return;
		}

		final IRecordFormat inFmt = inEp.getRecordFormat();
		if (inFmt == null) {
			return;
		}

		final ColumnInfo[] inCols = inFmt.getColumns();

		for (int i = 0; i < inCols.length; i++) {
			// The comparison is exact and case-sensitive, and one message is added per matching
			// input column.
			if (inCols[i].getName().equals(errorColumn)) {
				ctx.addMessage(Severity.ERROR, "tasks.error_handler.error_column_duplicate_name", new String[] { errorColumn }, errColPath);
			}
		}
		
	}
	
	/**
	 * Creates the error end point called "err" if it is missing and sets its record format to the "inEp" columns plus the error column, if defined.
	 */
	public EndPoint refreshErrorEndPoint(SQLStepBase step, EndPoint inEp) {
		if (err == null) {
			err = new EndPoint(step, "err", false, false, 0);
		}

		// When the input end point has no format yet, err keeps whatever format it had before.
		IRecordFormat inFmt = inEp.getRecordFormat();
		if (inFmt != null) {

			// The format is rebuilt on each call, so a change to the input columns or to the error
			// column shows up on the next refresh.
			final StandardRecordFormat errFmt = new StandardRecordFormat();

			for (int i = 0; i < inFmt.getColumns().length; i++) {
				errFmt.addColumn(inFmt.getColumns()[i]);
			}

			if (StringUtil.trimToNull(errorColumn) != null) {
				// The error column is appended last as a STRING with read-write access.
				errFmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, errorColumn, AccessMode.RW));
			}

			errFmt.lock();

			err.setRecordFormat(errFmt);

		}

		return err;
	}

	public EndPoint findErrEndPoint() {
		return err;
	}

}
