package com.garnolor.dqc.expressions.model.util.validation;

/**
 * Context for expression validation.
 *
 */
public interface IExpressionValidationContext {
    
    /**
     * Get instance of service provider for given class.
     * 
     * @param providerClass class of requested service provider
     * @param <T> class of requested service provider
     * @return instance of requested service provider
     */
    <T> T getServiceProvider(Class<? extends T> providerClass);
    
    /**
     * Add error message to selected validation context.
     * 
     * @param messageKey key of message in bundle
     * @param messageParameters message parameters
     */
    void addErrorMessage(final String messageKey, final Object... messageParameters);

}
