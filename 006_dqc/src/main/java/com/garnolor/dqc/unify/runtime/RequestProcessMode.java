/*
 * Holds the processing mode, update mode and read-only flag for a request. merge overlays the
 * request context's "processingMode", "updateMode" and "readOnly" attributes on a default
 * instance. Each attribute may arrive as its typed value or as a string. A value that is missing,
 * blank, unparseable or of another type falls back to the default's field, one field at a time.
 * Without a request context, the default instance itself is returned rather than a new one.
 */
package com.garnolor.dqc.unify.runtime;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.parse.BooleanParseStrategy;
import com.garnolor.dqc.model.environment.IRequestContext;
import com.garnolor.dqc.unify.common.ProcessingMode;
import com.garnolor.dqc.unify.common.UpdateMode;

public class RequestProcessMode {
    public static final int UPDATE_DIRECT = 0;
    public static final int UPDATE_EXCLUSIVE = UPDATE_DIRECT + 1;
    public static final int UPDATE_CONCURRENT = UPDATE_EXCLUSIVE + 1;

    /**
     * Package-private and final, with no getters; a mode cannot change after construction.
     */
    final ProcessingMode mode;
    final UpdateMode updateMode;
    final boolean readOnly;

    public RequestProcessMode(ProcessingMode mode, UpdateMode updateMode, boolean readOnly) {
        this.mode = mode;
        this.updateMode = updateMode;
        this.readOnly = readOnly;
    }

    private RequestProcessMode(IRequestContext rc, RequestProcessMode def) {
        mode = getMode(rc.getAttributeValue("processingMode"), def.mode);
        updateMode = getUpdateMode(rc.getAttributeValue("updateMode"), def.updateMode);
        readOnly = getBoolean(rc.getAttributeValue("readOnly"), def.readOnly);
    }

    public static RequestProcessMode merge(IRequestContext rc, RequestProcessMode def) {
        if (rc == null) {
            return def;
        } else {
            return new RequestProcessMode(rc, def);
        }
    }

    private static boolean getBoolean(Object val, boolean def) {
        if (val == null) {
            return def;
        } else if (val instanceof Boolean) {
            return (Boolean) val;
        } else if (val instanceof String) {
            // The default boolean parse strategy decides which strings are accepted; a null result
            // falls back to def.
            Boolean bv = (Boolean) BooleanParseStrategy.DEFAULT.parse((String) val);
            return bv == null ? def : bv;
        } else {
            return def;
        }
    }

    private static ProcessingMode getMode(Object val, ProcessingMode def) {
        if (val == null) {
            return def;
        } else if (val instanceof ProcessingMode) {
            return (ProcessingMode) val;
        } else if (val instanceof String) {
            // Trimmed and upper-cased before the enum lookup, so surrounding spaces and letter
            // case are ignored. A name that matches no constant throws IllegalArgumentException,
            // which is caught and yields def.
            String sval = StringUtil.trimToNull((String) val);
            if (sval == null) {
                return def;
            }
            try {
                return ProcessingMode.valueOf(sval.toUpperCase());
            } catch (IllegalArgumentException e) {
                return def;
            }
        } else {
            return def;
        }
    }

    private static UpdateMode getUpdateMode(Object val, UpdateMode def) {
        if (val == null) {
            return def;
        } else if (val instanceof UpdateMode) {
            return (UpdateMode)val;
        } else if (val instanceof String) {
            // Same trimming, upper-casing and fallback as getMode, applied to UpdateMode.
            String sval = StringUtil.trimToNull((String) val);
            if (sval == null) {
                return def;
            }
            try {
                return UpdateMode.valueOf(sval.toUpperCase());
            } catch (IllegalArgumentException e) {
                return def;
            }
        } else {
            return def;
        }
    }
}
