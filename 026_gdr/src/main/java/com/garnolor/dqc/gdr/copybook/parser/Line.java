package com.garnolor.dqc.gdr.copybook.parser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One data description entry of a copybook (everything up to its terminating period): the level
 * number, the data name and the clauses found, keyed by clause name (PIC, USAGE, VALUE, OCCURS,
 * REDEFINES).
 */
public class Line {

    private final int num;
    private final String ident;
    private final int sourceLine;
    /**
     * Insertion order keeps the clauses in source order, so toString lists them as written, e.g.
     * REDEFINES before USAGE before PIC.
     */
    private final Map<String, Object> map = new LinkedHashMap<>();

    /**
     * @param num level number
     * @param ident data name, FILLER when the entry has none
     * @param sourceLine number of the copybook line the entry starts on, counted from 1
     */
    public Line(int num, String ident, int sourceLine) {
        this.num = num;
        this.ident = ident;
        this.sourceLine = sourceLine;
    }

    public int getNum() {
        return num;
    }

    public String getIdent() {
        return ident;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    /**
     * Values are not all text: OCCURS can be an Integer, and VALUE a list holding BigDecimal
     * values and two-element arrays for THRU ranges.
     */
    public Object getParam(String name) {
        return map.get(name);
    }

    /**
     * @return the clause value as text, or null if the entry has no such clause
     */
    public String getStringParam(String name) {
        Object value = map.get(name);
        // Uses toString of whatever object the parser stored, so a range list gives its list text.
        return value == null ? null : value.toString();
    }

    @Override
    public String toString() {
        return "line " + sourceLine + ": " + num + " " + ident + " " + map;
    }
}
