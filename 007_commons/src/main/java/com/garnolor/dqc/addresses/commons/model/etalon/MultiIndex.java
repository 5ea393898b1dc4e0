/*
 * Immutable holder of a name with input and output component arrays for an index that may have
 * several outputs. The constructor stores the arrays as passed, and the getters return those same
 * arrays, so a change made through one reference shows through all of them.
 */
package com.garnolor.dqc.addresses.commons.model.etalon;

import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;

public class MultiIndex {
    public static final String CIFID_IDX_PREFIX = "IDX";
    public static final int CIF_SECTION_IDX_TYPE = 32;

    private final String friendlyName;
    private final EntityComponent[] input;
    private final EntityComponent[] output;

    /*****************************
     * SETUP
     */

    public MultiIndex(String friendlyName, EntityComponent[] input, EntityComponent[] output) {
        this.friendlyName = friendlyName;
        this.input = input;
        this.output = output;
    }

    /*****************************
     * API
     */

    public String getFriendlyName() {
        return this.friendlyName;
    }

    public EntityComponent[] getInput() {
        return this.input;
    }

    public EntityComponent[] getOutput() {
        return this.output;
    }
}
