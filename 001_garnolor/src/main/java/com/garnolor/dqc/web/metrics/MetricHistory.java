/*
 * Fixed-size ring buffer of a metric's samples: addValue overwrites the oldest slot, and getValues
 * returns the samples oldest first.
 */
package com.garnolor.dqc.web.metrics;

/**
 * Holds values of a metric.
 * 
 */
public class MetricHistory {
    
    private final String metricId;

    private final String name;

    private double[] values;

    /**
     * Slot the next addValue writes, which is also where the oldest value sits.
     */
    private int index;

    public MetricHistory(String metricId, String name, int size) {
        this.metricId = metricId;
        this.name = name;
        resize(size);
    }

    public String getMetricId() {
        return metricId;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the values
     */
    public synchronized double[] getValues() {
        final double[] out = new double[values.length];
        // Unrolls the ring: with size 3, after adding a, b, c, d the array holds d, b, c with
        // index 1, and the copy comes out b, c, d.
        System.arraycopy(values, index, out, 0, values.length - index);
        System.arraycopy(values, 0, out, values.length - index, index);

        return out;
    }

    /**
     * @return the last value
     */
    public synchronized double getLastValue() {
        int i = index - 1;
        // At index 0 the last write wrapped around, so the newest value is in the final slot;
        // before any addValue this returns a zero.
        if (i < 0)
            i = values.length - 1;
        return values[i];
    }

    /**
     * @param value
     *            the value to add
     */
    public synchronized void addValue(double value) {
        values[index] = value;
        index++;
        if (index >= values.length)
            index = 0;
    }

    /**
     * @return the size
     */
    public synchronized int getSize() {
        return values.length;
    }

    /**
     * @param size
     *            the size to set
     */
    public synchronized void resize(int size) {
        this.values = new double[size];
        index = 0;
        for (int i = 0; i < size; i++)
            values[i] = 0;
    }
}
