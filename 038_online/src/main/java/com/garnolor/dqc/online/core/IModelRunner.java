/*
 * Contract for a runner that executes a runtime model per request context, exposes that model
 * along with a name and numeric id, and can be disposed.
 */
package com.garnolor.dqc.online.core;

import com.garnolor.dqc.model.environment.IRequestContext;
import com.garnolor.dqc.processor.internal.runner.RuntimeModel;

public interface IModelRunner {

    public void run(IRequestContext requestContext) throws Exception;
    
    public RuntimeModel getRuntimeModel();
    
    public String getName();
    
    public void dispose();
    
    public int getRunnerId();
}
