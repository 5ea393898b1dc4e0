/*
 * Bundles an attribute id with the names of its partial and full replacement files and a tokenizer
 * configuration. Each entry builds its own tokenizer config with the default constructor, and
 * getTokenizer returns that same instance rather than a copy, so settings applied through it stay
 * with this entry.
 */
package com.garnolor.dqc.addresses.commons.internal.verifier;

import com.garnolor.dqc.tasks.common.parse.ConfigurableTokenizerConfig;

public class ReplacementDbEntry {
	private final ConfigurableTokenizerConfig tokenizer;
	private final int attributeId;
	private final String partialReplacementsFileName;
	private final String fullReplacementsFileName;

	public ReplacementDbEntry(int attributeId, String partialReplacementsFileName, String fullReplacementsFileName) {
		super();
		this.tokenizer = new ConfigurableTokenizerConfig();
		this.attributeId = attributeId;
		this.partialReplacementsFileName = partialReplacementsFileName;
		this.fullReplacementsFileName = fullReplacementsFileName;
	}

	public int getAttributeId() {
		return attributeId;
	}

	public String getPartialReplacementsFileName() {
		return partialReplacementsFileName;
	}
	
	public String getFullReplacementsFileName() {
		return fullReplacementsFileName;
	}

	public ConfigurableTokenizerConfig getTokenizer() {
		return tokenizer;
	}

}
