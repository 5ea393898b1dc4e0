package com.garnolor.dqc.tasks.common.abp.parserGeneric;

import com.garnolor.dqc.tasks.common.abp.parser.Token;

/**
 * Kind of "top-level" parser context, delegating to the token provider, which in turn,
 * delegates to the set of tokens.
 * 
 * 
 */
public class GenericTokenParserContext extends GenericParserContext
{
    /**
     * Constructor.
     * 
     * @param tokens array of tokens
     * @param comps component instances
     */
    public GenericTokenParserContext(Token[] tokens, IGenericComponentInstance[] comps)
    {
        // Each context owns a new provider starting at token 0, so cursors and marks are never
        // shared between parses.
        super(new ParserTokenProvider(tokens), comps);
    }
}
