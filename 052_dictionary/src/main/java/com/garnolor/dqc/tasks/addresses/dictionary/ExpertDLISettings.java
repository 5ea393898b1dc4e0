package com.garnolor.dqc.tasks.addresses.dictionary;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.tasks.addresses.dictionary.evaluation.IProposalEvaluatorDefinition;
import com.garnolor.dqc.tasks.addresses.dictionary.evaluation.SingleComponentElementEvaluatorDefinition;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.ISearchMethodDefinition;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.SingleComponentElementSearchMethod;

/**
 * Plain settings bean for expert options; the defaults apply until the setters are called.
 */
public class ExpertDLISettings {

    /** if true approximative search should run immediatelly, if false, search should be merged with lazy approximation */
    private boolean approximativeSearchImmediately = false;
    
    /** should be used input search method */
    private ISearchMethodDefinition inputSearchMethod = new SingleComponentElementSearchMethod();
    
    /** evaluator definition */
    private IProposalEvaluatorDefinition evaluatorDefinition = new SingleComponentElementEvaluatorDefinition();

    /** if true advanced scoring is on */
    private boolean advancedScoring = false;

    /**
     * @return the approximativeSearchImmediately
     */
    public boolean isApproximativeSearchImmediately() {
        // When false, approximate search is merged with lazy approximation instead of running at
        // once.
        return approximativeSearchImmediately;
    }

    /**
     * @param approximativeSearchImmediately the approximativeSearchImmediately to set
     */
    public void setApproximativeSearchImmediately(boolean approximativeSearchImmediately) {
        this.approximativeSearchImmediately = approximativeSearchImmediately;
    }

    /**
     * @return the inputSearchMethod
     */
    @Required
    @DisplayPriority(priority = 10)
    public ISearchMethodDefinition getInputSearchMethod() {
        return inputSearchMethod;
    }

    /**
     * @param inputSearchMethod the inputSearchMethod to set
     */
    public void setInputSearchMethod(ISearchMethodDefinition inputSearchMethod) {
        this.inputSearchMethod = inputSearchMethod;
    }

    /**
     * @return the evaluatorDefinition
     */
    @DisplayPriority(priority = 20)
    public IProposalEvaluatorDefinition getEvaluatorDefinition() {
        return evaluatorDefinition;
    }

    /**
     * @param evaluatorDefinition the evaluatorDefinition to set
     */
    public void setEvaluatorDefinition(IProposalEvaluatorDefinition evaluatorDefinition) {
        this.evaluatorDefinition = evaluatorDefinition;
    }

    /**
     * @return the advancedScoring
     */
    public boolean isAdvancedScoring() {
        return advancedScoring;
    }

    /**
     * @param advancedScoring the advancedScoring to set
     */
    public void setAdvancedScoring(boolean advancedScoring) {
        this.advancedScoring = advancedScoring;
    }
}
