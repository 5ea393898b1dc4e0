/*
 * Extends the NLP step configuration with one required path to an existing .bin model, shared by
 * tokenizer-style steps that split input text into pieces.
 */
package com.garnolor.dqc.tasks.nlp;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IMultiplicativeComplexStepConfig;

public abstract class NlpTokenizerBase extends NlpAlgorithmBase implements IMultiplicativeComplexStepConfig  {
    private String modelFile;

    public NlpTokenizerBase() {
        super(null);
    }

    @Override
    public EndPoint[] getEndpoints() {return new EndPoint[]{in, out}; }

    /**
     * Resolved through the process file system by NlpTokenizerBaseInstance when an instance is
     * built.
     */
    @Required
    @FileName(extension = "bin", existing = true)
    @DisplayPriority(priority = 10)
    @PropertyCategory("propertyCategory.parameters")
    public String getModelFile() {
        return modelFile;
    }

    public void setModelFile(String ModelFile) {
        this.modelFile = ModelFile;
    }
}
