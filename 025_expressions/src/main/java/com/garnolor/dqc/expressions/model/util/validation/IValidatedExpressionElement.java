package com.garnolor.dqc.expressions.model.util.validation;

/**
 * Expression element that could be validated.
 * 
 *
 */
public interface IValidatedExpressionElement {

    /**
     * Empty validation context. Use it only in case when you are sure that nothing will ask for service provider.
     */
    IExpressionValidationContext EMPTY = new IExpressionValidationContext() {

        @Override
        public <T> T getServiceProvider(final Class<? extends T> providerClass) {
            // Returns null for every class, so callers that ask this context for a provider get
            // null instead of an instance.
            return null;
        }

        // Discards errors, so validation against this context cannot report failures.
        @Override
        public void addErrorMessage(final String messageKey, final Object[] messageParameters) {

        }
    };

    /**
     * Validate current element.
     * 
     * @param validationContext context for validation
     */
    void validate(final IExpressionValidationContext validationContext);

}
