/*
 * Runs a configured set of proposal rules against an attribute vector and merges the ids they
 * return. The constructor builds one component factory over the reference data, then one rule
 * runtime per configured rule. Each rule calls getComponentFactory while it is being constructed,
 * so the factory must be assigned before the rule loop.
 */
package com.garnolor.dqc.addresses.commons.runtime;

import com.garnolor.dqc.addresses.commons.model.ProposalEngine;
import com.garnolor.dqc.addresses.commons.model.ProposalRule;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentUsage;
import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.addresses.commons.model.etalon.TheAddressComponentFactory;
import com.garnolor.dqc.addresses.commons.runtime.components.IAddressComponentFactory;
import com.garnolor.dqc.model.environment.IProcessContext;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ProposalEngineRuntime {

    private final ProposalEngine configuration;

    private ProposalRuleRuntime[] ruleRtms;

    private IAddressComponentFactory factory;

    public ProposalEngineRuntime(ProposalEngine cfg, ReferenceDataDefinition etalon, IProcessContext ctx) {

        this.configuration = cfg;
        factory = new TheAddressComponentFactory(etalon,
            new EntityComponentUsage[0], ctx);

        ProposalRule[] rules = cfg.getProposalRules();
        ruleRtms = new ProposalRuleRuntime[rules.length];
        for (int i = 0; i < rules.length; i++ ) {
            ruleRtms[i] = new ProposalRuleRuntime(rules[i], configuration.getFolder(), this, ctx);
        }
    }

    /**
     * A rule contributes only when matches returns true. Its process result is a list of int
     * arrays whose values are pooled in a set, so duplicates across rules collapse. For example,
     * rules giving [1,2] and [2,3] produce three ids, in HashSet order rather than sorted.
     */
    public int[] search(int[] attrs, int[] ids) {

        Set result = new HashSet();
        for (int i = 0; i < ruleRtms.length; i++ ) {
            if (ruleRtms[i].matches(attrs)) {
                List sets = (List) ruleRtms[i].process(attrs);
                for(int k = 0; k<sets.size();k++) {
                    int[] set = (int[])sets.get(k);
                    for(int j = 0; j<set.length;j++) {
                        result.add(new Integer(set[j]));
                    }
                }
            }
        }

        int[] ary = new int[result.size()];
        int i=0;
        for(Iterator iterator = result.iterator(); iterator.hasNext(); i++) {
            Integer id = (Integer)iterator.next();

            ary[i] = id.intValue();
        }

        return ary;
    }

    /**
     * Works in two passes: the first sums the lengths to size the result, and the second copies
     * each array after the previous ones, so [[1,2],[3]] becomes [1,2,3]. An empty list gives an
     * empty array.
     */
    public static int[] arraysToArray(List list) {

        int totalCount = 0;
        for(Iterator iterator = list.iterator(); iterator.hasNext();) {
            int[] ary = (int[])iterator.next();
            totalCount += ary.length;
        }

        int[] result = new int[totalCount];
        int soFar = 0;
        for(Iterator iterator = list.iterator(); iterator.hasNext();) {
            int[] ary = (int[])iterator.next();

            for(int i = 0; i<ary.length;i++) {
                result[soFar + i] = ary[i];
            }
            soFar+=ary.length;
        }

        return result;
    }

    public IAddressComponentFactory getComponentFactory() {

        return factory;
    }
}
