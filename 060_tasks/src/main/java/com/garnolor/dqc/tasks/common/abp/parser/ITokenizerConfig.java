package com.garnolor.dqc.tasks.common.abp.parser;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.tasks.common.parse.ConfigurableTokenizerConfig;

/**
 * Defines a tokenizer configuration, able to create a {@link ITokenizer} based on this configuration.
 * 
 * @see ConfigurableTokenizerConfig
 */
@AvailableImplementations({ConfigurableTokenizerConfig.class})
public interface ITokenizerConfig {
	/**
	 * Creates a tokenizer - object performing splitting of input text into string tokens.
	 * @return created tokenizer
	 */
	ITokenizer createTokenizer();
}
