package com.garnolor.dqc.model.validation;

import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.messages.INamedElement;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.messages.Severity;

/**
 * Context used to validate component in model.
 */
public interface IValidationContext {

	/**
	 * Element of being validate.
	 * 
	 * @return element (can be <code>null</code>)
	 */
	INamedElement getElement();

	/**
	 * Adds message to the list of messages.
	 * 
	 * @param severity  message severity
	 * @param msgKey  message key
	 * @param params  message parameters
	 * @param path  path in the element
	 */
	void addMessage(Severity severity, String msgKey, Object[] params, String path);

	/**
	 * Adds message to the list of messages.
	 * 
	 * @param severity  message severity
	 * @param msgKey  message key
	 * @param params  message parameters
	 * @param  path context of the validation
	 */
	void addMessage(Severity severity, String msgKey, Object[] params, PathContext path);

	/**
	 * Messages created during the validation.
	 * 
	 * @return messages
	 */
	ModelMessages getMessages();

	/**
	 * Context used during validation process, can be <code>null</code> if no info is needed.
	 * 
	 * @return context used during validation process
	 */
	IModelValidateContext getValidateContext();

	/**
	 * Filter which specifies which elements will be validated.
	 * 
	 * @return element filter
	 */
	IValidationElementFilter getElementFilter();

	/**
	 * Filter which specifies which validators will be executed.
	 * 
	 * @return validator filter
	 */
	IValidatorFilter getValidatorFilter();

	/**
	 * Evaluates value against property descriptor.
	 * 
	 * @param value value to be evaluated
	 * @param propertyDescriptor property descriptor where evaluated element lives
	 * @return result of evaluation
	 */
	IEvaluationResult evaluate(Object value, PropertyDescriptor propertyDescriptor);

	/**
	 * Sets the value of attribute for given class.
	 * 
	 * The purpose of this method is to allow to attach an arbitrary metadata to the context,
	 * so that it can be, for example, retrieved by the validators.
	 * 
	 * @param <T>  type of attribute
	 * @param classifier  classifier for the atribute
	 * @param attrName  name of the attribute
	 * @param value  value to be set for the attribute
	 * @return previous value of the attribute
	 */
	<T> T setAttribute(Class<T> classifier, String attrName, Object value);
	
	/**
	 * Gets the value of the attribute for given class.
	 * 
	 * @param <T>  type of attribute
	 * @param classifier  classifier for the atribute
	 * @param attrName  name of the attribute
	 * @return  value of the attribute
	 */
	<T> T getAttribute(Class<T> classifier, String attrName);
	
	/**
	 * Gets the value of the attribute for given class or a default value.
	 * 
	 * @param <T>  type of attribute
	 * @param classifier  classifier for the atribute
	 * @param attrName  name of the attribute
	 * @param defaultValue  default vallue to be returned if there is no value for the given key
	 * @return  value of the attribute
	 */
	<T> T getAttribute(Class<T> classifier, String attrName, T defaultValue);

    /**
     * Gets the adapter for provided class.
     *
     * @param <T>  type of the adapter
     * @param clazz  class to be resolved
     * @return adapter or <code>null</code>
     */
    <T> T getAdapter(Class<T> clazz);
}
