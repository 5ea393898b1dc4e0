/*
 * Filters the hits of a dictionary trie search so that only matches whose start and/or end fall on
 * a token boundary of the searched text are kept. For each target, createContext tokenizes the
 * text and wraps the tokens in a BoundaryAwareContext, which the two overridden hooks cast back to
 * read the current character position. acceptWord checks a finished match against the boundary
 * flags. canAcceptCharacter stops a new walk from the root from starting in the middle of a token.
 * Both checks are switched by the flags taken from the BoundaryAwareMethod.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.searching.boundaryAwareTrie;

import com.garnolor.dqc.addresses.commons.runtime.components.IDictionaryAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.searching.ISearchContext;
import com.garnolor.dqc.addresses.commons.searching.ahoCorasick.AhoCorasick;
import com.garnolor.dqc.addresses.commons.searching.ahoCorasick.Node;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.BoundaryAwareMethod;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizerConfig;

/**
 * 
 * Extends trie searcher with accepting only the hits that meet begin/
 * end tokenization boundaries.
 *
 */
public class BoundaryAwareAhoCorasick extends AhoCorasick {
    /**
     * Tokenizer for finding the boundaries.
     */
    private ITokenizer tokenizer;
    
    /**
     * When set, a match must start at a token start offset, and a walk may only leave the root at
     * such an offset.
     */
    private boolean requireBeginBoundary;
    
    /**
     * When set, the offset just after the match's last character must be a token start.
     */
    private boolean requireEndBoundary;
    
    public BoundaryAwareAhoCorasick(IDictionaryAddressComponentRuntime patternId, BoundaryAwareMethod method, ITokenizerConfig tokenizerConfig, IProcessContext ctx) {
        super(patternId, ctx);
        // The tokenizer is built once per searcher and reused for every target passed to
        // createContext.
        this.tokenizer = tokenizerConfig.createTokenizer();
        
        this.requireBeginBoundary = method.isRequireBeginBoundary();
        this.requireEndBoundary = method.isRequireEndBoundary();
    }
    
    @Override
    protected ISearchContext createContext(String target) {
        return new BoundaryAwareContext(tokenizer.tokenize(target, true));
    }

    private BoundaryAwareContext getBoundaryAwareContext(ISearchContext context) {
        return (BoundaryAwareContext)context;
    }
    
    @Override
    protected boolean acceptWord(String matchedValue, ISearchContext context) {
        BoundaryAwareContext myCtx = getBoundaryAwareContext(context);
        // The position is the index of the last matched character, so for "cat" ending at position
        // 4, begin is 4 - 3 + 1 = 2 and end is 5, the offset just past the match.
        int begin = myCtx.getPosition() - matchedValue.length() + 1;
        int end = myCtx.getPosition() + 1;
        boolean accept = true;
        // A flag that is not set short-circuits its check to true, so with both flags off every
        // match is accepted.
        accept &= !this.requireBeginBoundary || myCtx.isAtBoundary(begin);
        accept &= !this.requireEndBoundary || myCtx.isAtBoundary(end);
        return accept;
    }
    
    @Override
    protected boolean canAcceptCharacter(Node n, ISearchContext context) {
        // protect traversal that does not start at the parsed text beginning
        if (!this.requireBeginBoundary) {
            return true;
        }
        
        BoundaryAwareContext myCtx = getBoundaryAwareContext(context);
        boolean inRoot = getAutomaton().isInRoot(n);
        // Inside the trie every character is accepted; only a step out of the root needs the
        // current position to be a token start.
        return !inRoot || (inRoot && myCtx.isAtBoundary(myCtx.getPosition()));
    }
    
    
}
