/*
 * Transfer object identifying a counter group by name alone; the empty constructor leaves the name
 * null until setName is called.
 */
package com.garnolor.dqc.server.interfaces.to;

/**
 * Identifies a counter group by its name.
 */
public class CounterGroupIdTO implements ICounterGroupId {

    private String name;

    public CounterGroupIdTO() {
    }

    public CounterGroupIdTO(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
