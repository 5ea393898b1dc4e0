package com.garnolor.dqc.online.cfg.csv;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.tasks.common.column.ColumnDef;

/**
 * Column of a CSV format, mapping a CSV field (by its header name or position) to a column of an
 * input or output step. The format checks the columns against the steps in its validate method.
 */
@DisplayExpression("${name} : ${type}")
public class CsvColumn extends ColumnDef {
    private String csvName;
    private String stepId;

    /**
     * @return name of the CSV field; the column name when no CSV name is set
     */
    @DisplayPriority(priority = 20)
    public String getCsvName() {
        // The fallback to the column name happens only in the getter; the field stays null.
        return this.csvName != null ? this.csvName : getName();
    }

    /**
     * Pass null to go back to using the column name as the CSV name.
     */
    public void setCsvName(String csvName) {
        this.csvName = csvName;
    }

    /**
     * @return id of the step of this column; null means the step of the whole format
     */
    @DisplayPriority(priority = 25)
    public String getStepId() {
        return this.stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    @Override
    public String toString() {
        return "CsvColumn(name='" + getName() + "', csvName='" + getCsvName() + "')";
    }

    /**
     * This uses the stored csvName field, not getCsvName. A column with no CSV name and one whose
     * CSV name equals its column name therefore hash differently and are not equal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((csvName == null) ? 0 : csvName.hashCode());
        result = prime * result + ((stepId == null) ? 0 : stepId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // The class must match exactly, so a subclass instance is never equal to a CsvColumn even
        // when all fields match.
        if (getClass() != obj.getClass())
            return false;
        CsvColumn other = (CsvColumn) obj;
        if (csvName == null) {
            if (other.csvName != null)
                return false;
        } else if (!csvName.equals(other.csvName))
            return false;
        if (stepId == null) {
            if (other.stepId != null)
                return false;
        } else if (!stepId.equals(other.stepId))
            return false;
        return true;
    }
}
