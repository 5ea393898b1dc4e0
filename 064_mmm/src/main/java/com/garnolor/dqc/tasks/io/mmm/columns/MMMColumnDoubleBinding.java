/*
 * Stores float column values as BigDecimal in the underlying double binding, while callers set and
 * read Double. A null value passes through as null both ways.
 */
package com.garnolor.dqc.tasks.io.mmm.columns;

import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.BindingBase;
import com.garnolor.dqc.model.elements.data.bindings.DoubleBinding;

import java.math.BigDecimal;

public class MMMColumnDoubleBinding extends BindingBase {

    public static final MMMColumnDoubleBinding NO_BINDING = new MMMColumnDoubleBinding(
            DoubleBinding.NO_BINDING, AccessMode.RW);

    protected MMMColumnDoubleBinding(DoubleBinding delegate, AccessMode am) {
        super(delegate, am);
    }

    private void setDouble(IRecord rec, BigDecimal value) {
        super.set(rec, value);
    }

    /**
     * Reads convert back with doubleValue, so digits beyond double precision are lost.
     */
    private Double getDouble(IRecord rec) {
        BigDecimal value = (BigDecimal) super.get(rec);
        return value == null ? null : value.doubleValue();
    }

    @Override
    public void set(IRecord rec, Object value) {
        setDouble(rec, getValue(value));
    }

    @Override
    public Object get(IRecord rec) {
        return getDouble(rec);
    }
    
    private BigDecimal getValue(Object value) {
    	// BigDecimal.valueOf goes through Double.toString, so 0.1 is stored as exactly 0.1 rather
    	// than its long binary expansion.
    	if(value instanceof Double) {
    		return BigDecimal.valueOf((Double)value);
    	} else {
    		// Any value that is not a Double must already be a BigDecimal or null. An Integer, for
    		// example, throws ClassCastException here.
    		return (BigDecimal)value;
    	}
    }
}
