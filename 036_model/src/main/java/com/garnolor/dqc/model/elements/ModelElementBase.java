package com.garnolor.dqc.model.elements;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.util.AssertUtil;

/**
 * Common implementation for every model element. It should be always base class for every model element. It implements
 * setting and holding of ID and name and other common satff to model elements (eg. connected model).
 * <p>
 * Also it implements the only one adapter {@link IModel} which is common for all elements.
 * 
 *
 */
public abstract class ModelElementBase implements IModelElement {

    /**
     * Starts null until setId is called; no uniqueness check happens here.
     */
    private String id;    

    /** Model which this element belongs to. */
    private IModel model;    

    /**
     * Order matters: reject a null model, then a locked one, then a second attach, and only then
     * record the model.
     */
    @Override
    public void onAttachedToModel(IModel model) {
        AssertUtil.assertNotNull(model, "null model?");
        model.checkUnlocked();
        AssertUtil.assertNull(this.model, "This element is already attached to a model!");
        this.model = model;
    }

    @Override
    public void onPropertiesChanged() {
        // default implementation do nothing
    }
    
    @Override
    public void onDataChanged() {
        // default implementation does nothing
    }

    @Override
    public void onDetachedFromModel() {
        // Detaching twice fails here; a locked model also refuses detachment.
        AssertUtil.assertNotNull(model, "This element is not attached to any model!");
        model.checkUnlocked();
        // Cleared only after the lock check, so a failed detach leaves the element attached.
        this.model = null;
    }

    /**
     * Final so subclasses cannot bypass the attach and detach bookkeeping.
     */
    @Override
    public final IModel getModel() {
        return model;
    }

    @Override
    @PropertyCategory(value = "propertyCategory.general", priority = 1)
    @DisplayPriority(priority = 1)
    public String getId() {
        return id;
    }

    /**
     * Takes any value, including null, and does not check that the model is unlocked.
     */
    @Override
    public void setId(String id) {
        this.id = id;
    }

    // ***********************************************************
    // *************** methods for creating adapters *************
    // ***********************************************************

    @Override
    public Object adaptTo(Class adapterType) {
        // A supertype of this class, including IModelElement, returns the element itself. IModel
        // returns the owning model, which may be null when detached. Anything else gives null.
        AssertUtil.assertNotNull(adapterType, "no adapter type");

        if (adapterType.isAssignableFrom(this.getClass())) {
            return this;
        }

        if (adapterType == IModel.class) {
            return getModel();
        }

        return null;
    }
}
