/*
 * Holds the length limit and zero flag that number components such as EvidenceLRN read directly as
 * protected fields. NumberSettings bundles the same two values so configuration code can build
 * them once. The second constructor copies them into these fields.
 */
package com.garnolor.dqc.tasks.addresses.parser2.components;

public abstract class NumberComponentBase extends AddressComponentBase {

	protected int maxLength;
	protected boolean acceptZero;

    protected NumberComponentBase(boolean isMatchRequired, int maxLength, boolean acceptZero) {
		super(isMatchRequired);
		this.maxLength = maxLength;
		this.acceptZero = acceptZero;
	}
    
    public NumberComponentBase(boolean isMatchRequired, NumberSettings settings) {
		this(isMatchRequired, settings.maxLength, settings.acceptZero);
		
	}

	public static class NumberSettings {

		/** Maximum length of number */
		private int maxLength;
		/** Whether zero is accepted */
		private boolean acceptZero;

		public NumberSettings(int maxLength, boolean acceptZero) {
			this.maxLength = maxLength;
			this.acceptZero = acceptZero;
		}

	}
	
}
