/*
 * Character-level tokenizer settings: a split delimiter, an outOfVocabulary value and a string of
 * characters to filter, all held as plain strings. It is built on the TOKENIZER transformer type.
 * accept calls the visitor overload for this class, so visitor code chooses its handling by the
 * concrete type.
 */
package com.garnolor.dqc.tasks.ai.transformation.tokenization.definition;

import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.tasks.ai.transformation.FeatureTransformationVisitor;

public class CharVectorizationTransformation extends TokenizationFeatureTransformation {

    private String splitBy;
    private String outOfVocabulary;
    private String filterCharacters;

    public CharVectorizationTransformation() {
        // The word variant uses the same transformer type, so the two differ only by their Java
        // class, which is what visitor dispatch sees.
        super(PipelineDataTransformerType.TOKENIZER);
    }

    @Override
    public void accept(FeatureTransformationVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * splitBy is hidden from display here, while the word variant shows it at priority 100.
     */
    @Invisible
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
     * Replaces splitBy with an empty string only when it is null. A value that is already set is
     * kept, and the other two fields are not changed.
     */
    public void evaulate() {
        if (splitBy == null) splitBy = "";
    }
}
