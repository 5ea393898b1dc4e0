/*
 * Holds the settings of a step that scores records with an already trained linear regression
 * model: feature mappings, the column that receives the prediction, an optional column for the
 * vector text, and the model file path. The step has one input and one output endpoint, and the
 * output format is rebuilt as a locked copy of the input format whenever the input format or the
 * properties change. createComplexStep resolves the queues bound to both endpoints and passes
 * them, with this config, to LinearRegressionClassifierInstance, which reads the getters below.
 * validate hands the feature array to FeatureValidator.
 */
package com.garnolor.dqc.tasks.ai.supervised.regression;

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

/**
 * Linear regression classifier config.
 */
@Algorithm(category = @AlgorithmCategory("category.ai"))
@DisplayName("com.garnolor.dqc.tasks.ai.regression.linearRegression.classifier.name")
public class LinearRegressionClassifierConfig extends ComplexStepConfigBase implements IValidatedConfigElement {

    /** Features. */
    private ClassifyingFeatureConfig[] featureConfigs = ClassifyingFeatureConfig.EMPTY;
    /** Output regression column. */
    private String outRegressionColumn;
    /** Output vector column. */
    private String outVectorColumn;

    /** Model definition file. */
    private String modelFile;

    /** Input end point. */
    private final EndPoint in = new EndPoint(this, "in", true, false, 1);

    /** Output end point. */
    private final EndPoint out = new EndPoint(this, "out", false, false, 1);

    /**
     * Constructor.
     */
    public LinearRegressionClassifierConfig() {
        super(null);
        // The listener ignores both of its format arguments and rereads the input endpoint's
        // current format. Any later change of the input format therefore also rebuilds the output
        // format.
        in.addRecordFormatListener((oldFormat, newFormat) -> refreshFormat(in.getRecordFormat()));
        // Run once here so the output endpoint has a format from the start. With no input format
        // yet, this is an empty StandardRecordFormat.
        onPropertiesChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPropertiesChanged() {
        // The base class handles its own properties first. The output format is then rebuilt from
        // whatever the input endpoint holds now.
        super.onPropertiesChanged();
        refreshFormat(in.getRecordFormat());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // The step reads from the queue attached to its "in" endpoint, so that endpoint maps to
        // the queue's output side. The "out" endpoint maps to an input side.
        IQueueOutputEndpoint inEp = findOutQueue(in, epm);
        IQueueInputEndpoint outEp = findInQueue(out, epm, true);

        // Building the instance reads the model file, so a missing or unreadable file fails here
        // with the exception declared by this method.
        return new LinearRegressionClassifierInstance(inEp, outEp, this, context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EndPoint[] getEndpoints() {
        // Input endpoint first, then output endpoint.
        return new EndPoint[] {in, out};
    }

    /**
     * {@inheritDoc}
     */
    public EndPoint getSourceEndpoint() {
        return in;
    }

    /**
     * {@inheritDoc}
     */
    public EndPoint getTargetEndpoint() {
        return out;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // Only the feature configs are passed on. The column and file properties are not checked
        // here.
        FeatureValidator.validateUniqueFeatureName(featureConfigs, ctx, path);
    }

    /**
     * Adds output record format to the endpoint.
     *
     * @param fmt input record format
     */
    private void refreshFormat(IRecordFormat fmt) {
        // Because the output format is a copy of the input format and no columns are added, the
        // regression and vector columns must be among the columns the input already carries.
        IRecordFormat format;

        if (fmt != null) {
            // The cast requires any input format to implement IUpdateableRowFormat, otherwise it
            // throws ClassCastException.
            format = ((IUpdateableRowFormat) fmt).createCopy(true);
        } else {
            format = new StandardRecordFormat();
        }

        ((IUpdateableRowFormat) format).lock();

        // The copy is locked before it is set on the output endpoint.
        out.setRecordFormat(format);
    }

    /**
     * Returns models features.
     *
     * @return model features
     */
    @Required
    @DisplayPriority(priority = 100)
    @Expanded(expandInTree = true)
    public ClassifyingFeatureConfig[] getFeatureConfigs() {
        // Returns the array itself, so changes a caller makes to its elements are visible to this
        // config.
        return featureConfigs;
    }

    /**
     * Sets models features.
     *
     * @param featureConfigs model features
     */
    public void setFeatureConfigs(final ClassifyingFeatureConfig[] featureConfigs) {
        // Stores the array as given. The field starts as ClassifyingFeatureConfig.EMPTY, and only
        // this setter can replace it.
        this.featureConfigs = featureConfigs;
    }

    /**
     * Returns output column for regression.
     *
     * @return output regression column
     */
    @Required
    @Column(expectedColumnTypes = {DataTypeEnum.FLOAT, DataTypeEnum.INTEGER, DataTypeEnum.LONG})
    @DisplayPriority(priority = 200)
    public String getOutRegressionColumn() {
        // The classifier looks this name up in the output format and converts each prediction with
        // a conversion strategy chosen for this column.
        return outRegressionColumn;
    }

    /**
     * Sets output column for regression.
     *
     * @param outRegressionColumn output regression column
     */
    public void setOutRegressionColumn(final String outRegressionColumn) {
        this.outRegressionColumn = outRegressionColumn;
    }

    /**
     * Returns output vector column.
     *
     * @return output vector column
     */
    @Column(expectedColumnTypes = {DataTypeEnum.STRING})
    @DisplayPriority(priority = 300)
    public String getOutVectorColumn() {
        // Optional. The classifier writes the vector text only when a binding for this column
        // exists.
        return outVectorColumn;
    }

    /**
     * Sets output vector column.
     *
     * @param outVectorColumn outVectorColumn
     */
    public void setOutVectorColumn(final String outVectorColumn) {
        this.outVectorColumn = outVectorColumn;
    }

    /**
     * Returns model definition file.
     *
     * @return model definition
     */
    @Required
    @DisplayPriority(priority = 400)
    @FileName
    public String getModelFile() {
        // The path is resolved through the process file system when the classifier instance is
        // built.
        return modelFile;
    }

    /**
     * Sets model definition file.
     *
     * @param modelFile model definition
     */
    public void setModelFile(final String modelFile) {
        this.modelFile = modelFile;
    }
}
