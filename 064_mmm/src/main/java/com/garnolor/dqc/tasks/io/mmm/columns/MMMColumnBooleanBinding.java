/*
 * Wraps a format boolean binding so that writes also accept the text true or false in any letter
 * case, converted to Boolean. Reads return the stored value cast to Boolean.
 */
package com.garnolor.dqc.tasks.io.mmm.columns;

import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IFormatBinding;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.BindingBase;

public class MMMColumnBooleanBinding extends BindingBase {

    /**
     * A shared instance over the no-op format binding, for use where no real column exists.
     */
    public static final MMMColumnBooleanBinding NO_BINDING = new MMMColumnBooleanBinding(
            IFormatBinding.NO_BINDING, AccessMode.RW);

    protected MMMColumnBooleanBinding(IFormatBinding delegate, AccessMode am) {
        super(delegate, am);
    }

    public void setBool(IRecord rec, boolean value) {
        super.set(rec, value);
    }

    public void setBoolean(IRecord rec, Boolean value) {
        super.set(rec, value);
    }

    public Boolean getBoolean(IRecord rec) {
        return (Boolean) super.get(rec);
    }

    @Override
    public void set(IRecord rec, Object value) {
        Object val = value;
        // Other text is left unchanged. For example, "Yes" stays a String, and the Boolean cast
        // below then throws ClassCastException.
        if (value != null && value instanceof String) {
            String low = ((String) value).toLowerCase();
            if (low.equals("true") || low.equals("false")) {
                val = Boolean.valueOf(low);
            }
        }
        setBoolean(rec, (Boolean) val);
    }

    @Override
    public Object get(IRecord rec) {
        return getBoolean(rec);
    }
}
