package com.garnolor.dqc.server.interfaces.to;

/**
 * A named numeric counter with its unit and current value.
 */
public class NumCounterTO {

    /**
     * Units of a counter; the names match those of the monitoring counters.
     */
    public enum UnitTO {
        RECORD,
        DATE,
        WORKUNIT,
        /**
         * Keep this spelling: per the enum comment, the names must match those of the monitoring
         * counters.
         */
        MILISECOND,
        BYTE
    }

    private String name;

    private UnitTO unit;

    /**
     * Primitive long, so an unset counter reads 0 rather than null.
     */
    private long value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UnitTO getUnit() {
        return unit;
    }

    public void setUnit(UnitTO unit) {
        this.unit = unit;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
