package com.garnolor.dqc.tasks.common.validators;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.validators.ValidatorComponentFactory.IValidatorComponent;

/**
 * Description: This is base implementation of {@link IValidatorComponent}
 * interface which provides empty implementation of all methods. It saves only
 * the one major parameter - {@link #idChar}.<br>
 */
public abstract class ValidatorComponentBase implements IValidatorComponent {
    /**
     * char ID used in patterns to denote this component.
     */
    private String idChar;

    /**
     * Constructor. Sets the {@link #idChar}.
     * 
     * @param idChar    char ID denoting this component in patterns.
     */
    protected ValidatorComponentBase(char idChar) {
        // The char becomes a one-character string because components are registered and looked up
        // by string key; a longer ID from the string constructor is never reached by
        // getComponent(char).
        this(Character.toString(idChar));
    }

    protected ValidatorComponentBase(String idChar) {
        this.idChar = idChar;
    }

    /**
     * No operation.
     *
     * @param ctx environment runtime context
     * @throws Exception if a problem occurs
     * @see IValidatorComponent#start(IProcessContext)
     */
    @Override
    public void start(IProcessContext ctx) throws Exception {
        // does nothing
    }

    /**
     * No operation.
     *
     * @throws Exception if a problem occurs
     * @see IValidatorComponent#stop()
     */
    @Override
    public void stop() throws Exception {
        // does nothing
    }

    /**
     * No matter what value is passed to it, it returns <code>false</code>.
     *
     * @param value a character to validate
     * @return <code>true</code> if character is valid, <code>false</code> otherwise
     * @see IValidatorComponent#verify(char)
     */
    @Override
    public boolean verify(char value) {
        // Any subclass that overrides only one of the two verify methods still rejects every input
        // through the other.
        return false;
    }


    /**
     * No matter what value is passed to it, it returns <code>false</code>.
     *
     * @param value a string to validate
     * @return <code>true</code> if string is valid, <code>false</code> otherwise
     * @see IValidatorComponent#verify(String)
     */
    @Override
    public boolean verify(String value) {
        // Overrides in this package route the whole string through their per-character check, so
        // both overloads normally agree.
        return false;
    }


    /**
     * Returns the {@link #idChar}.
     *
     * @return the {@link #idChar}
     * @see IValidatorComponent#getIdChar()
     */
    @Override
    public String getIdChar() {
        return idChar;
    }


    /**
     * This implementation is trivial and always returns <code>true</code>. {@link #idChar} is taken as valid.
     *
     * @param ctx  validation context providing runtime information and used to report validation results
     * @param path objects rule path
     * @return <code>true</code> if validation was passed, <code>false</code> otherwise
     * @see IValidatorComponent#validate(IValidationContext, PathContext)
     */
    @Override
    public boolean validate(IValidationContext ctx, PathContext path) {
        // Components with no configuration to check pass validation; subclasses with settings,
        // such as the lookup file, override this.
        return true;
    }


    /**
     * Sets the {@link #idChar}.
     *
     * @param idChar the {@link #idChar} to set
     */
    public void setIdChar(String idChar) {
        // A change made after registration does not move the component to a new key in the factory
        // mapping.
        this.idChar = idChar;
    }
}
