package com.garnolor.dqc.tasks.common.usersteps.interfaces;

/**
 * Configuration of an end point of a component step: its name, direction and columns. An output
 * end point may name an input end point whose record format it copies instead of its own columns.
 */
public class ComponentStepEndPoint {
    private String name;
    private boolean input;
    /**
     * Starts empty rather than null, though the setter may still store null.
     */
    private ComponentStepColumn[] columns = new ComponentStepColumn[0];
    /**
     * Null when the end point uses its own columns, per the class description.
     */
    private String referredInputEndPointName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isInput() {
        return input;
    }

    public void setInput(boolean input) {
        // Defaults to false, meaning an output end point.
        this.input = input;
    }

    public ComponentStepColumn[] getColumns() {
        return columns;
    }

    public void setColumns(ComponentStepColumn[] columns) {
        this.columns = columns;
    }

    public String getReferredInputEndPointName() {
        return referredInputEndPointName;
    }

    public void setReferredInputEndPointName(String referredInputEndPointName) {
        this.referredInputEndPointName = referredInputEndPointName;
    }
}
