/*
 * Shared configuration for naive Bayes training and classification steps. It holds the model
 * folder, the document tokenizer configuration and one input endpoint named "in", while subclasses
 * supply the column array. Validation first copies each column's data type from the input record
 * format and then lets each column check that it supports that type, so columns are typed before
 * they are validated. The inner instance base gives running steps the input queue and the
 * algorithm context, builds one feature extractor per column, and turns each record into a map
 * from column name to extracted value.
 */
package com.garnolor.dqc.tasks.classification;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.FolderName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.classification.columns.TesterColumnDocument;
import com.garnolor.dqc.tasks.classification.columns.TrainerColumnDocument;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.parse.ConfigurableTokenizerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class NaiveBayesBase extends ComplexStepConfigBase implements IValidatedConfigElement {

    /**
     * Endpoint name constants.
     */
    protected static final String ENDPOINT_INPUT = "in";

    /**
     * Folder to store model data in.
     */
    protected String folder;

    /**
     * Document columns tokenizer configuration.
     */
    protected ConfigurableTokenizerConfig inputDocumentTokenizer;

    /**
     * Input endpoint.
     */
    protected final EndPoint in = new EndPoint(this, ENDPOINT_INPUT, true, false, 1);

    /**
     * Constructor.
     *
     * @param moduleNames Module names.
     */
    public NaiveBayesBase(String moduleNames) {
        // The tokenizer configuration is created with its defaults here, so
        // getInputDocumentTokenizer starts out non-null.
        super(moduleNames);
        inputDocumentTokenizer = new ConfigurableTokenizerConfig();
    }

    /**
     * Validates configuration.
     */
    public void validate(IValidationContext ctx, PathContext path) {
        if (in != null) {
            // Types must be copied from the input format first, because ColumnBase.validate checks
            // supportsType against the type stored on the column.
            setColumnTypes();
            ColumnBase[] columns = getColumns();
            // The loop index is passed so that each error message points at columns[i].name in the
            // property path.
            for (int i = 0; i < columns.length; i++) {
                columns[i].validate(ctx, path, i);
            }
        }
    }

    /**
     * Copy metadata of columns from source endpoint.
     */
    protected void setColumnTypes() {
        IRecordFormat fmt = in.getRecordFormat();
        // NULL is the fallback for any column whose type cannot be read from the input format.
        RuntimeDataType type = RuntimeDataType.NULL;

        for (ColumnBase column : getColumns()) {
            // Any exception from the lookup, for example for a name missing from the format or a
            // null name, is caught and turns into NULL instead of failing validation.
            try {
                type = fmt.getColumnByName(column.getName()).getType();
            } catch (Exception e) {
                type = RuntimeDataType.NULL;
            }

            // If toEnum yields null, ColumnBase.setColumnType ignores it, so the column keeps
            // whatever type it had before.
            column.setColumnType(type.toEnum());
        }
    }

    /**
     * @return {@link #folder}
     */
    @FolderName(existing = true)
    @DisableProtocol(resource = true)
    @DisplayPriority(priority = 10)
    @Required
    public String getFolder() {
        return folder;
    }

    /**
     * Set {@link #folder}
     */
    public void setFolder(String folder) {
        this.folder = folder;
    }

    /**
     * Array of columns objects used for naive Bayes classification.
     */
    public abstract ColumnBase[] getColumns();

    /**
     * Abstract class for both training and testing components.
     */
    protected abstract class NaiveBayesInstanceBase extends ComplexStepBase {

        /** Reading data queue endpoint. */
        protected final IQueueOutputEndpoint qIn;
        /** Algorithm context. */
        protected final IAlgorithmContext ac;

        /**
         * Constructor;
         */
        protected NaiveBayesInstanceBase(IQueueOutputEndpoint qIn, IAlgorithmContext ac) {
            this.qIn = qIn;
            this.ac = ac;
        }

        /**
         * Create list of {@link ColumnBase.FeatureExtractor} for all configured columns.
         */
        protected List<ColumnBase.FeatureExtractor> createExtractors() {
            // Extractors come out in the same order as getColumns, one per column.
            List<ColumnBase.FeatureExtractor> extractors = new ArrayList<ColumnBase.FeatureExtractor>();
            IProcessContext ctx = ac.getProcessContext();
            IRecordFormat fmt = NaiveBayesBase.this.in.getRecordFormat();
            for (ColumnBase column : NaiveBayesBase.this.getColumns()) {
                // Document columns receive the step's shared tokenizer configuration before their
                // extractor is created, so all of them use the same tokenizer configuration
                // object.
                if(column instanceof TesterColumnDocument){
                    ((TesterColumnDocument) column).setTokenizer(inputDocumentTokenizer);
                }
                else if(column instanceof TrainerColumnDocument){
                    ((TrainerColumnDocument) column).setTokenizer(inputDocumentTokenizer);
                }
                // Each extractor is built against the input endpoint's format: it evaluates the
                // column's expression when one compiles, and otherwise reads the field with the
                // column's name.
                extractors.add(column.createFeatureExtractor(ctx, fmt));
            }
            return extractors;
        }

        /**
         * Extract features of the record using the given extractors.
         *
         * @return Map of extracted features
         */
        protected Map<String, Object> extractFeatures(IRecord record, List<ColumnBase.FeatureExtractor> extractors) {
            // A new map is built for each record and keyed by column name. If two extractors share
            // a name, the later one's value overwrites the earlier one's, e.g. two "city" columns
            // leave only the second value.
            Map<String, Object> features = new HashMap<String, Object>();
            for (ColumnBase.FeatureExtractor extractor : extractors) {
                features.put(extractor.getColumnName(), extractor.extractFeature(record));
            }
            return features;
        }
    }
}
