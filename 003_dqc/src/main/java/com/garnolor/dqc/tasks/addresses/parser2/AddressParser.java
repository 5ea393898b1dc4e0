/*
 * Runs every pattern instance, in array order, against one input row and collects each non-null
 * parse as a proposal. A single Context holds the row's tokens, the verifier and the approximation
 * allowance, and all patterns share it; each pattern resets it before it parses. Call the verifier
 * and allowance setters before getAddressProposals, or parsing runs with a null verifier and an
 * allowance of zero.
 */
package com.garnolor.dqc.tasks.addresses.parser2;

import com.garnolor.dqc.tasks.addresses.model.IAddressComponentVerifier;
import com.garnolor.dqc.tasks.addresses.model.IAddressParser;
import com.garnolor.dqc.tasks.addresses.model.ParsedAddressInfo;

import java.util.ArrayList;
import java.util.List;

public class AddressParser implements IAddressParser {
	private final AddressPatternInstance[] patternInstances;
	private IAddressComponentVerifier av;
	private int numberOfApproxMatchesAllowed;
	
	public AddressParser(AddressPatternInstance[] patternInstances) {
		this.patternInstances = patternInstances;
	}
	
	@Override
	public ParsedAddressInfo[] getAddressProposals(String row) {
		List<ParsedAddressInfo> out = new ArrayList<ParsedAddressInfo>(patternInstances.length); 
		Context context = new Context(row, av, numberOfApproxMatchesAllowed);
		for (int i=0; i<patternInstances.length; i++) {
			ParsedAddressInfo ad = patternInstances[i].parse(row, av, context);
			if (ad != null) out.add(ad);
		}
			
		return out.toArray(new ParsedAddressInfo[out.size()]);
	}
	
	@Override
	public void setNumberOfApproxMatchesAllowed(int n) {
		this.numberOfApproxMatchesAllowed = n;
	}
	
	@Override
	public void setAddressComponentVerifier(IAddressComponentVerifier verifier) {
		this.av = verifier;
	}
	
}
