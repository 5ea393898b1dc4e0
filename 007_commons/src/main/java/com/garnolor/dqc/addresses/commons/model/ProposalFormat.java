/*
 * Describes proposal records by a list of entity components, using each component's id as the
 * property name at the same position, and holds the id of the primary-key property.
 * AddressProposal sizes its value array from these names and binds its id through getPrimaryKeyId.
 */
package com.garnolor.dqc.addresses.commons.model;

import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;

public class ProposalFormat extends OrderableFormat {

    private final String primaryKeyId;
    private final EntityComponent[] components;
    
    public ProposalFormat(EntityComponent[] components, String primaryKeyId) {
        super(getNames(components));
        this.components = components;
        this.primaryKeyId = primaryKeyId;
    }
    
    /**
     * Name i is the id of components[i], so property positions and component positions stay
     * aligned.
     */
    private static String[] getNames(EntityComponent[] components) {
        String[] names = new String[components.length];
        for (int i=0; i<names.length; i++) {
            names[i] = components[i].getId();
        }
        return names;
    }

    public String getPrimaryKeyId() {
        return primaryKeyId;
    }
    
    public EntityComponent[] getComponents() {
        return components;
    }
}
