/*
 * Supplies a column's declared runtime type and reads that column's value from records through a
 * binding, meeting the IComparableDataSource contract.
 */
package com.garnolor.dqc.tasks.common.components;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.Binding;

public class ColumnDataSource implements IComparableDataSource {
    private final RuntimeDataType type;
    private final Binding binding;

    public ColumnDataSource(ColumnInfo ci, Binding binding) {
        // Only the column's type is kept; the ColumnInfo itself is not stored.
        this.type = ci.getType();
        this.binding = binding;
    }

    @Override
    public RuntimeDataType getType() {
        return type;
    }

    @Override
    public Object getValue(IRecord rec) {
        return binding.get(rec);
    }
}
