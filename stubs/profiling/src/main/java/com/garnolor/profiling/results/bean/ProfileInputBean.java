// Stand-in for the maker's profiling library (com.garnolor.profiling): result of one profiled input.
package com.garnolor.profiling.results.bean;

/**
 * Result of one profiled input: its results, the section of its writer, its roll-up and the drill-down table
 * with its column mappings.
 */
public class ProfileInputBean extends AbstractNamedBean {

    private int sectionId = -1;
    private ResultBean result;
    private RollUpBean rollUp;
    private boolean drillDown;
    private boolean limitedDrillDown;
    private String table;
    private ColumnMappingBean[] columnMappings;

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public RollUpBean getRollUp() {
        return rollUp;
    }

    public void setRollUp(RollUpBean rollUp) {
        this.rollUp = rollUp;
    }

    public boolean isDrillDown() {
        return drillDown;
    }

    public void setDrillDown(boolean drillDown) {
        this.drillDown = drillDown;
    }

    public boolean isLimitedDrillDown() {
        return limitedDrillDown;
    }

    public void setLimitedDrillDown(boolean limitedDrillDown) {
        this.limitedDrillDown = limitedDrillDown;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public ColumnMappingBean[] getColumnMappings() {
        return columnMappings;
    }

    public void setColumnMappings(ColumnMappingBean[] columnMappings) {
        this.columnMappings = columnMappings;
    }
}
