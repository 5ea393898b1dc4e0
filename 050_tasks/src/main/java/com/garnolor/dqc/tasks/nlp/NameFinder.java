/*
 * Configures a step that finds proper names in a text column using two binary model files, and
 * emits one output record per name found. Besides the input expression and output column inherited
 * from NlpAlgorithmBase, it adds a column that receives each name's tag. createComplexStep
 * resolves the queues attached to the in and out endpoints and passes them with this config to
 * NameFinderInstance, which loads the models.
 */
package com.garnolor.dqc.tasks.nlp;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.IMultiplicativeComplexStepConfig;
import com.garnolor.dqc.model.environment.IAlgorithmContext;

@Algorithm(largeIcon = "icons/NameFinder.large.png",
        smallIcon = "icons/NameFinder.small.png",
        category = @AlgorithmCategory(value = "category.nlp", smallIcon = "icons/category.nlp.small.png"))
public class NameFinder  extends NlpAlgorithmBase implements IMultiplicativeComplexStepConfig  {
    private String wordsModelFile;
    private String namesModelFile;
    private String nameTagColumn;

    public NameFinder() {
        super(null);
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // The in endpoint yields the queue that records are read from, and the out endpoint yields
        // the queue results are written to; NameFinderInstance receives them in that order.
        IQueueOutputEndpoint qOut = findOutQueue(this.in, epm);
        IQueueInputEndpoint qIn = findInQueue(out, epm, true);

        return new NameFinderInstance(this, qOut, qIn, context);
    }

    @Override
    public EndPoint[] getEndpoints() {return new EndPoint[]{in, out}; }

    /**
     * Path to an existing .bin model that NameFinderInstance hands to the facade as its word
     * model.
     */
    @Required
    @FileName(extension = "bin", existing = true)
    @DisplayPriority(priority = 10)
    @PropertyCategory("propertyCategory.advanced")
    public String getWordsModelFile() {
        return wordsModelFile;
    }

    public void setWordsModelFile(String wordsModelFile) {
        this.wordsModelFile = wordsModelFile;
    }

    /**
     * Path to an existing .bin model that is passed to the facade as its name model.
     */
    @Required
    @FileName(extension = "bin", existing = true)
    @DisplayPriority(priority = 20)
    @PropertyCategory(value = "classification.property.modelFiles", priority = 20)
    public String getNamesModelFile() {
        return namesModelFile;
    }

    public void setNamesModelFile(String namesModelFile) {
        this.namesModelFile = namesModelFile;
    }

    /**
     * String column that receives the tag of each name found, or null when a record yields no
     * names.
     */
    @Required
    @Column(expectedColumnTypes = {DataTypeEnum.STRING})
    @DisplayPriority(priority = 160)
    @PropertyCategory(value = "classification.property.modelFiles", priority = 20)
    public String getNameTagColumn() {
        return nameTagColumn;
    }

    public void setNameTagColumn(String nameTagColumn) {
        this.nameTagColumn = nameTagColumn;
    }
}
