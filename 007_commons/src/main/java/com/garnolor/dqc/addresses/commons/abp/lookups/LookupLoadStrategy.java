package com.garnolor.dqc.addresses.commons.abp.lookups;

import com.garnolor.dqc.commons.util.reflect.EnumHelper;

public enum LookupLoadStrategy {
    /**
     * Map all attributes in UIR ADR
     */
    MAP_ALL,
    /**
     * Any attribute I can map will be mapped
     */
    MAP_ONLY_MAP,
    /**
     * Do not load attribute at all
     */
    MAP_NOTHING;

    /**
     * Parsing is delegated to EnumHelper with this enum's class, so any rules on case or unknown
     * names are set there.
     */
    public static LookupLoadStrategy parseStrategy(String s) {
        return EnumHelper.getEnumValue(LookupLoadStrategy.class, s);
    }
}
