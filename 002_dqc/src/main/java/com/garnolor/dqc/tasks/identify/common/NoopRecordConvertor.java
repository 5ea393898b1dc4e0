/*
 * Identity conversion in both directions, returning the same instance, including null. The
 * stateless shared INSTANCE can serve every caller.
 */
package com.garnolor.dqc.tasks.identify.common;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordConvertor;

/**
 * Noop record convertor.
 *
 */
public class NoopRecordConvertor implements IRecordConvertor {

    public static final IRecordConvertor INSTANCE = new NoopRecordConvertor();

    @Override
    public IRecord convertTo(IRecord rec) {
        return rec;
    }

    @Override
    public IRecord convertFrom(IRecord rec) {
        return rec;
    }

}
