/*
 * Wraps one configured end point of a component step as a model EndPoint and resolves its
 * configured columns by name. An input end point gets no record format here. An output tied to an
 * input copies that input's format whenever it changes, through a listener. An output with no such
 * input gets a fixed format built from its own configured columns.
 */
package com.garnolor.dqc.tasks.common.usersteps.interfaces;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.ColumnsMapping;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;

class ComponentStepEndPointReference {
    private final EndPoint endPoint;
    private final ComponentStepColumn[] columns;

    public ComponentStepEndPointReference(IProcessStepConfig step,
                                          ComponentStepEndPoint configEndPoint,
                                          final ComponentStepEndPointReference inputReference){
        this.columns = configEndPoint.getColumns();
        this.endPoint = new EndPoint(step, configEndPoint.getName(), configEndPoint.isInput(), false, configEndPoint.isInput() ? 1 : 0);
        // Only an output end point may be tied to an input; passing a reference for an input end
        // point fails this assertion.
        AssertUtil.assertFalse(inputReference != null && configEndPoint.isInput(), "Wrong interface.");

        if (!configEndPoint.isInput()){
            if (inputReference != null){
                // The output picks up the input's format only when the input reports a change;
                // whatever format the input has now is not copied here.
                inputReference.endPoint.addRecordFormatListener(new IRecordFormatListener() {
                    public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
                        endPoint.setRecordFormat(inputReference.endPoint.getRecordFormat());
                    }
                });
            } else {
                // Set default format
                StandardRecordFormat fmt = new StandardRecordFormat();
                // Every configured column becomes a read-write column, in configuration order.
                for (ComponentStepColumn col : configEndPoint.getColumns())
                    fmt.addColumn(new ColumnInfo(col.getType(), col.getName(), AccessMode.RW));
                fmt.lock();
                this.endPoint.setRecordFormat(fmt);
            }
        }

    }

    public EndPoint getEndPoint(){
        return endPoint;
    }

    public ColumnsMapping mapColumn(String fromColumn, String toColumn){
        ComponentStepColumn configCol = findColumn(toColumn);
        // The target column's configured type decides the runtime type of the mapping; the source
        // column is passed through by name.
        return new ColumnsMapping(toColumn, configCol.getType().toRuntimeType(), fromColumn);
    }

    /**
     * Returns the first column whose name equals the given one exactly, and throws when none
     * matches.
     */
    private ComponentStepColumn findColumn(String columnName) {
        for (ComponentStepColumn configCol : columns)
            if (configCol.getName().equals(columnName))
                return configCol;
        throw new IllegalStateException("Column '" + columnName + "' not found.");
    }


    public Object getName() {
        return endPoint.getName();
    }

    public boolean isInput(){
        return endPoint.isInputEndPoint();
    }
}
