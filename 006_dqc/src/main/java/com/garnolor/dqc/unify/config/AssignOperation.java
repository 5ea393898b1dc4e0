/*
 * Configures an operation that assigns column values, holding an array of ColumnAssign entries and
 * building an AssignOperationRuntime from this config.
 */
package com.garnolor.dqc.unify.config;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.tasks.common.column.ColumnAssign;
import com.garnolor.dqc.unify.common.IOperationRuntime;
import com.garnolor.dqc.unify.runtime.AssignOperationRuntime;
import com.garnolor.dqc.unify.runtime.OperationContext;

import java.io.IOException;
import java.util.Map;

public class AssignOperation extends OperationConfigBase {
    private ColumnAssign[] assignments = ColumnAssign.EMPTY;

    /**
     * Every expression path of this operation, whatever its value, compiles against the outer
     * record format instead of the inner one chosen by the base class.
     */
    @Override
    public IExpressionCompiler getCompilerFor(String path) {
        return outerCompiler;
    }

    @Override
    public IOperationRuntime createRuntime(int operationId,
                                           OperationContext context, Map<String, IRecordReceiver> output) throws IOException {
        // The output map is not passed on; the runtime gets only its id, this config and the
        // context.
        return new AssignOperationRuntime(operationId, this, context);
    }
    
    @Expanded(expandInTree = true)
    public ColumnAssign[] getAssignments() {
		return assignments;
	}

	public void setAssignments(ColumnAssign[] assignments) {
		// Null is replaced by ColumnAssign.EMPTY so getAssignments never returns null.
		this.assignments = (assignments == null ? ColumnAssign.EMPTY : assignments);
	}
}
