package com.garnolor.dqc.api.internal.expressions.general;

import com.garnolor.dqc.api.model.IRecordApi;
import com.garnolor.dqc.api.model.IRecordFormatApi;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.data.IObjectFormat;

/**
 * api record
 *
 */
public class GeneralRecordApi implements IRecordApi {

    private final IObject object;
    private final GeneralRecordFormatApi format;
    private final IObjectFormat of;

    /**
     * api constructor
     * @param of format
     * @param delegate record delegate
     * @param format api format
     */
    public GeneralRecordApi(IObjectFormat of, IObject delegate, GeneralRecordFormatApi format) {
        this.of = of;
        this.object = delegate;
        this.format = format;
    }

    /**
     * Looks up the column by position and builds a new binding by its name on each call; an index
     * out of range throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public Object getValue(int index) {
        return of.createBinding(of.getColumns()[index].getName()).get(object);
    }

    /**
     * Writes into the wrapped object itself, so the change is seen by expressions evaluated on it.
     */
    @Override
    public void setValue(int index, Object value) {
        of.createBinding(of.getColumns()[index].getName()).set(object, value);
    }

    @Override
    public IRecordFormatApi getRecordFormat() {
        return format;
    }

    /**
     * Unwraps and returns object - for internal usage only
     * @return the wrapped object
     */
    public IObject getObject() {
        return object;
    }
}
