package com.garnolor.dqc.tasks.common.config;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.column.ColumnAssignRuntime;
import com.garnolor.dqc.tasks.common.column.ShadowColumnDef;

/**
 * Execution runtime for shadow columns.
 */
public class ShadowColumnsRuntime {
    private final ColumnAssignRuntime[] cars;

    /**
     * <p>Constructor for ShadowColumnsRuntime.</p>
     *
     * @param reader a {@link com.garnolor.dqc.tasks.common.config.ReaderBase} object.
     * @param pc a {@link com.garnolor.dqc.model.environment.IProcessContext} object.
     */
    public ShadowColumnsRuntime(ReaderBase reader, IProcessContext pc) {
        // Takes the shadow columns and output format from the reader at construction time; later
        // reader changes are not picked up.
        this(reader.getShadowColumns(), reader.outputFormat(), pc);
    }

    /**
     * <p>Constructor for ShadowColumnsRuntime.</p>
     *
     * @param shadowColumns an array of {@link com.garnolor.dqc.tasks.common.column.ShadowColumnDef} objects.
     * @param fmt a {@link com.garnolor.dqc.model.elements.data.IRecordFormat} object.
     * @param pc a {@link com.garnolor.dqc.model.environment.IProcessContext} object.
     */
    public ShadowColumnsRuntime(ShadowColumnDef[] shadowColumns, IRecordFormat fmt, IProcessContext pc) {
        cars = new ColumnAssignRuntime[shadowColumns.length];
        for (int i=0; i<shadowColumns.length; i++) {
            // Runtimes keep the definition order, so a later shadow column can see values set by
            // earlier ones.
            cars[i] = shadowColumns[i].createRuntime(fmt, pc);
        }
    }

    /**
     * Re-evaluates all shadow columns for the given row.
     *
     * @param rec a {@link com.garnolor.dqc.model.elements.data.IRecord} object.
     */
    public void evaluateShadowColumns(IRecord rec) {
        // The record is both the target and the only expression source.
        IRecord[] recA = { rec };
        for (ColumnAssignRuntime car : cars) {
            car.execute(rec, recA);
        }
    }
}
