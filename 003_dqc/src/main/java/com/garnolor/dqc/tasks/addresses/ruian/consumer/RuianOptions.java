/*
 * Holds the path of the RUIAN model definition, filled from the ruianModel option through the
 * label on its getter.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer;

import com.garnolor.dqc.commons.getopt.OptionName;

public class RuianOptions {

    private String ruianModelDefinition; 

    @OptionName("ruianModel")
    public String getRuianModelDefinition() {
        return ruianModelDefinition;
    }

    public void setRuianModelDefinition(String ruianModelDefinition) {
        this.ruianModelDefinition = ruianModelDefinition;
    }
    
}
