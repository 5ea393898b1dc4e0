/*
 * Keeps string values as strings, optionally cut to a prefix length so that long values group
 * together. setRange reuses its count argument as that length and ignores the bounds and the
 * locale, and no range classificator is ever produced.
 */
package com.garnolor.dqc.tasks.analysis.common.convert;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.analysis.common.ranges.IRangeClassificator;

import java.util.Locale;

public class StringConvertStrategy implements IConvertStrategy {

    private int cutLength = 0;

    @Override
    public RuntimeDataType type() {
        return RuntimeDataType.valueOf(DataTypeEnum.STRING);
    }

    @Override
    public Comparable toInternal(Object value) {
        if (value == null) return null;
        String sval = value.toString();
        // A cutLength of zero or less disables cutting, and with 3 the value "abcdef" becomes
        // "abc".
        if (cutLength > 0 && sval != null && sval.length() > cutLength) return sval.substring(0, cutLength);
        return sval;
    }

    @Override
    public Object fromInternal(Comparable internal) {
        // Returns the possibly cut string, and the removed part cannot be restored.
        return internal;
    }

    @Override
    public String toString(Object value) {
        if (value == null) return null;
        return value.toString();
    }

    @Override
    public Object fromString(String string) {
        return string;
    }

    @Override
    public RuntimeDataType internalType() {
        return RuntimeDataType.valueOf(DataTypeEnum.STRING);
    }

    @Override
    public void setRange(String from, String to, int count, Locale locale) {
        this.cutLength = count;
    }

    @Override
    public IRangeClassificator rangeClassificator() {
        return null;
    }
}
