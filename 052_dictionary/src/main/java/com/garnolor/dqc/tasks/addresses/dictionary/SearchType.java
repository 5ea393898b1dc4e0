/*
 * Kinds of dictionary search; parseAccessType maps a name to a constant through EnumHelper.
 */
package com.garnolor.dqc.tasks.addresses.dictionary;

import com.garnolor.dqc.commons.util.reflect.EnumHelper;

public enum SearchType {

    EXACT_MATCH,

    APPROX_MATCH,

    SUBSTRING_SEARCH;

    public static SearchType parseAccessType(String name) {
        return EnumHelper.getEnumValue(SearchType.class, name);
    }
}
