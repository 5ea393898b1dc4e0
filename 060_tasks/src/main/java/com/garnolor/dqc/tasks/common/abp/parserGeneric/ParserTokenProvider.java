package com.garnolor.dqc.tasks.common.abp.parserGeneric;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.tasks.common.abp.parser.IParserTokenProvider;
import com.garnolor.dqc.tasks.common.abp.parser.Token;

import java.util.Stack;

/**
 * Class provides access to the tokens, eliminating white-spaces.
 * See nextToken and nextTokenAny methods.
 * 
 *
 */
public class ParserTokenProvider implements IParserTokenProvider
{
    /**
     * Tokens of the parser.
     */
    protected final Token[] tokens;

    /**
     * Index of the current token.
     */
    private int tokenIndex = 0;

    /**
     * Stack for marking.
     */
    private Stack<Integer> marks = new Stack<>();


    /**
     * Constructor.
     * 
     * @param tokens  array of tokens
     */
    public ParserTokenProvider(Token[] tokens)
    {
        this.tokens = tokens;
    }


    /**
     * Gets next token for the case only non-white space is needed (and those
     * are phases of white space are considered "one-token-whitespace"). Throws
     * an exception if at the end! See also nextTokenAny().
     */
    @Override
    public void nextToken()
    {
        // The check allows index == tokens.length - 1, so the step can land exactly on the end
        // (index == length); a further call then fails.
        AssertUtil.assertTrue(tokenIndex < tokens.length, "CODE: already at the end");
        do
        {
            // Steps at least once, then passes over any run of whitespace tokens until it reaches
            // the end.
            tokenIndex++;
        }
        while (!isAtTheEnd() && (tokens[tokenIndex].isWhitespace()));
    }


    /**
     * Returns to previous token.
     */
    @Override
    public void unreadToken()
    {
        AssertUtil.assertTrue(tokenIndex > 0, "CODE: already at the beginning");
        do
        {
            // Stops at index 0 even when that token is whitespace, so the cursor never goes
            // negative.
            tokenIndex--;
        }
        while ((tokenIndex > 0) && (tokens[tokenIndex].isWhitespace()));
    }


    /**
     * Gets next token if any.
     */
    @Override
    public void nextTokenAny()
    {
        AssertUtil.assertTrue(tokenIndex < tokens.length, "CODE: already at the end");
        // Unlike nextToken, whitespace tokens are returned one by one.
        tokenIndex++;
    }


    /**
     * Returns to previous token.
     */
    @Override
    public void unreadTokenAny()
    {
        AssertUtil.assertTrue(tokenIndex > 0, "CODE: already at the beginning");
        tokenIndex--;
    }


    /**
     * Skips whitespace to an eventual non-white token.
     */
    @Override
    public void skipWhitespace()
    {
        // A single call to nextToken is enough, because nextToken already skips every following
        // whitespace token.
        if (!isAtTheEnd() && getCurrentTokenToken().isWhitespace())
        {
            nextToken();
        }
    }


    /**
     * Returns current token as a string.
     * 
     * @return current token
     */
    @Override
    public String getCurrentToken()
    {
        // Throws ArrayIndexOutOfBoundsException when at the end, where index == tokens.length.
        return tokens[tokenIndex].getValue();
    }


    /**
     * Returns current token as it was tokenized.
     * 
     * @return current token-token
     */
    @Override
    public Token getCurrentTokenToken()
    {
        return tokens[tokenIndex];
    }


    /**
     * Returns the index of the currently used token.
     * 
     * @return  the index of the currently used token
     */
    @Override
    public int getCurrentTokenIndex()
    {
        return tokenIndex;
    }


    /**
     * Sets the mark to the currently used token.
     */
    @Override
    public void mark()
    {
        // Marks form a stack, so nested components can each mark and clear their own mark; every
        // mark needs a matching clearMark.
        marks.push(new Integer(getCurrentTokenIndex()));
    }


    /**
     * Clears the last mark.
     */
    @Override
    public void clearMark()
    {
        marks.pop();
    }


    /**
     * Gets the mark.
     *
     * @return  mark
     */
    @Override
    public int getMark()
    {
        return marks.peek().intValue();
    }


    /**
     * Gets marked token.
     *
     * @param   startIndex  starting index
     * @return  marked token
     */
    @Override
    public String getMarkedTokens(int startIndex)
    {
        // Reads the newest mark without popping it, so the caller still has to call clearMark.
        final int end = getMark();

        AssertUtil.assertTrue(end >= startIndex,
            "CODE: starting index MUST be less than or equal to the mark. "
                + "Check the algorithm.");

        return getTokensAsString(startIndex, end);
    }


    /**
     * Checks whether we are at the end of the data.
     *
     * @return  true if at the end of the data, false otherwise
     */
    @Override
    public boolean isAtTheEnd()
    {
        return tokenIndex >= tokens.length;
    }


    /**
     * Returns tokens concatenated as string.
     *
     * @param   start   starting token index
     * @param   end     ending token index (exclusive)
     * @return  tokens as string
     */
    @Override
    public String getTokensAsString(int start, int end)
    {
        FastStringBuffer sb = new FastStringBuffer();

        // in case there are some whitespaces at the end of a token list, trim
        // them
        for (int i = end - 1;
             (i >= start) && tokens[i].isWhitespace();
             i--)
        {
            // Trailing whitespace tokens are dropped, for example tokens [a, " ", b, " "] with
            // range 0..4 give "a b".
            end--;
        }

        for (int i = start; i < end; i++)
        {
            Token tt = tokens[i];
            sb.append(tt.getValue());
        }

        return sb.toString();
    }


    /**
     * Returns to index in tokens.
     * 
     * @param index  index to return 
     */
    @Override
    public void returnToIndex(int index)
    {
        // No bounds check; index must lie between 0 and tokens.length, with the upper value
        // meaning at the end.
        tokenIndex = index;
    }
}
