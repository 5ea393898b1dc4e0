package com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.model.ruian;

/**
 * Part of the RUIAN model (the deleteInfo bean): names the columns of the delete entity that hold
 * the type of the deleted entity and the id of the deleted object.
 */
public class DeleteInfoMapping {

    /**
     * Both hold column names, not values, and are null until the setters run.
     */
    private String entityType;
    private String entityId;

    /**
     * Column holding the type of the deleted entity.
     */
    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    /**
     * Column holding the primary key of the deleted object.
     */
    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }
}
