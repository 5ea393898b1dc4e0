package com.garnolor.dqc.tasks.addresses.dictionary.searching.boundaryAwareTrie;

import com.garnolor.dqc.addresses.commons.searching.ISearchContext;
import com.garnolor.dqc.commons.util.AssertUtil;

/**
 * 
 * Context for searching with a trie that respects tokenized boundaries.
 * Basically tracks character position, token index and absolute position of the token.
 *
 */
public class BoundaryAwareContext implements ISearchContext {

    /**
     * Offsets in this context are sums of token lengths, so they match the target only if the
     * tokens concatenate back to it.
     */
    private String[] tokens;
    private int position;
    private int tokenPosition;
    private int inTokenPosition;
    
    private int[] starts;
    
    public BoundaryAwareContext(String[] tokens) {
        this.tokens = tokens;
        // All cursors start at -1 so the first nextChar moves them to the first character.
        this.position = -1;
        this.inTokenPosition = -1;
        this.tokenPosition = -1;
        this.starts = getStartOffsets(tokens);
    }

    /**
     * Prefix sums of token lengths: tokens "ab", " ", "cd" give starts 0, 2, 3. Empty tokens
     * repeat the previous offset.
     */
    private int[] getStartOffsets(String[] tokens) {
        int[] starts = new int[tokens.length];
        int offset = 0;
        for (int i = 0; i < starts.length; i++) {
            starts[i] = offset;
            offset += tokens[i].length();
        }
        
        return starts;
    }
    
    /**
     * Returns true if the target offset corresponds to a token that has started
     * at the given index. This is important in case of English (and most of languages) 
     * where you want `cat` to match but not `cats` for dictionary entry `cat`.
     */
    public boolean isAtBoundary(int offset) {
        // Boundaries can only be checked after at least one nextChar call.
        AssertUtil.assertTrue(position >= 0, "CODE: invoke nextChar before checking boundary!");
        AssertUtil.assertTrue(tokenPosition < tokens.length, "CODE: cannot check boundary beyond tokens");
        AssertUtil.assertTrue(inTokenPosition < tokens[tokenPosition].length(), "CODE: cannot check boundary beyond the current token");
        
        // Linear scan over all token starts; the cost grows with the token count on every check.
        for (int i = 0; i < starts.length; i++) {
            if (starts[i] == offset) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Steps to next character. If the current token runs out, i.e. inTokenPosition is equal to the 
     * current token's length, steps to next token. 
     */
    public void nextChar() {
        ensureToken();
        this.position++;
        this.inTokenPosition++;
        
        String currentToken = tokens[tokenPosition];
        // When the current token is used up, move to the next one, where the character is its
        // first.
        if (inTokenPosition >= currentToken.length()) {
            nextToken();
        }
        
        ensureToken();
    }

    private void ensureToken() {
        if (this.tokenPosition < 0) {
            this.tokenPosition = 0;
        }
        
        // Skips empty tokens so the cursor always rests on a token that has characters.
        while (this.tokenPosition < this.tokens.length && tokens[tokenPosition].length() == 0) {
            this.tokenPosition++;
        }
        
        // Stepping past the last character of the last token fails here.
        AssertUtil.assertTrue(this.tokenPosition >= 0 && this.tokenPosition < tokens.length, "CODE: out of tokens");
    }

    private void nextToken() {
        this.tokenPosition++;
        this.inTokenPosition = 0;
    }

    public int getPosition() {
        return this.position;
    }
}
