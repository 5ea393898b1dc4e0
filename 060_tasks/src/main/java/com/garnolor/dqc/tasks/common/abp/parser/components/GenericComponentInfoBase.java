/*
 * Base for component infos that stores the id under which ComponentFactory registers them.
 */
package com.garnolor.dqc.tasks.common.abp.parser.components;

public abstract class GenericComponentInfoBase implements IGenericComponentInfo {
    private String id;

    public GenericComponentInfoBase(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
