/*
 * Immutable holder for the three column names a step binds besides the entity's own properties:
 * record id, entity name and parent id. MMMStepConfigBase.nonProprietalColumns fills it from its
 * current settings.
 */
package com.garnolor.dqc.tasks.io.mmm;

public class MMMNonProprietalColumnParams {

    private final String idColumnName;
    private final String entityColumnName;
    private final String parentIdColumnName;

    public MMMNonProprietalColumnParams(String idColumnName, String entityColumnName, String parentIdColumnName) {
        this.idColumnName = idColumnName;
        this.entityColumnName = entityColumnName;
        this.parentIdColumnName = parentIdColumnName;
    }

    public String getIdColumnName() {
        return idColumnName;
    }

    public String getEntityColumnName() {
        return entityColumnName;
    }

    public String getParentIdColumnName() {
        return parentIdColumnName;
    }
}
