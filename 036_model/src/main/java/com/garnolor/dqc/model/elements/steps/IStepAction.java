package com.garnolor.dqc.model.elements.steps;

/**
 * Action linked to given {@link IProcessStepConfig} which is presented as shortcut.
 * Normally this is used to create new endpoints, based on existing one (eg. add pass rule on filter etc).
 * 
 */
public interface IStepAction {
    
    /**
     * Runs the action. Action can access step configs and do the work directly on them.
     * @param param
     *          parameter. This depends on implementation of action. Parameter object should be created by corresponding action, so the right implementation should be known. ({@link #newConfigObject()})
     * @param steps
     *          process steps the action works with
     * @return result of the action
     */
    public Object run(Object param, IProcessStep[] steps);
    
    /**
     * @return key for locale label (shortcut text)
     */
    public String getLabelKey();
    
    /**
     * @return key for locale description (tool tip, description in menu)
     */
    public String getDescriptionKey();

    /**
     * Creates new config object for this action. Config object will be filled by caller and than passed to
     * {@link #run(Object, IProcessStep[])} method.
     * 
     * @return new object for config. This object allows free definition of parameters for {@link #run(Object, IProcessStep[])}.
     */
    public Object newConfigObject();
    
    /**
     * @return null or id of the action
     * @see #newConfigObject()
     */
    public String getId();
}
