/*
 * Contract for parser pattern components: each creates runtime instances under a parent instance,
 * names itself and takes visitors so that trees of components can be walked.
 */
package com.garnolor.dqc.tasks.common.abp.parser.components;

import com.garnolor.dqc.commons.annotations.SerializedByReflection;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.IGenericComponentInstance;

@SerializedByReflection
public interface IGenericComponent {
    IGenericComponentInstance createInstance(IGenericComponentInstance parent, IProcessContext ctx);
    boolean isTrashable();
    String getName();

    String getFullDefinition();
    void accept(IGenericComponentVisitor visitor);
    
    /**
     * Callback that receives each component a walk reaches.
     */
    interface IGenericComponentVisitor {
    	void visit(IGenericComponent component);
    }
}
