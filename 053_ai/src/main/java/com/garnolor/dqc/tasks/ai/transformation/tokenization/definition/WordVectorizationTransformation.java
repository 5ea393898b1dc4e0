/*
 * Word-level tokenizer settings with the same three string fields as the character variant, all
 * shown in priority order from 100 to 300. TokenizerFeatureTrainerConfig creates this class as its
 * default vectorizer. accept routes an instance to the visitor overload for this class.
 */
package com.garnolor.dqc.tasks.ai.transformation.tokenization.definition;

import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.tasks.ai.transformation.FeatureTransformationVisitor;

public class WordVectorizationTransformation extends TokenizationFeatureTransformation {

    private String splitBy;
    private String outOfVocabulary;
    private String filterCharacters;

    public WordVectorizationTransformation() {
        super(PipelineDataTransformerType.TOKENIZER);
    }

    @Override
    public void accept(FeatureTransformationVisitor visitor) {
        visitor.visit(this);
    }

    @DisplayPriority(priority = 100)
    public String getSplitBy() {
        return splitBy;
    }

    public void setSplitBy(String splitBy) {
        this.splitBy = splitBy;
    }

    @DisplayPriority(priority = 200)
    public String getoutOfVocabulary() {
        return outOfVocabulary;
    }

    public void setoutOfVocabulary(String outOfVocabulary) {
        this.outOfVocabulary = outOfVocabulary;
    }

    @DisplayPriority(priority = 300)
    public String getFilterCharacters() {
        return filterCharacters;
    }

    public void setFilterCharacters(String filterCharacters) {
        this.filterCharacters = filterCharacters;
    }

    /**
     * Sets splitBy to a single space only when it is null. For example, null becomes " " while ","
     * stays ","; until this method or the setter runs, getSplitBy returns null.
     */
    public void evaluate() {
        if (splitBy == null) splitBy = " ";
    }
}
