package com.garnolor.dqc.tasks.common.abp.parser;

import com.garnolor.dqc.tasks.common.strings.IAnnotatedText;

/**
 * Interface for tokenizers. A tokenizer is used for splitting input text into string tokens (words) for a {@link IParser} to analyze.
 * 
 * Implementations are typically instatianted by an {@link ITokenizerConfig} {@code tokenizerConfig}
 * as {@code tokenizerConfig.createTokenizer()}.
 */
public interface ITokenizer {
	/**
	 * Splits input text into a sequence of words.
	 * 
	 * @param string input string to split into tokens
	 * @param includeWhitespace whether we want to preserve whitespace tokens
	 * @return array of words
	 */
	public String[] tokenize(String string, boolean includeWhitespace);
	
	/**
	 * Splits input text into an array of {@link Token}s.
	 * 
	 * @param string input string to split into tokens
	 * @param keepWhiteSpaces whether we want to preserve whitespace tokens
	 * @return array of tokens
	 */
	public Token[] tokenizeToTokens(IAnnotatedText string, boolean keepWhiteSpaces);	
}
