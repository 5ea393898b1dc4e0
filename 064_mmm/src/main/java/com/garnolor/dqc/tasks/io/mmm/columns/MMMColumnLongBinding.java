package com.garnolor.dqc.tasks.io.mmm.columns;

import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.BindingBase;
import com.garnolor.dqc.model.elements.data.bindings.LongBinding;

import java.math.BigInteger;

/**
 * Stores values as BigInteger and reads them back as Long; longValue() keeps only the low 64 bits
 * of larger values.
 */
public class MMMColumnLongBinding extends BindingBase {

    public static final MMMColumnLongBinding NO_BINDING = new MMMColumnLongBinding(
            LongBinding.NO_BINDING, AccessMode.RW);

    protected MMMColumnLongBinding(LongBinding delegate, AccessMode am) {
        super(delegate, am);
    }

    private void setLong(IRecord rec, BigInteger value) {
        super.set(rec, value);
    }

    private Long getLong(IRecord rec) {
        BigInteger value = (BigInteger) super.get(rec);
        return value == null ? null : value.longValue();
    }

    @Override
    public void set(IRecord rec, Object value) {
        setLong(rec, getValue(value));
    }

    @Override
    public Object get(IRecord rec) {
        return getLong(rec);
    }

    /**
     * Any type other than Long or BigInteger throws ClassCastException; null passes through.
     */
    private BigInteger getValue(Object value) {
        if (value instanceof Long) {
            return BigInteger.valueOf((Long) value);
        } else {
            return (BigInteger) value;
        }
    }
}
