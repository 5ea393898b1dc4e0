/*
 * Exposes an entity component to the API. Both name getters return the component's id, and the
 * component is always reported as a non-approximative input.
 */
package com.garnolor.dqc.api.internal.steps;

import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.api.steps.IEntityComponentApi;

public class EntityComponentApi implements IEntityComponentApi {


    private final EntityComponent entityComponent;

    public EntityComponentApi(EntityComponent entityComponent) {
        this.entityComponent = entityComponent;
    }

    @Override
    public String getCommontName() {
        return entityComponent.getId();
    }

    @Override
    public String getId() {
        return entityComponent.getId();
    }

    /**
     * Fixed values that do not depend on the wrapped component.
     */
    @Override
    public boolean isApproximative() {
        return false;
    }

    @Override
    public boolean isInput() {
        return true;
    }
}
