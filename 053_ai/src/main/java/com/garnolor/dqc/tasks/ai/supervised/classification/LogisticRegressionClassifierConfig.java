/*
 * Configures a pipeline step that applies a saved logistic regression model to records. It holds
 * the feature list, the output column names and the model file path, and it owns one input and one
 * output endpoint. The output endpoint's record format is a locked copy of the input format. That
 * copy is rebuilt whenever the input format changes and whenever properties change.
 * createComplexStep resolves the two queues from the endpoint mappings and passes them, with this
 * config, to LogisticRegressionClassifierInstance, which reads the getters once while it is being
 * built.
 */
package com.garnolor.dqc.tasks.ai.supervised.classification;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IUpdateableRowFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.ai.common.validation.FeatureValidator;
import com.garnolor.dqc.tasks.ai.supervised.columns.ClassifyingFeatureConfig;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;

@Algorithm(
        category = @AlgorithmCategory("category.ai")
)
@DisplayName("com.garnolor.dqc.tasks.ai.regression.logisticRegression.classifier.name")
public class LogisticRegressionClassifierConfig extends ComplexStepConfigBase implements IValidatedConfigElement {

    /**
     * Starts as the shared EMPTY array rather than null, so validate and the instance's
     * Arrays.stream over it work before any setter call; passing null to the setter removes that
     * guarantee.
     */
    private ClassifyingFeatureConfig[] featureConfigs = ClassifyingFeatureConfig.EMPTY;
    private String outClassificationColumn;
    private String outProbabilityColumn;
    private String outVectorColumn;
    private String modelFile;


    /**
     * Both endpoints are created once per config; only "in" drives formats, and "out" always
     * receives a format derived from it in refreshFormat.
     */
    private final EndPoint in = new EndPoint(this, "in", true, false, 1);
    private final EndPoint out = new EndPoint(this, "out", false, false, 1);

    /**
     * The listener is registered before the first onPropertiesChanged call, so "out" gets an
     * initial format right away and then follows every later change of the input format.
     */
    public LogisticRegressionClassifierConfig() {
        super(null);
        in.addRecordFormatListener((oldF, newF) -> refreshFormat(in.getRecordFormat()));
        onPropertiesChanged();
    }

    @Override
    public void onPropertiesChanged() {
        super.onPropertiesChanged();

        // Runs after the superclass handling so the output format is rebuilt from the input
        // format's current state on every property change.
        refreshFormat(in.getRecordFormat());
    }

    /**
     * The step reads from the queue feeding its "in" endpoint and writes to the queue behind
     * "out"; the instance built here does all the work, so this must only be called once the
     * endpoints are mapped.
     */
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        IQueueOutputEndpoint inEp = findOutQueue(in, epm);
        IQueueInputEndpoint outEp = findInQueue(out, epm, true);
        return new LogisticRegressionClassifierInstance(inEp, outEp, this, context);
    }

    public EndPoint[] getEndpoints() {
        return new EndPoint[]{in, out};
    }

    /**
     * The instance reads the source and target endpoints' record formats to build its column
     * bindings and column copier, so these must return the same endpoints that refreshFormat keeps
     * in sync.
     */
    public EndPoint getSourceEndpoint() {
        return in;
    }

    public EndPoint getTargetEndpoint() {
        return out;
    }

    /**
     * Only uniqueness of feature names is checked here; whether the features match those the model
     * was trained with is checked later, when the instance loads the model file.
     */
    public void validate(IValidationContext ctx, PathContext path) {
        FeatureValidator.validateUniqueFeatureName(featureConfigs, ctx, path);
    }

    /**
     * A null input format yields an empty StandardRecordFormat, so "out" is never left without a
     * format. A non-null format must implement IUpdateableRowFormat or the cast fails. The copy,
     * not the input format itself, is locked and set on "out", so the two endpoints never share
     * one mutable format.
     */
    private void refreshFormat(IRecordFormat fmt) {

        IRecordFormat format;

        if (fmt != null) {
            format = ((IUpdateableRowFormat) fmt).createCopy(true);
        } else {
            format = new StandardRecordFormat();
        }

        ((IUpdateableRowFormat) format).lock();
        out.setRecordFormat(format);
    }

    /**
     * Display priorities 100 to 500 order the five properties; features, classification column and
     * model file are marked required, while the probability and vector columns may be left unset.
     */
    @Required
    @DisplayPriority(priority = 100)
    @Expanded(expandInTree = true)
    public ClassifyingFeatureConfig[] getFeatureConfigs() {
        return featureConfigs;
    }

    public void setFeatureConfigs(ClassifyingFeatureConfig[] featureConfigs) {
        this.featureConfigs = featureConfigs;
    }

    @Required
    @Column
    @DisplayPriority(priority = 200)
    public String getOutClassificationColumn() {
        return outClassificationColumn;
    }

    public void setOutClassificationColumn(String outClassificationColumn) {
        this.outClassificationColumn = outClassificationColumn;
    }

    /**
     * Expected to be a FLOAT column; the instance writes a probability here only when a binding
     * for it was created.
     */
    @Column(expectedColumnTypes = DataTypeEnum.FLOAT)
    @DisplayPriority(priority = 300)
    public String getOutProbabilityColumn() {
        return outProbabilityColumn;
    }

    public void setOutProbabilityColumn(String outProbabilityColumn) {
        this.outProbabilityColumn = outProbabilityColumn;
    }

    /**
     * Expected to be a STRING column because the instance writes the feature vector as text.
     */
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @DisplayPriority(priority = 400)
    public String getOutVectorColumn() {
        return outVectorColumn;
    }

    public void setOutVectorColumn(String outVectorColumn) {
        this.outVectorColumn = outVectorColumn;
    }

    @Required
    @DisplayPriority(priority = 500)
    @FileName
    public String getModelFile() {
        return modelFile;
    }

    public void setModelFile(String modelFile) {
        this.modelFile = modelFile;
    }
}
