/*
 * Applies the configured column assignments to every record before passing it on. Construction
 * builds one ColumnAssignRuntime per assignment against the shared record format. Ordinary
 * operation records and ident records both run the same assignments and are then forwarded to the
 * receiver.
 */
package com.garnolor.dqc.unify.runtime;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.common.column.ColumnAssign;
import com.garnolor.dqc.tasks.common.column.ColumnAssignRuntime;
import com.garnolor.dqc.unify.common.IdentRecord;
import com.garnolor.dqc.unify.common.OperationRecordProvider;
import com.garnolor.dqc.unify.config.AssignOperation;

public class AssignOperationRuntime extends OperationRuntimeBase  {
    private final ColumnAssignRuntime[] runtimes;

    public AssignOperationRuntime(int op, AssignOperation cfg, OperationContext operationContext) {
        super(op, operationContext);
        ColumnAssign[] ass = cfg.getAssignments();
        this.runtimes = new ColumnAssignRuntime[ass.length];
        for (int i = 0; i < ass.length; i++) {
            runtimes[i] = ass[i].createRuntime(operationContext.getRecordFormat(), operationContext.getProcessContext());
        }
    }

    @Override
    public void processRecord(OperationRecordProvider.OperationRecord or) throws Exception {
        processAssigns(or.getRecord());
        submitRecord(or);
    }

    @Override
    public void processIdentRecord(IdentRecord ir) throws Exception {
        processAssigns(ir.getRecord());
        super.processIdentRecord(ir);
    }

    /**
     * Assignments run in configured order, and each one is given recA[0]. If one replaces the
     * record in the holder, the following ones work on the replacement, but the caller keeps using
     * the original rec.
     */
    private void processAssigns(IRecord rec) {
        //NOTE: probably no need to support updating reference to rec
        IRecord[] recA = { rec };
        for (int i = 0; i < runtimes.length; i++) {
            runtimes[i].execute(recA[0], recA);
        }
    }
}
