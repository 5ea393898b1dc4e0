/*
 * Copies the first nc raw column values of an IRecord into a new SparkRecord with the same record
 * id. The outer record is carried along only when the format is a ComponentRecordFormat.
 */
package com.garnolor.dqc.tasks.common.spark;

import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.common.usersteps.ComponentRecordFormat;
import com.garnolor.dqc.tasks.common.usersteps.IComponentRecord;

/**
 * Converter from normal {@link IRecord} format to {@link SparkRecord}.
 *
 */
public class ToSparkRecord implements IObjectConvertor<IRecord,SparkRecord> {

    private final int nc;

    private final boolean isComponent;

    /**
     * Column count and component flag are fixed here, so each converted record must have at least
     * nc columns.
     */
    public ToSparkRecord(IRecordFormat fmt) {
        this.nc = fmt.getColumns().length;
        this.isComponent = fmt instanceof ComponentRecordFormat;
    }

    @Override
    public SparkRecord convert(IRecord rec) {
        Object[] data = new Object[nc];
        for (int i=0; i<nc; i++) {
            data[i] = rec.internalGet(i);
        }
        if (isComponent) {
            // The cast expects records of a component format to implement IComponentRecord.
            return new SparkRecord(rec.getRecordId(), data, ((IComponentRecord)rec).getOuterRecord());
        } else {
            return new SparkRecord(rec.getRecordId(), data);
        }
    }

}
