/*
 * Spreads one logical value across several underlying format bindings of the same record.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer.model;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.IFormatBinding;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.Binding;

public class CompositeBinding extends Binding {
    private final IFormatBinding[] subs;
    public CompositeBinding(IFormatBinding[] subs) {
        this.subs = subs;
    }
    @Override
    public Object get(IRecord record) {
        Object[] ary = new Object[subs.length];
        for (int i = 0; i < ary.length; i++) {
            ary[i] = subs[i].get(record);
        }
        // A single sub-binding returns its value unwrapped. Otherwise the result is an array with
        // one element per sub-binding, in sub-binding order.
        if (ary.length == 1) {
            return ary[0];
        }
        return ary;
    }
    @Override
    public void set(IRecord record, Object value) {
        Object[] ary;
        // An Object[] value is split element by element onto the sub-bindings. Any other value,
        // null included, is treated as a single element, and exactly one sub-binding is then
        // asserted.
        if (value != null && value instanceof Object[]) {
            ary = (Object[])value;
        } else {
            AssertUtil.assertEquals(1, subs.length, "CODE: mismatched value to be set with sub bindings");
            ary = new Object[] {value};
        }
        for (int i = 0; i < ary.length; i++) {
            subs[i].set(record, ary[i]);
        }
    }
}
