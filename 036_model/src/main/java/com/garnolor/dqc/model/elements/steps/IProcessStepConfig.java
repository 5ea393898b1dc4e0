package com.garnolor.dqc.model.elements.steps;

import com.garnolor.dqc.commons.annotations.SerializedByReflection;
import com.garnolor.dqc.model.elements.IModelElement;
import com.garnolor.dqc.model.elements.IPreLaunchValidatingCheck;
import com.garnolor.dqc.model.elements.data.IDotSourceProvider;
import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.messages.ModelMessages;

/**
 * Interface for implementation in model. This interface handles model configuration for implementations of
 * {@link IProcessStep process steps}. When graph is run in model, it must configure corresponding implementation in
 * runtime container.
 */
@SerializedByReflection
public interface IProcessStepConfig extends IModelElement {

    /**
     * @return end points defined by this implementation (all).
     */
    EndPoint[] getEndpoints();

    /**
     * @return provider for source and target dot expressions. Can be <code>null</code> (when the step doesn't use the
     *         Dot Expresions).
     */
    IDotSourceProvider getDSP();

    /**
     * Asks the step to provide an implementation of expression compiler for given expression language.
     *
     * @param castLanguage
     *            name of language
     * @return implementation of expression compiler for given language
     */
    IExpressionCompiler getCompilerFor(String castLanguage);

    /**
     * @return shortcut actions for this step. This is used, for example, in GUI. Never returns <code>null</code>.
     */
    IStepAction[] getStepActions(); 
    
    /**
     * Registers custom model check (see {@link IPreLaunchValidatingCheck}).
     * @param check model check to be registered.
     */
    public void registerPreLaunchCheck(IPreLaunchValidatingCheck check);
    
    /**
     * Run all pre-launch checks. To be called before step is created in runtime, when we need to be sure step is supported.
     * @param msgs result messages. New messages are added to this.
     * @param vc context for running validation.
     * @return result messages.
     */
    public ModelMessages runPreLaunchChecks(ModelMessages msgs, IModelValidateContext vc);    
}
