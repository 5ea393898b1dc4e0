/*
 * Holds the parse state for one pattern: the row's tokens, a token cursor, the position in the
 * component list, and a result slot that components fill. The row is tokenized once in the
 * constructor and reused for every pattern.
 */
package com.garnolor.dqc.tasks.addresses.parser2;

import com.garnolor.dqc.tasks.addresses.model.IAddressComponentVerifier;
import com.garnolor.dqc.tasks.addresses.parser2.components.AddressComponentBase;

public class Context {
    private AddressComponentBase[] components = null;
    private int patternPosition;
    private AddressInfoResult parsedValues;

    private final Token[] tokens;
    private int tokenIndex;
    public final IAddressComponentVerifier acv;
    public final int numberOfApproxMatchesAllowed;
    
    public Context(String address, IAddressComponentVerifier acv, int numberOfApproxMatchesAllowed) {
        this.acv = acv;
        this.numberOfApproxMatchesAllowed = numberOfApproxMatchesAllowed;
        tokens = AddressTokenizer.createTokens(address);
        patternPosition = 0;
        tokenIndex = 0;
    }
    
    public void setPatternAndReset(AddressPatternInstance pattern) {
        components = pattern.getComponents();
        patternPosition = 0;
        tokenIndex = 0;
    }
    
    /**
     * The status is a two-element array, pattern position first and token index second, and
     * setStatus expects the same layout.
     */
    public int[] getStatus() {
        return new int[]{patternPosition, tokenIndex};
    }
    
    public void setStatus(int[] status) {
        patternPosition = status[0];
        tokenIndex = status[1];
    }
    
    /**
     * Returns false once the position is past the last component. Otherwise it moves past the
     * current component before parsing it, so during that parse the context already points at the
     * next component. Whether the parse succeeds, fails or throws, both cursors read the same
     * after the call as before it.
     */
    public boolean extend() {
        int savedTokenIndex = tokenIndex;
        int savedPatternPosition = patternPosition;
        try {
            if (patternPosition >= components.length) {
                return false;
            }
            AddressComponentBase acd = components[patternPosition];
            patternPosition++;
            if (!acd.parse(this)) return false;
            return true;
        } finally {
            // restore the position so the caller can try other alternatives
            tokenIndex = savedTokenIndex;
            patternPosition = savedPatternPosition;
        }
    }
    
    /**
     * No upper bound is checked here; past the end, getCurrentToken returns null and isAtTheEnd is
     * true.
     */
    public void nextToken() {
        tokenIndex++;
    }
    
    public void unreadToken() {
        if (tokenIndex <= 0) throw new IllegalStateException("already at the begining of the input!");
        tokenIndex--;
    }
    
    public Token getCurrentToken() {
        if (tokenIndex < tokens.length) {
            return tokens[tokenIndex];
        }
        return null;
    }
    
    public boolean isAtTheEnd() {
        return tokenIndex >= tokens.length;
    }
    
    /**
     * setPatternAndReset leaves the stored result in place; only this setter replaces it.
     */
    public void setResult(AddressInfoResult result) {
        parsedValues = result;
    }

    public AddressInfoResult getResult() {
        return parsedValues;
    }
}
