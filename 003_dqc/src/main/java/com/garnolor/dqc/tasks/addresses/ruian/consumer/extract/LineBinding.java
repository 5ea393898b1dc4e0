/*
 * Reads and writes one field of a split text line at a fixed column index. Typed access converts
 * through a parse strategy, while string access passes the text through unchanged.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer.extract;

import com.garnolor.dqc.io.parse.IParseStrategy;

class LineBinding {

    /**
     * Null object for an absent column: reads return null and writes do nothing, so callers need
     * no null checks. Its index -1 and null strategy are never used, because all four accessors
     * are overridden.
     */
    public static final LineBinding NO_BINDING = new LineBinding(-1, null) {
        public Object get(String[] line) {
            return null;
        }
        @Override
        public String getString(String[] line) {
            return null;
        }

        @Override
        public void set(String[] line, Object str) {
        }

        @Override
        public void setString(String[] line, String str) {
        }
    };

    private final int pos;
    private final IParseStrategy strategy;
    public LineBinding(int pos, IParseStrategy strategy) {
        this.pos = pos;
        this.strategy = strategy;
    }
    public String getString(String[] line) {
        return line[pos];
    }
    public Object get(String[] line) {
        return strategy.parse(getString(line));
    }
    public void setString(String[] line, String str) {
        line[pos] = str;
    }
    public void set(String[] line, Object obj) {
        setString(line, strategy.format(obj));
    }
    @Override
    public String toString() {
        return String.valueOf(pos);
    }
}
