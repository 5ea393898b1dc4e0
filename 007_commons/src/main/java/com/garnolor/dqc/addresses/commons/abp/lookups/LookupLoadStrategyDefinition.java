/*
 * Holds one lookup-name rule and its load strategy, along with a compiled regular expression built
 * from the name so the name can act as a wildcard. Setting the name is the only way the pattern
 * changes, so the name and the pattern stay in step.
 */
package com.garnolor.dqc.addresses.commons.abp.lookups;

import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.util.FastStringBuffer;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class LookupLoadStrategyDefinition {
    private String lookupName;
    private LookupLoadStrategy strategy;
    private Pattern pattern = null;

    @ValueList(source = "com.garnolor.dqc.address.model.etalon.LookupLoadStrategy.getAvailableLookupLoadStrategies")
    public LookupLoadStrategy getStrategy() {
        return strategy;
    }

    public void setStrategy(LookupLoadStrategy strategy) {
        this.strategy = strategy;
    }

    public String getLookupName() {
        return lookupName;
    }

    public void setLookupName(String lookupName) {
        this.lookupName = lookupName;
        // The pattern is rebuilt on every name change, and a null name clears it.
        doSetPattern(lookupName);
    }

    /**
     * Returns the three strategies in their declaration order.
     */
    public static List getAvailableLookupLoadStrategies() {
        return Arrays.asList(new LookupLoadStrategy[] {LookupLoadStrategy.MAP_ALL, LookupLoadStrategy.MAP_ONLY_MAP, LookupLoadStrategy.MAP_NOTHING});
    }

    private void doSetPattern(String wildPattern) {
        if (wildPattern == null) {
            pattern = null;
            return;
        }
        pattern = getPattern(wildPattern);
    }

    /**
     * Converts a wildcard into a regex: '*' becomes ".*", '?' becomes "." and '.' is escaped,
     * while any other character is copied as it is. For example, "Str?et*" compiles to "Str.et.*".
     * Null input is not handled here, so only doSetPattern's guard keeps null away.
     */
    public static Pattern getPattern(String wildPattern) {
        FastStringBuffer fsb = new FastStringBuffer();
        char[] ary = wildPattern.toCharArray();
        for (int i = 0; i < ary.length; i++) {
            char c = ary[i];
            if (c == '*') fsb.append(".*");
            else if (c == '?') fsb.append(".");
            else if (c == '.') fsb.append("\\.");
            else fsb.append(c);
        }
        return Pattern.compile(fsb.toString());
    }

    public Pattern doGetPattern() {
        return pattern;
    }

}
