/*
 * Names a supporting vector and lists, by id, the entity components it takes as input. The
 * string-array constructor wraps each id in an EntityComponentReference and keeps the order, so
 * {"street", "zip"} becomes two references in that order.
 */
package com.garnolor.dqc.addresses.commons.model;

import com.garnolor.dqc.addresses.commons.model.components.EntityComponentReference;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;

@DisplayExpression("${name}")
public class SupportingVectorDefinition {

    private String name;
    /**
     * Starts as an empty array, so a bean-built definition holds no null here unless a setter
     * passes one in.
     */
    private EntityComponentReference[] inComponents = new EntityComponentReference[0];

    public SupportingVectorDefinition() {

    }

    public SupportingVectorDefinition(String name, String[] inComponents) {
        this.name = name;
        // Sized from the argument, so a null array makes this line throw.
        this.inComponents = new EntityComponentReference[inComponents.length];
        for (int i = 0; i < this.inComponents.length; i++) {
            this.inComponents[i] = new EntityComponentReference(inComponents[i]);
        }
    }

    @Required
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Required
    public EntityComponentReference[] getInComponents() {
        return inComponents;
    }

    public void setInComponents(EntityComponentReference[] inComponents) {
        this.inComponents = inComponents;
    }
}
