/*
 * Configures a regroup step: it builds a RegroupOperationRuntime with the level of the chosen
 * grouping column, and reports a grouping column list cut back to that column with this
 * operation's id appended as the newest level.
 */
package com.garnolor.dqc.unify.config;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;
import com.garnolor.dqc.tasks.common.components.KeyComponent;
import com.garnolor.dqc.unify.common.IOperationRuntime;
import com.garnolor.dqc.unify.runtime.OperationContext;
import com.garnolor.dqc.unify.runtime.RegroupOperationRuntime;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class RegroupOperation extends AbstractGroupOperation {
    private KeyComponent[] groupBy = new KeyComponent[0];

    @Override
    public IOperationRuntime createRuntime(int operationId,
                                           OperationContext context, Map<String, IRecordReceiver> output) throws IOException {
        return new RegroupOperationRuntime(operationId, this, context, getGroupingLevel());
    }

    @Required
    public KeyComponent[] getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(KeyComponent[] groupBy) {
        // Null becomes an empty array so getGroupBy never returns null.
        this.groupBy = (groupBy == null ? new KeyComponent[0] : groupBy);
    }

    @Override
    public String[] groupByColumns() {
        String[] parent = super.groupByColumns();
        // With no grouping columns from earlier entries, there is nothing to cut and null is
        // passed on.
        if (parent == null)
            return null;
        Collection<String> out = new ArrayList<String>(parent.length + 1);
        String gc = getGroupByColumn();
        // Copies parent columns up to and including the chosen one; for parent {A, B, C} and
        // column B the result is {A, B, id}, and if the column is absent all parent columns are
        // kept before the id.
        for (int i = 0; i < parent.length; i++) {
            out.add(parent[i]);
            if (parent[i].equals(gc)) {
                break;
            }
        }
        out.add(getId());
        return out.toArray(new String[out.size()]);
    }

}
