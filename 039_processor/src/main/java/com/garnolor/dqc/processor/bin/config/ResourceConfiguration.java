package com.garnolor.dqc.processor.bin.config;

import com.garnolor.dqc.commons.beanwriter.BeanArrayItem;

/**
 * A folder managed as a resource: its id, its display name and the units it is made of.
 */
@BeanArrayItem(
    name = "resource"
)
public class ResourceConfiguration {

    private String id;
    private String name;
    private String[] units;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getUnits() {
        return units;
    }

    /**
     * Stored as given; the array is neither copied nor checked for null or duplicate units.
     */
    public void setUnits(String[] units) {
        this.units = units;
    }
}
