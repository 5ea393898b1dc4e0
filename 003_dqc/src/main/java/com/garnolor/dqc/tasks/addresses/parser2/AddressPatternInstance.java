/*
 * Holds one compiled rule's sequence of components and runs it against the shared Context.
 */
package com.garnolor.dqc.tasks.addresses.parser2;

import com.garnolor.dqc.tasks.addresses.model.IAddressComponentVerifier;
import com.garnolor.dqc.tasks.addresses.model.ParsedAddressInfo;
import com.garnolor.dqc.tasks.addresses.parser2.components.AddressComponentBase;

public class AddressPatternInstance {
	private final String ruleName;
	private final AddressComponentBase[] components;

	public AddressPatternInstance(String ruleName, AddressComponentBase[] components) {
		this.ruleName = ruleName;
		this.components = components;
	}
	
	public AddressComponentBase[] getComponents() {
		return components;
	}
	
	/**
	 * Resets the context to this pattern and extends from its first component. A result is
	 * returned only when extension succeeds and a result is stored. The rule name and the
	 * approximate-match count are then written into it: with an allowance of 3 and 1 step left,
	 * the count is 2.
	 */
	public ParsedAddressInfo parse(String address, IAddressComponentVerifier acv, Context context) {
	    context.setPatternAndReset(this);
	    if (context.extend()) {
	        AddressInfoResult r = context.getResult();
	        if (r != null) {
                r.ai.setRuleName(ruleName);
                r.ai.setNumApproxMatches(context.numberOfApproxMatchesAllowed - r.approxStepsLeft);
                return r.ai;
	        }
	    }
	    return null;
	}
}
