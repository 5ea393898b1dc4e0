/*
 * Adapts a record field to one long-valued id API, with NULL (0) standing for an absent value in
 * both directions. create chooses the adapter from the binding class the format returns. setNull
 * simply writes NULL through set.
 */
package com.garnolor.dqc.tasks.identify.common;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.bindings.IntBinding;
import com.garnolor.dqc.model.elements.data.bindings.LongBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;

import java.math.BigInteger;

/**
 * Binding wrapper for groupId support.
 *
 */
public abstract class IdBinding {
    /**
     * Null identification value.
     */
    public static final long NULL = 0L;

    /**
     * Creates a new binding interface layer.
     *
     * @param fmt record format
     * @param name attribute name, or null for a null-wrapper
     * @param am access mode
     * @return IdBinding implementation for particular field
     */
    public static IdBinding create(IRecordFormat fmt, String name, AccessMode am) {
        name = StringUtil.trimToNull(name);
        // After trimming, a missing name gives an adapter whose reads always return NULL and whose
        // writes do nothing, so callers need no null checks.
        if (name == null) {
            return new IdBinding() {
                @Override
                public long get(IRecord rec) {
                    return NULL;
                }

                @Override
                public void set(IRecord rec, long val) {
                }
            };
        }
        // Only string, long and int bindings are adapted. Any other binding type falls through to
        // the IllegalStateException below.
        Binding bind = fmt.createBinding(name, am);
        if (bind instanceof StringBinding) {
            final StringBinding sb = (StringBinding) bind;
            return new IdBinding() {
                @Override
                public long get(IRecord rec) {
                    String val = sb.getString(rec);
                    // A null string reads as NULL, and "42" reads as 42. A non-numeric string
                    // makes Long.parseLong throw NumberFormatException.
                    return val == null ? NULL : Long.parseLong(val);
                }

                @Override
                public void set(IRecord rec, long val) {
                    // NULL is written as null, so an id of 0 is never stored as a value. It reads
                    // back as null and then as NULL again.
                    sb.setString(rec, val == NULL ? null : Long.toString(val));
                }
            };
        } else if (bind instanceof LongBinding) {
            final LongBinding sb = (LongBinding) bind;
            return new IdBinding() {
                @Override
                public long get(IRecord rec) {
                    BigInteger val = sb.getLong(rec);
                    // A null value maps to NULL; any other value is converted with
                    // BigInteger.longValue.
                    return val == null ? NULL : val.longValue();
                }

                @Override
                public void set(IRecord rec, long val) {
                    sb.setLong(rec, val == NULL ? null : BigInteger.valueOf(val));
                }
            };
        } else if (bind instanceof IntBinding) {
            final IntBinding sb = (IntBinding) bind;
            return new IdBinding() {
                @Override
                public long get(IRecord rec) {
                    Integer val = sb.getInteger(rec);
                    return val == null ? NULL : val.longValue();
                }

                @Override
                public void set(IRecord rec, long val) {
                    // NULL is stored as null; other ids are narrowed to int by the cast.
                    sb.setInteger(rec, val == NULL ? null : (int) val);
                }
            };
        }
        // afgc:nlsOff
        throw new IllegalStateException("unable to adapt " + bind + " for long data");
        // afgc:nlsOn
    }

    /**
     * Returns the ID.
     *
     * @param rec record reference
     * @return ID
     */
    public abstract long get(IRecord rec);

    /**
     * Assigns new ID.
     *
     * @param rec record reference
     * @param val ID
     */
    public abstract void set(IRecord rec, long val);

    /**
     * Assigns the null ID.
     *
     * @param rec record reference
     */
    public void setNull(IRecord rec) {
        set(rec, NULL);
    }
}
