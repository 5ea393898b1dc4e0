/*
 * Resource configuration that maps path variable names to string values, looked up through
 * getVariable.
 */
package com.garnolor.dqc.model.environment.resources.pathvar;

import com.garnolor.dqc.resources.IResourceConfig;

public interface IPathVarConfig extends IResourceConfig {
    /**
     * Get variable
     * 
     * @param name
     * @return
     */
    String getVariable(String name);

}
