package com.garnolor.dqc.tasks.common.abp.parser;

/**
 * Internal interface for generic parser rules
 */
public interface IParserTokenProvider {
	/**
	 * consumes current token and move to next one (skipping non-tokens)
	 */
	public void nextToken();
	
	/**
	 * unconsumes current token and move to previous one (skipping non-tokens)
	 */
	public void unreadToken();
	
	/**
	 * consumes current string and move to next one (may include whitespaces and other non-tokens)
	 */
	public void nextTokenAny();
	
	/**
	 * unconsumes current string and move to previous one (may include whitespaces and other non-tokens)
	 */
	public void unreadTokenAny();

	
	/**
	 * skips all whitespaces at the current token
	 */
	public void skipWhitespace();

	/**
	 * Returns current (not consumed) token
	 * @return current token
	 */
	public String getCurrentToken();
	
	/**
	 * Returns current (not consumed) token
	 * @return current token
	 */
	public Token getCurrentTokenToken();
	
	/**
	 * Returns current token's index in the list of all tokens
	 * @return current token's index
	 */
	public int getCurrentTokenIndex();

	/**
	 * @return
	 * <ul>
	 * <li>true if current token is beyond string end
	 * <li>false otherwise
	 * </ul>
	 */
	public boolean isAtTheEnd();
	
	/**
	 * Returns string constructed from start and end tokens and everything between them
	 * (note - indexes are <startIndex, endIndex), so there's an empty hole between startIndex and endIndex,
	 * for example indexes 3 and 3 return an empty string as there's one token on index 3)
	 * @param start Index of start token
	 * @param end Index of token to which is builded, excluding this one
	 * @return external String representation (includeing non-token strings
	 * (whitespaces)
	 */
	public String getTokensAsString(int start, int end);
	
	/**
	 * Place a mark for later usage of getMarked*** family of methods. Note that current token is marked.
	 */
	public void mark();
	
	/**
	 * Clear any mark.
	 */
	public void clearMark();

	/**
	 * Index of the token marked by mark(); the value after clearMark() depends on the
	 * implementation.
	 */
	public int getMark();
	
	/**
	 * Text from the marked token onward, with endOffset giving the end relative to the current
	 * token.
	 */
	public String getMarkedTokens(int endOffset);
	
	/**
	 * Returns all the way to given token index.
	 *
	 * @param index
	 */
	public void returnToIndex(int index);
}
