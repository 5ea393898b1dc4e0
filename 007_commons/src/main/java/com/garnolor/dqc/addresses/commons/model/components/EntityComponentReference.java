/*
 * Points to an entity component by its id string and is used wherever configs list other
 * components, such as the inputs of a supporting vector or the members of a union. Equality and
 * hash depend only on the id, and toString returns the id itself.
 */
package com.garnolor.dqc.addresses.commons.model.components;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DynamicValueList;
import com.garnolor.dqc.commons.annotations.Required;

@DisplayExpression("${id}")
public class EntityComponentReference {
    private String id;

    public EntityComponentReference() {
        // empty constructor for java beans
    }

    public EntityComponentReference(String id) {
        this.id = id;
    }

    @Required
    @DynamicValueList(parameter = "id", source = "com.garnolor.dqc.tasks.addresses.dictionary.ComponentIdsProvider")
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        }

        EntityComponentReference ecr = (EntityComponentReference) obj;
        // A reference with a null id equals only itself, because the identity check above is the
        // only way it can return true.
        return id == null ? false : id.equals(ecr.getId());
    }

    public int hashCode() {
        int hash = 7;
        // Seed 7 times 31, plus the id hash, or 0 for a null id.
        return 31 * hash + (id == null ? 0 : id.hashCode());
    }

    public String toString() {
        return getId();
    }
}
