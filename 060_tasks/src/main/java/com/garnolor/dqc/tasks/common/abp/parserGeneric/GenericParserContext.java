package com.garnolor.dqc.tasks.common.abp.parserGeneric;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.tasks.common.abp.parser.IParserContext;
import com.garnolor.dqc.tasks.common.abp.parser.IParserTokenProvider;
import com.garnolor.dqc.tasks.common.abp.parser.ParserResult;
import com.garnolor.dqc.tasks.common.abp.parser.Token;

/**
 * Class keeping parser context.
 * 
 * 
 */
public class GenericParserContext implements IParserContext
{
    /**
     * Components of the parser.
     */
    protected final IGenericComponentInstance[] components;
    
    /**
     * Current component extracted from components.
     */
    private int compIndex = 0;
    
    /**
     * Parser result.
     */
    private ParserResult result;
    
    /**
     * Token provider.
     */
    private final IParserTokenProvider tokenProvider;
    
    /**
     * Parser context from upper level, like parsing inner sub-component from higher component.
     */
    private final IParserContext parentParserContext;

    
    /**
     * Constructor.
     * 
     * @param tokenProvider token provider
     * @param parentParserContext parser context from upper level, like parsing inner sub-component from higher component.
     * @param comps components of the parser
     */
    public GenericParserContext(IParserTokenProvider tokenProvider, IParserContext parentParserContext, IGenericComponentInstance[] comps)
    {
        this.tokenProvider = tokenProvider;
        this.parentParserContext = parentParserContext;

        components = comps;
    }

    /**
     * Constructor.
     * 
     * @param tokenProvider token provider
     * @param comps components of the parser
     */
    public GenericParserContext(IParserTokenProvider tokenProvider, IGenericComponentInstance[] comps)
    {
        this(tokenProvider, null, comps);
    }


    /**
     * Gets next token for the case only non-white space is needed (and those
     * are phases of white space are considered "one-token-whitespace"). Throws
     * an exception if at the end! See also nextTokenAny().
     */
    @Override
    public void nextToken()
    {
        tokenProvider.nextToken();
    }


    /**
     * Returns to previous token.
     */
    @Override
    public void unreadToken()
    {
        tokenProvider.unreadToken();
    }


    /**
     * Gets next token if any.
     */
    @Override
    public void nextTokenAny()
    {
        tokenProvider.nextTokenAny();
    }


    /**
     * Returns to previous token.
     */
    @Override
    public void unreadTokenAny()
    {
        tokenProvider.unreadTokenAny();
    }


    /**
     * Skips whitespace to an eventual non-white token.
     */
    @Override
    public void skipWhitespace()
    {
        tokenProvider.skipWhitespace();
    }


    /**
     * Returns current token as a string.
     * 
     * @return current token
     */
    @Override
    public String getCurrentToken()
    {
        return tokenProvider.getCurrentToken();
    }


    /**
     * Returns current token as it was tokenized.
     * 
     * @return current token-token
     */
    @Override
    public Token getCurrentTokenToken()
    {
        return tokenProvider.getCurrentTokenToken();
    }


    /**
     * Returns the index of the currently used token.
     * 
     * @return the index of the currently used token
     */
    @Override
    public int getCurrentTokenIndex()
    {
        return tokenProvider.getCurrentTokenIndex();
    }


    /**
     * Sets the mark to the currently used token.
     */
    @Override
    public void mark()
    {
        tokenProvider.mark();
    }


    /**
     * Clears the last mark.
     */
    @Override
    public void clearMark()
    {
        tokenProvider.clearMark();
    }


    /**
     * Gets the mark.
     * 
     * @return mark
     */
    @Override
    public int getMark()
    {
        return tokenProvider.getMark();
    }


    /**
     * Gets marked token.
     * 
     * @param startIndex starting index
     * @return marked token
     */
    @Override
    public String getMarkedTokens(int startIndex)
    {
        return tokenProvider.getMarkedTokens(startIndex);
    }


    /**
     * Extends the parser by the next component.
     * 
     * @return true if the next component parsed successfully, false otherwise
     */
    @Override
    public boolean extend()
    {
        // Both indices are captured before any movement so the finally block can undo everything
        // this call and nested calls did.
        int savedTokenIndex = tokenProvider.getCurrentTokenIndex();
        int savedComponentIndex = compIndex;
        
        // skip the possible first whitespace
        skipWhitespace();
        
        try
        {
            // return if reached the end of component list
            if (compIndex >= components.length)
            {
                // At the end of this context's own components, matching continues with the
                // parent's remaining components; at top level it reports false.
                return parentParserContext == null ? false : parentParserContext.extend();
            }
    
            // try process next component
            IGenericComponentInstance c = components[compIndex];
            // Advanced before parsing so that a component calling extend() from inside parse moves
            // on to the following component.
            compIndex++;
            // The component is expected to call extend() itself to chain the rest, so true here
            // means the whole remaining sequence matched.
            if (c.parse(this))
            {
                return true;
            }
            
            // the comp. processing failed
            return false;
        }
        finally
        {
            // always restore the component and token indices
            compIndex = savedComponentIndex;
            // The match is only tested, never committed: the token cursor always returns to its
            // saved position, even on success or exception.
            tokenProvider.returnToIndex(savedTokenIndex);
        }
    }


    /**
     * Checks whether we are at the end of the data.
     * 
     * @return true if at the end of the data, false otherwise
     */
    @Override
    public boolean isAtTheEnd()
    {
        return tokenProvider.isAtTheEnd();
    }


    /**
     * Gets result.
     * 
     * @return result
     */
    @Override
    public ParserResult getResult()
    {
        // Results live only on the top-level context; nested contexts read through to it.
        return parentParserContext == null ? result : parentParserContext.getResult();
    }


    /**
     * Sets the result.
     * 
     * @param result result to set
     */
    @Override
    public void setResult(ParserResult result)
    {
        // Nested contexts must not keep their own result, because getResult would never return it.
        AssertUtil.assertNull(parentParserContext, "Can be called only from top.");
        this.result = result;
    }


    /**
     * Returns tokens concatenated as string.
     * 
     * @param start starting token index
     * @param end ending token index (exclusive)
     * @return tokens as string
     */
    @Override
    public String getTokensAsString(int start, int end)
    {
        return tokenProvider.getTokensAsString(start, end);
    }


    /**
     * Gets components.
     * 
     * @return array of components
     */
    public IGenericComponentInstance[] getComponents()
    {
        return components;
    }


    /**
     * Returns to index in tokens.
     * 
     * @param index index to return
     */
    @Override
    public void returnToIndex(int index)
    {
        tokenProvider.returnToIndex(index);
    }
}
