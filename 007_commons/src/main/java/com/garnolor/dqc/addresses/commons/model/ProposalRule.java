/*
 * Pairs a condition expression, when, with the name of an indexed set; both are plain mutable
 * properties. The annotations mark the set name as required, with its choices taken from the
 * getAvailableIndexedSets method named in @ValueList, and mark when as an expression.
 */
package com.garnolor.dqc.addresses.commons.model;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.model.annotations.Expression;

public class ProposalRule {
    private String when;
    private String indexedSet;
    
    public ProposalRule(String when, String indexedSet) {
        this.when = when;
        this.indexedSet = indexedSet;
    }
    
    @Required
    @ValueList(source="com.garnolor.dqc.internal.addresses.verifier.ProposalEngine.getAvailableIndexedSets")
    public String getIndexedSet() {
        return indexedSet;
    }
    public void setIndexedSet(String indexedSet) {
        this.indexedSet = indexedSet;
    }
    
    @Expression
    public String getWhen() {
        return when;
    }
    public void setWhen(String when) {
        this.when = when;
    }    
}
