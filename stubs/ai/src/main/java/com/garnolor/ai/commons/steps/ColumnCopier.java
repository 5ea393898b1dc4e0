// Stand-in for the maker's AI library (com.garnolor.ai): copies the shared columns of two record formats.
package com.garnolor.ai.commons.steps;

import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a record of the target format from a source record: each target column that the source format has too
 * (by name) gets the source value; the other columns stay empty.
 */
public class ColumnCopier {

    private final IRecordFormat targetFormat;
    private final List<Binding> sourceBindings = new ArrayList<>();
    private final List<Binding> targetBindings = new ArrayList<>();

    public ColumnCopier(IRecordFormat sourceFormat, IRecordFormat targetFormat) {
        this.targetFormat = targetFormat;
        for (ColumnInfo column : targetFormat.getColumns()) {
            if (sourceFormat.getColumnByName(column.getName()) != null) {
                sourceBindings.add(sourceFormat.createBinding(column.getName(), AccessMode.READ));
                targetBindings.add(targetFormat.createBinding(column.getName(), AccessMode.WRITE));
            }
        }
    }

    public IRecord copyColumns(IRecord source) {
        IRecord target = targetFormat.createNewRecord();
        for (int i = 0; i < sourceBindings.size(); i++) {
            targetBindings.get(i).set(target, sourceBindings.get(i).get(source));
        }
        return target;
    }
}
