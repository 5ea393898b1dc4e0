/*
 * Immutable holder pairing a name with the input components and the single output component of an
 * indexed set. IndexedSetLookupData uses the number of input components to size its records, and
 * the getters return the stored arrays themselves.
 */
package com.garnolor.dqc.addresses.commons.model.etalon;

import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;

public class IndexedSet {

    private final String friendlyName;
    private final EntityComponent[] inComponents;
    private final EntityComponent outComponent;

    /*****************************
     * SETUP
     */

    public IndexedSet(String friendlyName, EntityComponent[] ins, EntityComponent out) {
        this.friendlyName = friendlyName;
        this.inComponents = ins;
        this.outComponent = out;
    }


    /*****************************
     * API
     */

    public EntityComponent getOutComponent() {
        return this.outComponent;
    }
    
    public String getFriendlyName() {
        return this.friendlyName;
    }

    public EntityComponent[] getInComponents() {
        return this.inComponents;
    }
}
