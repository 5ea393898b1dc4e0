/*
 * Empty abstract base for component instances, adding nothing to IGenericComponentInstance.
 */
package com.garnolor.dqc.tasks.common.abp.parser.components;

import com.garnolor.dqc.tasks.common.abp.parserGeneric.IGenericComponentInstance;

public abstract class ComponentInstanceBase implements IGenericComponentInstance {
    
    
}
