/*
 * Picks a load strategy for a lookup name from an ordered array of definitions, which starts out
 * empty.
 */
package com.garnolor.dqc.addresses.commons.abp.lookups;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LookupLoadStrategySet {
    private LookupLoadStrategyDefinition[] strategies = new LookupLoadStrategyDefinition[0];

    public LookupLoadStrategyDefinition[] getStrategies() {
        return strategies;
    }

    public void setStrategies(LookupLoadStrategyDefinition[] strategies) {
        this.strategies = strategies;
    }

    /**
     * Definitions are tried in array order, and the first one whose name equals the argument or
     * whose pattern matches the whole name wins. The result is null when none match, and name must
     * not be null.
     */
    public LookupLoadStrategy getStrategy(String name) {
        for (int i = 0; i < strategies.length; i++) {
            if (name.equals(strategies[i].getLookupName())) return strategies[i].getStrategy();
            Pattern pattern = strategies[i].doGetPattern();
            if (pattern != null) {
                Matcher m = pattern.matcher(name);
                if (m.matches()) return strategies[i].getStrategy();
            }
        }
        return null;
    }

}
