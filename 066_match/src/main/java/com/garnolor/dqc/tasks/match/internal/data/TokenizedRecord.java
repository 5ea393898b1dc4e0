/*
 * Keeps a record, its source string and its tokens. The constructor sorts the token array, stores
 * it, and derives a deduplicated copy from it. getTokenCount relies on that sorted order to count
 * how often a token occurs.
 */
package com.garnolor.dqc.tasks.match.internal.data;

import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.model.elements.data.IRecord;

import java.util.Arrays;
import java.util.Set;

/**
 * Tokenized form of the input record.
 */
public class TokenizedRecord {
    private final String sourceValue;

    private final IRecord record;

    // simple array of tokens
    private final String[] tokens;

    // token without duplicates
    private final String[] uniqTokens;

    public TokenizedRecord(IRecord record, String sourceValue, String[] tokens) {
        this.record = record;
        this.sourceValue = sourceValue;
        // Sorts the caller's array in place rather than a copy. The binary search in getTokenCount
        // depends on this sorted order.
        Arrays.sort(tokens);
        this.tokens = tokens;
        this.uniqTokens  = getUniqueTokens(tokens);
    }

    public IRecord getRecord() {
        return record;
    }

    public String getSourceValue() {
        return sourceValue;
    }

    public String[] getTokens() {
        return tokens;
    }

    public String[] getUniqTokens(){
        return uniqTokens;
    }

    public int getTokenCount(String token) {
        int count = 1;
        // Equal lengths mean there are no duplicate tokens, so the method returns 1 at once
        // without searching.
        if (tokens.length == uniqTokens.length) {
            return count;
        }
        // The token is expected to be one of this record's tokens. For tokens [a, b, b, c] and
        // "b", the search lands on index 1 or 2, and the two loops below count the matching
        // neighbours on each side, giving 2.
        int i = Arrays.binarySearch(tokens,token);
        for (int j = i + 1; j < tokens.length && token.equals(tokens[j]); ++j) {
            ++count;
        }
        for (int j = i - 1; j >=0 && token.equals(tokens[j]); --j) {
            ++count;
        }
        return  count;
    }

    private String[] getUniqueTokens(String[] tokens) {
        Set<String> set = ArrayUtil.asSet(tokens);
        return set.toArray(new String[set.size()]);
    }
}
