package com.garnolor.dqc.model.validation;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.Tuple;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.messages.INamedElement;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.filters.AcceptAllElementFilter;
import com.garnolor.dqc.model.validation.filters.AcceptAllValidatorFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * Validation context.
 */
public class ValidationContext implements IValidationContext {

	/** Storage (list) for validation messages. */
	private final ModelMessages msgs;

	/** Element being validated. */
	private final INamedElement element;

	/** Context for validation. */
	private final IModelValidateContext validateContext;

	/** Filter which elements will be validated. */
	private final IValidationElementFilter elementFilter;

	/** Filter which validators will be executed. */
	private final IValidatorFilter validatorFilter;

    /** Attributes assigned to the context. */
    private final Map<Tuple, Object> attributes = new HashMap<Tuple, Object>();

	/**
	 * Creates validation context.
	 * 
	 * @param msgs  storage for validation messages
	 * @param element  element being validated (can be <code>null</code>)
	 * @param validateContext  validation context
	 * @param elementFilter  filter which elements can be validated
	 * @param validatorFilter  filter which validators will be executed
	 */
	public ValidationContext(ModelMessages msgs, INamedElement element, IModelValidateContext validateContext,
			IValidationElementFilter elementFilter, IValidatorFilter validatorFilter) {

		this.msgs = msgs;
		this.element = element;
		this.validateContext = validateContext;
		// Null filters are replaced with accept-all filters, so callers of getElementFilter() and
		// getValidatorFilter() never receive null.
		this.elementFilter = ObjectUtils.nvl(elementFilter, AcceptAllElementFilter.getInstance());
		this.validatorFilter = ObjectUtils.nvl(validatorFilter, AcceptAllValidatorFilter.getInstance());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garnolor.dqc.model.validation.IValidationContext#getElement()
	 */
	public INamedElement getElement() {

		return element;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garnolor.dqc.model.validation.IValidationContext#addMessage(com.garnolor.dqc.model.messages.Severity,
	 * java.lang.String, java.lang.Object[],
	 * java.lang.String)
	 */
	public void addMessage(Severity severity, String msgKey, Object[] params, String path) {

		// Every message is attributed to the element this context was created with, which may be
		// null.
		msgs.addMessage(new ModelMessage(element, path, severity, msgKey, params));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garnolor.dqc.model.validation.IValidationContext#addMessage(com.garnolor.dqc.model.messages.Severity,
	 * java.lang.String, java.lang.Object[],
	 * com.garnolor.dqc.model.validation.PathContext)
	 */
	public void addMessage(Severity severity, String msgKey, Object[] params, PathContext path) {

		// A null path context is passed on as a null path string rather than "/".
		String pathStr = path != null ? path.getPath() : null;
		addMessage(severity, msgKey, params, pathStr);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garnolor.dqc.model.validation.IValidationContext#getMessages()
	 */
	public ModelMessages getMessages() {

		return msgs;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garnolor.dqc.model.validation.IValidationContext#getValidateContext()
	 */
	public IModelValidateContext getValidateContext() {

		return validateContext;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garnolor.dqc.model.validation.IValidationContext#getElementFilter()
	 */
	public IValidationElementFilter getElementFilter() {

		return elementFilter;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garnolor.dqc.model.validation.IValidationContext#getValidatorFilter()
	 */
	public IValidatorFilter getValidatorFilter() {

		return validatorFilter;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garnolor.dqc.model.validation.IValidationContext#evaluate(java.lang.Object,
	 * com.garnolor.dqc.commons.util.reflect.PropertyDescriptor)
	 */
	public IEvaluationResult evaluate(Object value, PropertyDescriptor pd) {

		// This base context does no evaluation: it returns the value unchanged as a successful
		// static result.
		return new EvaluationResult(value, true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garnolor.dqc.model.validation.IValidationContext#setAttribute(java.lang.Class, java.lang.String, java.lang.Object)
	 */
	public <T> T setAttribute(Class<T> classifier, String attrName, Object value) {

        AssertUtil.assertNotNull(classifier, "no class specified");
        // Attributes are keyed by the classifier together with the name, so the same name under
        // two classes holds two values; a null name is a valid key.
        return (T) attributes.put(new Tuple(classifier, attrName), value);
	}
    
    /*
     * (non-Javadoc)
     * 
     * @see com.garnolor.dqc.model.validation.IValidationContext#getAttribute(java.lang.Class, java.lang.String)
     */
    public <T> T getAttribute(Class<T> classifier, String attrName) {

        AssertUtil.assertNotNull(classifier, "no class specified");
        // The cast is unchecked; a value stored with a type that does not match the classifier
        // surfaces as a ClassCastException at the caller's assignment.
        return (T) attributes.get(new Tuple(classifier, attrName));
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.garnolor.dqc.model.validation.IValidationContext#getAttribute(java.lang.Class, java.lang.String, Object)
     */
    public <T> T getAttribute(Class<T> classifier, String attrName, T defaultValue) {

    	T value = getAttribute(classifier, attrName);
        // A stored null cannot be told apart from an absent attribute; both yield the default.
        return value != null ? value : defaultValue;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garnolor.dqc.model.validation.IValidationContext#getAdapter(java.lang.Class)
     */
    public <T> T getAdapter(Class<T> clazz) {

        // Only this context itself can be returned as an adapter, when its class is the requested
        // type or a subtype of it.
        if (clazz.isAssignableFrom(getClass())) {
            return (T) this;
        } else {
            return null;
        }
    }
}
