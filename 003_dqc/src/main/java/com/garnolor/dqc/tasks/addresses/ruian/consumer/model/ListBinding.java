/*
 * Binding for list-typed columns that passes reads and writes on to BindingBase. On set, it first
 * asserts that the value is null or a java.util.List, and the message names the offending class.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer.model;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IFormatBinding;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.BindingBase;

import java.util.List;

public class ListBinding extends BindingBase {
    public ListBinding(IFormatBinding delegate, AccessMode am) {
        super(delegate, am);
    }
    public void set(IRecord rec, Object value) {
        AssertUtil.assertTrue(value == null || value instanceof List, "CODE: invalid type. List expected, got " + (value == null?"<null>":value.getClass().getName()));
        super.set(rec, value);
    }
    public Object get(IRecord rec) {
        return super.get(rec);
    }
}
