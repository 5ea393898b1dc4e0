/*
 * Holds, for one side of a relation, the names of a local count column and a relation count
 * column. Both getters carry a Column annotation declaring INTEGER as the expected column type.
 */
package com.garnolor.dqc.tasks.analysis.relation;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;

public class EntityInput {

    private String localCountColumn;
    private String relationCountColumn;

    @Column(expectedColumnTypes = DataTypeEnum.INTEGER)
    public String getLocalCountColumn() {
        return localCountColumn;
    }

    public void setLocalCountColumn(String localCountColumn) {
        this.localCountColumn = localCountColumn;
    }

    @Column(expectedColumnTypes = DataTypeEnum.INTEGER)
    public String getRelationCountColumn() {
        return relationCountColumn;
    }

    public void setRelationCountColumn(String relationCountColumn) {
        this.relationCountColumn = relationCountColumn;
    }
}
