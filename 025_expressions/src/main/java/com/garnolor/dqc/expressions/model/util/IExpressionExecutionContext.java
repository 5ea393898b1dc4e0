package com.garnolor.dqc.expressions.model.util;

/**
 * Additional data container for execution. This interface is necessary when expression executor needs some additional
 * data. Expression executor can use this, an expression can retrieve some extra data in the create instance phase.
 * 
 */
public interface IExpressionExecutionContext {

	/**
	 * Universal fallback value for all attributes.
	 */
	public static final IExpressionExecutionContext EMPTY = new IExpressionExecutionContext() {

		@Override
		public Object getAttribute(Class objectClass, Object identification) {
			// Every lookup returns null, so expressions created with EMPTY must work without
			// attributes or services.
			return null;
		}

		@Override
		public <T> T getServiceProvider(Class<? extends T> providerClass) {
			return null;
		}
	};

	/**
	 * Identification for return of any defined object's attribute of a defined class.
	 */
	public static final String IDENT_ANY = "*";

	/**
	 * Get object's attribute.
	 * 
	 * @param objectClass
	 *            Class of the given object.
	 * @param identification
	 *            Identifies exactly which attribute we need.
	 * @return Attributes value or null when not present.
	 */
	public <T> T getAttribute(Class<T> objectClass, Object identification);

	/**
	 * Gets a service provider of the given class.
	 * 
	 * @param providerClass
	 *            class of the provider
	 * @return provider or null when not present
	 */
	<T> T getServiceProvider(Class<? extends T> providerClass);

}
