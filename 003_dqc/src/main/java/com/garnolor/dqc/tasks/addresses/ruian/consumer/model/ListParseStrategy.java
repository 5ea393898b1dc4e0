/*
 * Parses and formats comma-separated lists, delegating each element to an element strategy. The
 * type parameter only casts the elements and is never checked.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer.model;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.parse.IParseStrategy;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ListParseStrategy <T> implements IParseStrategy {

    private final IParseStrategy elemStrategy;

    public ListParseStrategy(IParseStrategy elemStrategy) {
        this.elemStrategy = elemStrategy;
    }

    /**
     * A null string gives null, not an empty list; otherwise each comma-separated part is parsed
     * in order by the element strategy.
     */
    public Object parse(String str) {
        if (str == null) {
            return null;
        }
        String[] parts = StringUtil.split(str, ',');
        ArrayList<T> list = new ArrayList<T>();
        for (String e : parts) {
            list.add((T) elemStrategy.parse(e));
        }
        return list;
    }

    /**
     * Uses the same split as parse, but element failures surface as the element strategy's
     * ParseException.
     */
    public Object parseWithException(String str) throws ParseException {
        if (str == null) {
            return null;
        }
        String[] parts = StringUtil.split(str, ',');
        ArrayList<T> list = new ArrayList<T>();
        for (String e : parts) {
            list.add((T) elemStrategy.parseWithException(e));
        }
        return list;
    }

    @Override
    public String format(Object obj) {
        // Null lists and empty lists both format to the empty string.
        if (obj == null) {
            return "";
        }
        List<T> list = (List<T>) obj;
        if (list.isEmpty()) {
            return "";
        }
        StringBuilder buf = new StringBuilder();
        for (T e : list) {
            String str = elemStrategy.format(e);
            // Elements the element strategy formats to null are dropped without an empty slot. For
            // [a, x, c] where x formats to null, the result is "a,c", which parses back to two
            // elements, not three.
            if (str == null) {
                continue;
            }
            if (buf.length() > 0) {
                buf.append(',');
            }
            buf.append(str);
        }
        return buf.toString();
    }

}
