/*
 * Converts structured values to and from JSON text. format uses the value's toString and turns
 * null into an empty string; parse uses JsonUtil.parseSafe, and parseWithException uses
 * JsonUtil.parse.
 */
package com.garnolor.dqc.io.parse;

import com.garnolor.dqc.commons.struct.JsonUtil;

import java.text.ParseException;

public class StructParseStrategy implements IParseStrategy {
    /**
     * The strategy has no fields, so one shared instance is enough.
     */
    public static final StructParseStrategy DEFAULT = new StructParseStrategy();

    @Override
    public String format(Object obj) {
        if (obj == null) {
            return "";
        }

        return obj.toString();
    }

    @Override
    public Object parse(String str) {
        if (str == null) {
            return null;
        }
        return JsonUtil.parseSafe(str);
    }

    @Override
    public Object parseWithException(String str) throws ParseException {
        if (str == null) {
            return null;
        }
        return JsonUtil.parse(str, false, true);
    }
}
