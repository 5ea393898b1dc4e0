/*
 * Configuration for the classifying side of naive Bayes: tester columns, the names of the output
 * category and accuracy columns, and an output endpoint whose record format follows the input's
 * through a listener. The instance base binds the two output columns on the input format, loads
 * one weighted partial tester per column from files in the model folder into a
 * NaiveBayesClassifierTester, and writes each result into a copy of the input record. Subclasses
 * decide how many results per record are written.
 */
package com.garnolor.dqc.tasks.classification;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.bindings.DoubleBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.classification.algorithms.Classification;
import com.garnolor.dqc.tasks.classification.algorithms.IPartialClassifierTester;
import com.garnolor.dqc.tasks.classification.algorithms.PartialClassifierTesterCreator;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.NaiveBayesClassifierTester;
import com.garnolor.dqc.tasks.classification.columns.TesterColumn;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.parse.ConfigurableTokenizerConfig;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Comparator;

public abstract class NaiveBayesClassifierBase extends NaiveBayesBase {

    /**
     * Endpoint name constants.
     */
    protected static final String ENDPOINT_OUTPUT = "out";

    /**
     * Locale string.
     */
    protected String localeString = "en";

    /**
     * Configuration of feature extraction methods from input endpoint.
     */
    protected TesterColumn[] columns = TesterColumn.EMPTY;

    /**
     * Output classification column.
     */
    protected String classification;

    /**
     * Output accuracy of classification column.
     */
    protected String accuracy;

    /**
     * Output endpoint.
     */
    protected EndPoint out;

    /**
     * Constructor.
     */
    public NaiveBayesClassifierBase() {
        // No module names are passed to the base.
        super(null);
        // Every later change of the input format is copied to the output endpoint, so output
        // records carry the same columns as input records.
        in.addRecordFormatListener(new InListener());
        this.out = new EndPoint(this, ENDPOINT_OUTPUT, false, false, 1);
    }

    /**
     * Returns available endpoints.
     */
    public EndPoint[] getEndpoints() {
        // Endpoints are returned with the input first and the output second.
        return new EndPoint[]{in, out};
    }

