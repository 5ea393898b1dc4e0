/*
 * Shared base for input end-point steps, which report themselves as inputs. createComplexStep
 * binds the first declared endpoint to its input queue and wraps it in an InputStepRuntime,
 * together with a row-to-record convertor supplied by the subclass. The static createRecordCreator
 * builds that convertor in two stages: each reader column is bound by name to a writable binding
 * in the target format, and then the default expressions of the shadow columns are applied after
 * the plain copy.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.IComplexStepConfig;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.column.ColumnAssignRuntime;
import com.garnolor.dqc.tasks.common.column.ShadowColumnDef;
import com.garnolor.dqc.tasks.common.hadoop.StepConfigWrap;

import java.util.ArrayList;
import java.util.Collection;

public abstract class InputStepWrapBase<T extends IComplexStepConfig> extends StepConfigWrap<T> implements IMREndPointStep {

    protected InputStepWrapBase(T config) {
        super(config);
    }

    @Override
    public boolean input() {
        return true;
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, final IAlgorithmContext context) throws Exception {
        // Only the first endpoint is used, and an empty endpoint array throws
        // ArrayIndexOutOfBoundsException here.
        EndPoint ep = getEndpoints()[0];
        IQueueInputEndpoint qIn = findInQueue(ep, epm, true);
        return new InputStepRuntime(qIn, getRecordCreator(ep.getRecordFormat(), context.getProcessContext()));
    }

    protected abstract IObjectConvertor<Object[], IRecord> getRecordCreator(IRecordFormat fmt, IProcessContext pc);

    public static IObjectConvertor<Object[], IRecord> createRecordCreator(
        final IRecordFormat fmt, final IRecordFormat readerFmt,
        final ShadowColumnDef[] shadowColumns, final IProcessContext pc)
    {
        // Bindings are resolved once, not per row. binds[i] pairs reader column i with the
        // same-named column of fmt, so a row {a, b} read through reader columns (x, y) writes a to
        // x and b to y.
        ColumnInfo[] rcols = readerFmt.getColumns();
        final Binding[] binds = new Binding[rcols.length];
        for (int i = 0; i < binds.length; i++) {
            binds[i] = fmt.createBinding(rcols[i].getName(), AccessMode.WRITE);
        }

        final ColumnAssignRuntime[] cars = getShadowAssigns(fmt, shadowColumns, pc);
        return new IObjectConvertor<Object[], IRecord>() {
            @Override
            public IRecord convert(Object[] object) {
                // The record sits in a one-element array because execute receives both the target
                // record and an array of records.
                IRecord[] out = new IRecord[] { fmt.createNewRecord() };
                for (int i = 0; i < binds.length; i++) {
                    binds[i].set(out[0], object[i]);
                }

                // Shadow defaults run after every reader value has been written, in the order the
                // shadow columns with defaults were declared.
                for (ColumnAssignRuntime car : cars) {
                    car.execute(out[0], out);
                }
                return out[0];
            }
        };
    }

    protected static ColumnAssignRuntime[] getShadowAssigns(IRecordFormat fmt, ShadowColumnDef[] shadowColumns, IProcessContext pc) {
        Collection<ColumnAssignRuntime> cars = new ArrayList<>();

        // A shadow column without a default expression gets no assignment and keeps whatever value
        // the new record gives it.
        for (ShadowColumnDef sc : shadowColumns) {
            if (sc.getDefaultExpression() != null) {
                cars.add(new ColumnAssignRuntime(sc.getDefaultExpression(), sc.getName(), fmt, pc));
            }
        }

        return cars.toArray(new ColumnAssignRuntime[cars.size()]);
    }
}
