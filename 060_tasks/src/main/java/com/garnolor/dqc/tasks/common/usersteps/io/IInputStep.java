/*
 * Gives access to the column definitions an input step declares.
 */
package com.garnolor.dqc.tasks.common.usersteps.io;

import com.garnolor.dqc.tasks.common.column.ColumnDef;

public interface IInputStep {
	ColumnDef [] getColumns();
}
