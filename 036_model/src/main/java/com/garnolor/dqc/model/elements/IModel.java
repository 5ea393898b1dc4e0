package com.garnolor.dqc.model.elements;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.elements.connections.IDataConnectionConfig;
import com.garnolor.dqc.model.elements.steps.IComponentStepConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.internal.modelimpl.performance.PerformanceSettingsProvider;
import com.garnolor.dqc.model.messages.ModelMessages;

import java.io.File;

/**
 * Main model class. It holds all components and provides services like components manipulation, validation, geting
 * model... Its instances are made through single function {@link ModelManager#createModel()}.
 *
 */
public interface IModel {

    /**
     * @return new empty instance of model.
     */
    public IModel createEmptyModel();

    /**
     * Steps are returned as references, not as the step configs themselves.
     */
    public IStepReference[] getSteps();

    public IDataConnectionConfig[] getConnections();

    /**
     * Modifying methods are expected to fail after lock(); see checkUnlocked().
     */
    public void addConnection(IDataConnectionConfig connection);

    public void removeConnection(IDataConnectionConfig connection);

    /**
     * Returns the reference created for the added step; later removal takes that reference, not
     * the config.
     */
    public IStepReference addStep(IProcessStepConfig component);

    public void removeStep(IStepReference step);

	/**
	 * Validates this model element. Returns any structural problems with this
	 * model element.
	 * 
	 * @param valCtx validation context
	 * @return result of this validation
	 * @see #validate()
	 */
    public ModelMessages validate(IModelValidateContext valCtx);

	/**
	 * Validates this model element. Returns any structural problems with this
	 * model element.
	 * <p>
	 * 
	 * @return result of this validation as a string
	 * @see #validate(IModelValidateContext)
	 */
    public ModelMessages validate();

    /**
     * Locks model for modifications. Must be called before executing or converting model.
     * <p>
     * Calling any modification method after lock is called throws exception of class {@link ModelLockedException}.
     */
    public void lock();

    /**
     * Checks whether model is lock and throws {@link ModelLockedException} if so. It should be called before any
     * modification of model.
     */
    public void checkUnlocked();

    /**
     * @return model context of this model.
     */
    public IModelContext getModelContext();

    /**
     * Maps a step config back to its reference within this model.
     */
    public IStepReference getReference(IProcessStepConfig component);

    /**
     * @return the ID of this model.
     */
    public String getId();

    /**
     * Set model id and path if any. May throw exception of class {@link IllegalStateException} if model is locked.
     * 
     * @param id
     * @param path
     */
    public void setId(String id, File path);

    /**
     * Takes the message collection and returns a ModelMessages; callers should use the returned
     * value.
     */
    public ModelMessages runPreLaunchChecks(IModelValidateContext validationContext, ModelMessages messages);

    /**
     * Checks that there isn't any step from which some output can reach an input of itself.
     * 
     * @throws CycleInModelDetectedException
     *             if a cycle is detected
     */
    public void checkCycles() throws CycleInModelDetectedException;

	/**
	 * Gets the component specified by the path. Path must specify the component
	 * uniquely.
	 * 
	 * @param ids
	 *            path to the component to get
	 * @return the component specified by the path or {@code null} if such component
	 *         does not exist
	 */
    public IComponentStepConfig getComponent(String[] ids);
    
    /**
     * Built per call from the number of running sessions; the logger receives its diagnostics.
     */
    public PerformanceSettingsProvider createPerformanceSettingsProvider(int runningSessionCount, ILogger logger);
}
