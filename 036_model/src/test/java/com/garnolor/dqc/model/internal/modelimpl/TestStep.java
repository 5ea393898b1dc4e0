package com.garnolor.dqc.model.internal.modelimpl;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.StepConfigBase;

/**
 * Step config for the model tests: an input endpoint "in" that needs one connection and an
 * output endpoint "out" with a one-column format.
 */
public class TestStep extends StepConfigBase {

    /**
     * The model tests expect an error when this input has no connection or more than one.
     */
    private final EndPoint in = new EndPoint(this, "in", true, false, 1);
    private final EndPoint out = new EndPoint(this, "out", false, true, 0);

    public TestStep(String id) {
        super("");
        setId(id);
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "name", AccessMode.RW));
        // The format is locked once its column is added, before the output endpoint takes it.
        fmt.lock();
        out.setRecordFormat(fmt);
    }

    @Override
    public EndPoint[] getEndpoints() {
        // The order is relied on: the tests use index 0 as "in" and 1 as "out".
        return new EndPoint[] {in, out};
    }
}
