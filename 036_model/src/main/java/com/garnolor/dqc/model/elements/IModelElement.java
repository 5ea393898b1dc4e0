package com.garnolor.dqc.model.elements;

import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.messages.INamedElement;
import com.garnolor.dqc.model.messages.ModelMessages;

/**
 * Base interface for every model element.
 * 
 * All model elements must have its ID and name. Element is validatable. You can
 * get a reference to model holding this element. You validate this element. you
 * get adapter for this element. ID must be unique in scope of one model.
 * <p>
 * 
 * There are also two callbacks, which must be triggered by code manipulating
 * the instance, when corresponding events occur. This allows the element to
 * perform some work needed to maintain consistency.
 */
public interface IModelElement extends INamedElement {

	/**
	 * Validates this model element. Returns any structural problems with this model
	 * element.
	 * <p>
	 * Validation process runs several steps calling {@link Validatable#validate(IModelValidateContext)} methods of all
	 * content elements.
	 * 
	 * @param validationContext
	 *            validation context
	 * @return result of this validation
	 */
	public ModelMessages validateElement(IModelValidateContext validationContext);

	/**
	 * Called after instance state is changed. All relevant actions must be performed
	 * to maintain instance consistency (e.g. properties connections, listeners,
	 * bindings etc.).
	 * <p>
	 * Must be called after deep reflection is run on this instance and all
	 * non-model elements.
	 * <p>
	 * Default implementation does nothing.
	 */
	public void onPropertiesChanged();

	/**
	 * Called after model element is attached to model.
	 */
	public void onAttachedToModel(IModel model);

	/**
	 * Called when model element is going detach from model.
	 */
	public void onDetachedFromModel();
	
	/**
	 * Paired with onPropertiesChanged as a callback the manipulating code must trigger.
	 */
	public void onDataChanged();

	/**
	 * Gets the owning model of this element.
	 * 
	 * @return owning model; {@code null} if this element is not yet placed in a model
	 */
	public IModel getModel();

	/**
	 * Sets ID of this model element. It must be unique in scope of one model.
	 * 
	 * @param id new ID of this model element
	 */
	public void setId(String id);
	
	/**
	 * Returns null when the element cannot adapt to the requested type.
	 */
	public Object adaptTo(Class adapterType);
}
