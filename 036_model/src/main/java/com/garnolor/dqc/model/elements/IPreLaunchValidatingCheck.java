package com.garnolor.dqc.model.elements;

import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.messages.ModelMessages;

/**
 * Interface for checks run before model validation and launch.
 */
public interface IPreLaunchValidatingCheck {
    
    /**
     * If overloaded, called immediately before model is launched. This is run for non-local models.
     */
    public void run(ModelMessages messages, IModelValidateContext context);    
    
}
