/*
 * Finder client used by findSingleMatch when no validator is given.
 */
package com.garnolor.dqc.tasks.common.abp.lookups;

import com.garnolor.dqc.tasks.common.data.table.IStringLookupFinder;

/**
 * Lookup client without a validator; remembers the first match and counts the matches found.
 */
public class NullLookupValidatorAdapter
        implements IStringLookupFinder.IClient {

    private int match = -1;
    private int matchCount = 0;
    private boolean needExact;

    public NullLookupValidatorAdapter(boolean needExact) {
        this.needExact = needExact;
    }

    public boolean accept(Object search, int index, Object key, Object[] records, int errors) {
        if (match < 0) {
            this.match = index;
        }
        matchCount++;
        // With needExact, the second match returns true; for example matches at 4 then 9 leave
        // match 4, count 2 and isMultiple true. Without needExact every call returns false.
        if (matchCount > 1 && needExact) {
            return true;
        }
        return false;
    }

    public boolean wildcard(Object search, int position) {
        return false;
    }

    public int getMatch() {
        return match;
    }

    public boolean isMultiple() {
        return matchCount > 1;
    }
}
