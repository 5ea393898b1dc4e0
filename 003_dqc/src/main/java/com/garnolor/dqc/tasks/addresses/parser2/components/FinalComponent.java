/*
 * Ends a pattern. It succeeds only when the context has no tokens left, and then seeds the context
 * with a new empty ParsedAddressInfo result carrying ctx.numberOfApproxMatchesAllowed. Earlier
 * components write into that result after their ctx.extend call returns true. The component is
 * also its own creator and hands out the same instance each time.
 */
package com.garnolor.dqc.tasks.addresses.parser2.components;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.model.ParsedAddressInfo;
import com.garnolor.dqc.tasks.addresses.parser2.AddressInfoResult;
import com.garnolor.dqc.tasks.addresses.parser2.Context;
import com.garnolor.dqc.tasks.addresses.parser2.components.config.IAddressComponentCreator;

public class FinalComponent extends AddressComponentBase implements IAddressComponentCreator {

	public FinalComponent() {
		super(false);
	}

	@Override
	public boolean parse(Context ctx) {
		if (ctx.isAtTheEnd()) {
			ctx.setResult(new AddressInfoResult(new ParsedAddressInfo(), ctx.numberOfApproxMatchesAllowed));
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return "<FINAL>";
	}

	public AddressComponentBase createInstance(IProcessContext ctx) {
		return this;
	}
}
