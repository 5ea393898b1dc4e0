/*
 * Holds one parsed value with its key and the verification result that accepted it. When that
 * result is a lookup verification result, the lookup it used is kept as well, for callers that
 * need to know where the value came from.
 */
package com.garnolor.dqc.tasks.common.abp.parser;

import com.garnolor.dqc.tasks.common.abp.lookups.ILookup;
import com.garnolor.dqc.tasks.common.abp.verifier.IVerificationResult;
import com.garnolor.dqc.tasks.common.abp.verifier.LookupVerificationResult;

public class LookupParsedValue {

	protected final String key;
	protected final String value;
	protected final IVerificationResult verifResult;
	protected final ILookup lookup;
	
	public LookupParsedValue(String key, String value, IVerificationResult verifResult) {
		super();
		this.key = key;
		this.value = value;
		this.verifResult = verifResult;
		
		// Any other verification result, or null, leaves lookup null.
		if (verifResult != null && verifResult instanceof LookupVerificationResult) {
			this.lookup = ((LookupVerificationResult)verifResult).getLookup();
		} else {
			this.lookup = null;
		}
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public ILookup getLookup() {
		return lookup;
	}
	
}
