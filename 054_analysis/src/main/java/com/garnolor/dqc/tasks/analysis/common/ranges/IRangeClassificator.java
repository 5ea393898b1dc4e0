package com.garnolor.dqc.tasks.analysis.common.ranges;

/**
 * Interfaces for classifying data to ranges
 */
public interface IRangeClassificator {

    /**
     * returns index of range that value falls into
     * @param compVal value to be classified
     * @return index indicating range
     */
    int classificate(Comparable compVal);

    /**
     * returns string representation for range with given index
     * @param index index of range
     * @param separator string inserted between range limits
     * @return string representation for range with given index
     */
    String getClassificateString(int index, String separator);

    /**
     * @return number of ranges
     */
    int getCount();



}
