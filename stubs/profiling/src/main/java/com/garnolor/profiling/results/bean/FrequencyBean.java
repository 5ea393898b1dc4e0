// Stand-in for the maker's profiling library (com.garnolor.profiling): result of a frequency analysis.
package com.garnolor.profiling.results.bean;

import com.garnolor.profiling.results.model.ProfileColumnType;
import com.garnolor.profiling.results.model.RangeIntervalUnit;

/**
 * Result of a frequency (or group size) analysis. The items are held inline, or, when sectionId is not negative,
 * in a frequency section of the result file.
 */
public class FrequencyBean {

    private String column;
    private ProfileColumnType valueType;
    private String maskName;
    private long totalCount;
    private long nullsCount;
    private long itemCount;
    private Integer rangeInterval;
    private RangeIntervalUnit rangeIntervalUnit;
    private Integer rangeCount;
    private String rangeFrom;
    private String rangeTo;
    private int sectionId = -1;
    private FrequencyItemBean[] items;

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public ProfileColumnType getValueType() {
        return valueType;
    }

    public void setValueType(ProfileColumnType valueType) {
        this.valueType = valueType;
    }

    public String getMaskName() {
        return maskName;
    }

    public void setMaskName(String maskName) {
        this.maskName = maskName;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public long getNullsCount() {
        return nullsCount;
    }

    public void setNullsCount(long nullsCount) {
        this.nullsCount = nullsCount;
    }

    public long getItemCount() {
        return itemCount;
    }

    public void setItemCount(long itemCount) {
        this.itemCount = itemCount;
    }

    public Integer getRangeInterval() {
        return rangeInterval;
    }

    public void setRangeInterval(Integer rangeInterval) {
        this.rangeInterval = rangeInterval;
    }

    public RangeIntervalUnit getRangeIntervalUnit() {
        return rangeIntervalUnit;
    }

    public void setRangeIntervalUnit(RangeIntervalUnit rangeIntervalUnit) {
        this.rangeIntervalUnit = rangeIntervalUnit;
    }

    public Integer getRangeCount() {
        return rangeCount;
    }

    public void setRangeCount(Integer rangeCount) {
        this.rangeCount = rangeCount;
    }

    public String getRangeFrom() {
        return rangeFrom;
    }

    public void setRangeFrom(String rangeFrom) {
        this.rangeFrom = rangeFrom;
    }

    public String getRangeTo() {
        return rangeTo;
    }

    public void setRangeTo(String rangeTo) {
        this.rangeTo = rangeTo;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public FrequencyItemBean[] getItems() {
        return items;
    }

    public void setItems(FrequencyItemBean[] items) {
        this.items = items;
    }
}
