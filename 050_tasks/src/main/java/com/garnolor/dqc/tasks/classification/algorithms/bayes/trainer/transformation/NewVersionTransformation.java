/*
 * Holds the switches that decide how the Bayes trainer transforms frequencies and weights; the
 * transformation phases read them through getters on the instance the context supplies. In the
 * code shown, TfIdfTransformation reads the log and idf switches and WeightComputation reads the
 * complement switch. Every setter except setNewVersion carries category, display-name and
 * display-priority annotations that place it in one property category, ordered log, idf, norm,
 * complement, then weight norm.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.transformation;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyCategory;

public class NewVersionTransformation {

    // current default
    public static final NewVersionTransformation DEFAULT = new NewVersionTransformation();

    /**
     * Starts off, unlike every other switch here, which starts on.
     */
    private boolean newVersion = false;

    /**
     * When on, TfIdfTransformation passes each raw count through a log transformation instead of
     * leaving it unchanged.
     */
    private boolean transformFrequencyLog = true;
    /**
     * When on, each per-document value of a feature is multiplied by that feature's idf before it
     * is written.
     */
    private boolean transformFrequencyIdf = true;
    private boolean transformFrequencyNorm = true;

    private boolean transformWeightNorm = true;

    /**
     * When on, WeightComputation uses the complement form, counting occurrences outside the
     * category instead of inside it.
     */
    private boolean complement = true;

    public void setNewVersion(final boolean newVersion) {
        this.newVersion = newVersion;
    }

    public boolean isNewVersion() {
        return newVersion;
    }

    public boolean isTransformFrequencyLog() {
        return transformFrequencyLog;
    }

    @PropertyCategory(value = "label.category.naiveBayes.newVersion", priority = 500)
    @DisplayName("label.property.naiveBayes.transformFrequencyLog")
    @DisplayPriority(priority = 10)
    public void setTransformFrequencyLog(final boolean transformFrequencyLog) {
        this.transformFrequencyLog = transformFrequencyLog;
    }

    public boolean isTransformFrequencyIdf() {
        return transformFrequencyIdf;
    }

    @PropertyCategory(value = "label.category.naiveBayes.newVersion", priority = 500)
    @DisplayName("label.property.naiveBayes.transformFrequencyIdf")
    @DisplayPriority(priority = 15)
    public void setTransformFrequencyIdf(final boolean transformFrequencyIdf) {
        this.transformFrequencyIdf = transformFrequencyIdf;
    }

    public boolean isTransformFrequencyNorm() {
        return transformFrequencyNorm;
    }

    @PropertyCategory(value = "label.category.naiveBayes.newVersion", priority = 500)
    @DisplayName("label.property.naiveBayes.transformFrequencyNorm")
    @DisplayPriority(priority = 20)
    public void setTransformFrequencyNorm(final boolean transformFrequencyNorm) {
        this.transformFrequencyNorm = transformFrequencyNorm;
    }

    public boolean isTransformWeightNorm() {
        return transformWeightNorm;
    }

    @PropertyCategory(value = "label.category.naiveBayes.newVersion", priority = 500)
    @DisplayName("label.property.naiveBayes.transformWeightNorm")
    @DisplayPriority(priority = 30)
    public void setTransformWeightNorm(final boolean transformWeightNorm) {
        this.transformWeightNorm = transformWeightNorm;
    }

    public boolean isComplement() {
        return complement;
    }

    @PropertyCategory(value = "label.category.naiveBayes.newVersion", priority = 500)
    @DisplayName("label.property.naiveBayes.complement")
    @DisplayPriority(priority = 22)
    public void setComplement(final boolean complement) {
        this.complement = complement;
    }
}
