package com.garnolor.dqc.model.elements.steps;

/**
 * Config for multiplicative complex steps.
 *
 */
public interface IMultiplicativeComplexStepConfig extends IComplexStepConfig {
    /**
     * @return column with record count
     */
    public String getRecordDescriptorColumn();
    /**
     * Sets column with record count
     */
    public void setRecordDescriptorColumn(String name);
}
