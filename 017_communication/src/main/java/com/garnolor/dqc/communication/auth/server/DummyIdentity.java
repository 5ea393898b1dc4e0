package com.garnolor.dqc.communication.auth.server;

import com.garnolor.dqc.commons.security.BaseIdentity;

/**
 * A placeholder identity named "nobody" with no attributes.
 * 
 * @see com.garnolor.dqc.commons.security
 */
public class DummyIdentity extends BaseIdentity {

	/**
	 * The name is fixed and no attribute is ever stored or returned.
	 */
	@Override
	public String getName() {
		// just something
		return "nobody";
	}
	
	@Override
	public String getAttribute(String key) {
		return null;
	}
}