    private class InListener implements IRecordFormatListener {
        public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
            // The current input format is read from the endpoint itself rather than from the
            // listener's arguments.
            out.setRecordFormat(in.getRecordFormat());
        }
    }

    /**
     * @return {@link #columns}
     */
    @Expanded
    @PropertyTab(value = "classification.property.tab.columns", priority = 110)
    public TesterColumn[] getColumns() {
        return columns;
    }

    /**
     * Set {@link #columns}
     */
    public void setColumns(TesterColumn[] columns) {
        // A null array is replaced by TesterColumn.EMPTY, so callers can loop over getColumns
        // without a null check.
        this.columns = columns == null ? TesterColumn.EMPTY : columns;
    }

    /**
     * @return {@link #classification}
     */
    @Expression(simple = true, returnType = DataTypeEnum.STRING)
    @PropertyCategory(value = "propertyCategory.bindings", priority = 20)
    @DisplayPriority(priority = 22)
    @Required
    public String getClassification() {
        return classification;
    }

    /**
     * Set {@link #classification}
     */
    public void setClassification(String classification) {
        this.classification = classification;
    }


    /**
     * @return {@link #accuracy}
     */
    @Expression(simple = true, returnType = DataTypeEnum.FLOAT)
    @PropertyCategory(value = "propertyCategory.bindings", priority = 20)
    @DisplayPriority(priority = 23)
    @Required
    public String getAccuracy() {
        return accuracy;
    }

    /**
     * Set {@link #accuracy}
     */
    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    /**
     * Document columns tokenizer configuration.
     */
    @DisplayPriority(priority = 100)
    public ConfigurableTokenizerConfig getInputDocumentTokenizer() {
        return inputDocumentTokenizer;
    }

    /**
     * Lookup file with available classifications.
     */
    protected String getClassificationsLookupFile() {
        // The classes lookup file sits directly in the model folder: for folder "/models" or
        // "/models/", createFileName yields "/models/classes.lkp".
        return ColumnBase.createFileName(getFolder(), "classes", ".lkp");
    }

    /**
     * Abstract class for both training and testing components.
     */
    protected abstract class NaiveBayesClassifierInstanceBase extends NaiveBayesBase.NaiveBayesInstanceBase {

        /** Binding of the output classification column. */
        protected final StringBinding categoryColumn;
        /** Binding of the output accuracy column. */
        protected final DoubleBinding valueColumn;

        /** Tokenizer instance. */
        protected final ITokenizer tokenizerInstance;

        /** serializer and comparator */
        protected Comparator<String> stringComparator;
        protected ISerializer<String> stringSerializer;

        /**
         * Constructor.
         */
        public NaiveBayesClassifierInstanceBase(NaiveBayesClassifierBase cfg, IQueueOutputEndpoint qIn, IQueueInputEndpoint qOut, IAlgorithmContext context) throws Exception {
            super(qIn, context);
            // Both bindings are resolved on the input endpoint because the output format mirrors
            // it and results are written into copies of input records. The configured category and
            // accuracy names must therefore exist in the input format.
            categoryColumn = StepCreationHelper.createStringBinding(NaiveBayesClassifierBase.this.in, cfg.getClassification(), AccessMode.WRITE);
            valueColumn = StepCreationHelper.createDoubleBinding(NaiveBayesClassifierBase.this.in, cfg.getAccuracy(), AccessMode.WRITE);

            // A tokenizer is created from the shared configuration when each instance is
            // constructed.
            tokenizerInstance = NaiveBayesClassifierBase.this.inputDocumentTokenizer.createTokenizer();

            // The same comparator and serializer are later handed to
            // PartialClassifierTesterCreator for every column.
            stringComparator = NaiveBayesClassifierCommonConfiguration.getStringComaparator();
            stringSerializer = NaiveBayesClassifierCommonConfiguration.getStringSerializer();
        }

        /**
         * Creates partial classifiers from files needed for current step.
         * @param tester Is initialized by created partial testers.
         */
        protected void createPartialClassifiers(NaiveBayesClassifierTester tester) throws IOException, PathException {
            // One creator is shared by all columns, and every partial tester reads the same
            // classes lookup file.
            PartialClassifierTesterCreator creator = new PartialClassifierTesterCreator(ac, stringComparator, stringSerializer);
            String classificationLookup = getClassificationsLookupFile();

            for (TesterColumn column : getColumns()) {
                String name = column.getName();
                // File names are derived from the folder before the creator sees the column. With
                // ColumnBase's own createFiles, a column "city" in folder "/m" gets the lookup
                // file "/m/city.lkp".
                column.createFiles(getFolder());
                IPartialClassifierTester<? extends Object, String> partialTester = creator.createPartialClassifier(column, classificationLookup);
                // Each partial tester is registered under its column name together with the
                // column's weight.
                tester.addTester(name, partialTester, column.getWeight());
            }

        }

        /**
         * Initializes new tester. It creates new {@link NaiveBayesClassifierTester} and adds
         * partial classifiers for all configured columns to it.
         *
         * @return Initialized tester.
         */
        protected NaiveBayesClassifierTester initializeTester() throws PathException, IOException {
            // Each call builds a fresh tester and reloads every column's files.
            NaiveBayesClassifierTester tester = new NaiveBayesClassifierTester();
            createPartialClassifiers(tester);
            return tester;
        }

        /**
         * Store classification to the record.
         */
        protected IRecord fillRecordData(Classification classification, IRecord record) {
            // Working on a copy leaves the input record unchanged, so each classification from
            // classifyAll gets its own output record.
            IRecord recordCopy = record.createCopy();

            categoryColumn.setString(recordCopy, classification.getCategory());
            // The probability is wrapped in a BigDecimal before it is written to the accuracy
            // column.
            valueColumn.setDouble(recordCopy, new BigDecimal(classification.getProbability()));

            return recordCopy;
        }
    }
}
