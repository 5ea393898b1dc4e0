// Stand-in for the maker's profiling library (com.garnolor.profiling): one value of a roll-up.
package com.garnolor.profiling.results.bean;

/**
 * One value of a roll-up: the value in string form, the section of the result file holding its results and the
 * next roll-up level.
 */
public class RollUpItemBean {

    private String value;
    private int resultSectionId = -1;
    private RollUpBean rollUp;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getResultSectionId() {
        return resultSectionId;
    }

    public void setResultSectionId(int resultSectionId) {
        this.resultSectionId = resultSectionId;
    }

    public RollUpBean getRollUp() {
        return rollUp;
    }

    public void setRollUp(RollUpBean rollUp) {
        this.rollUp = rollUp;
    }
}
