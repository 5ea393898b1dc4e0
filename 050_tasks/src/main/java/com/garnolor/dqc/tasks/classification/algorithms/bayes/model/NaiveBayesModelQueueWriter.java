/*
 * Turns a naive Bayes model, delivered through subscriber callbacks, into records pushed to a
 * queue endpoint through a shared QueueBatcher. Each nested variant keeps one part of the model
 * and ignores the other: Features writes one record per category for each feature likelihood, and
 * Categories writes one record per category prior. Both fill records through bindings that their
 * constructors resolve against the input endpoint's format. acceptCategoryList must run before any
 * likelihood arrives, because Features pairs values with categories by index. acceptModelEnd
 * closes the batcher, so it has to be the last call.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.model;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.DoubleBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;

import java.math.BigDecimal;
import java.util.List;

/**
 * Holds the batcher, the category list and the bindings that both variants share; each subclass
 * constructor sets only the bindings it writes.
 */
public abstract class NaiveBayesModelQueueWriter<F> implements INaiveBayesModelSubscriber<F> {
    protected List<String> categoriesList;
    protected IRecordFormat recordFormat;
    protected QueueBatcher queueBatcher;

    protected static final String featureColumnName = "feature";
    protected static final String categoryColumnName = "category";
    protected static final String valueColumnName ="value";

    protected StringBinding categoryStringBinding;
    protected StringBinding featureStringBinding;
    protected DoubleBinding valueDoubleBinding;


    public NaiveBayesModelQueueWriter(IQueueInputEndpoint endpoint){
        // Every record either variant produces goes through this one batcher, which wraps the
        // given endpoint with 50 as its size argument.
        queueBatcher = new QueueBatcher(endpoint, 50);
    }

    @Override
    public void acceptCategoryList(List<String> categoriesList) {
        // Features reads this list by position, so its order has to match the order of each
        // likelihood list passed later.
        this.categoriesList = categoriesList;
    }

    @Override
    public void acceptModelEnd(){
        // Interruption while closing is rethrown unchecked, because acceptModelEnd declares no
        // checked exception.
        try{
            queueBatcher.close();;
        }catch(InterruptedException e){
            throw new RuntimeException("Could not close queue!", e);
        }
    }

    /**
     * Writes feature likelihoods as rows of feature, category and value; category priors are
     * dropped.
     */
    public static class Features<F> extends NaiveBayesModelQueueWriter<F>{
        private IRecordFormat recordFormat;

        public Features(IQueueInputEndpoint queueInputEndpoint, EndPoint in) {
            super(queueInputEndpoint);
            // The endpoint's format must have the feature, category and value columns that are
            // bound below, as in the format createRecordFormat builds.
            recordFormat = in.getRecordFormat();
            categoryStringBinding = StepCreationHelper.createStringBinding(in, categoryColumnName, AccessMode.WRITE);
            featureStringBinding = StepCreationHelper.createStringBinding(in, featureColumnName, AccessMode.WRITE);
            valueDoubleBinding = StepCreationHelper.createDoubleBinding(in, valueColumnName , AccessMode.WRITE);
        }

        /***
         * Creates record format for in queue endpoint, adds three columns: feature, category and value,
            all with specific {@link com.garnolor.dqc.commons.type.DataTypeEnum} (feature with user defined, category - string, value - float).
         * @param featureType {@link com.garnolor.dqc.commons.type.DataTypeEnum}
         * @return IRecordFormat
         */
        public static StandardRecordFormat createRecordFormat(DataTypeEnum featureType){
            StandardRecordFormat recordFormat = new StandardRecordFormat();
            ColumnInfo featureColumnInfo = new ColumnInfo(featureType, featureColumnName, AccessMode.RW);
            ColumnInfo categoryColumnInfo = new ColumnInfo(DataTypeEnum.STRING, categoryColumnName, AccessMode.RW);
            ColumnInfo valueColumnInfo = new ColumnInfo(DataTypeEnum.FLOAT, valueColumnName, AccessMode.RW);
            recordFormat.addColumn(featureColumnInfo);
            recordFormat.addColumn(categoryColumnInfo);
            recordFormat.addColumn(valueColumnInfo);
            recordFormat.lock();
            return recordFormat;
        }

        @Override
        public void acceptCategoryPrior(String category, Double value) {
            //not interesting, just ignore
        }

        @Override
        public void acceptFeatureLikelihood(F feature, List<Double> values) {
            try{
                // Writes one record per category, pairing categoriesList.get(i) with
                // values.get(i). For example, categories [a, b] with values [-1.2, -0.3] give the
                // rows (f, a, -1.2) and (f, b, -0.3). If acceptCategoryList has not run, this
                // throws NullPointerException, and values shorter than the list throws
                // IndexOutOfBoundsException.
                for(int i = 0; i < categoriesList.size(); i++){
                    IRecord record = recordFormat.createNewRecord();
                    categoryStringBinding.set(record, categoriesList.get(i));
                    featureStringBinding.set(record, feature);
                    // new BigDecimal(double) keeps the exact binary value. A NaN or infinite
                    // likelihood throws NumberFormatException, and a null entry fails on unboxing.
                    valueDoubleBinding.set(record, new BigDecimal(values.get(i)));
                    queueBatcher.addRecord(record);
                }
            }catch(InterruptedException e ){
                throw new RuntimeException("Could not write record to queue!", e);
            }
        }


    }

    /**
     * Writes one category and prior-value record per acceptCategoryPrior call; likelihoods are
     * dropped.
     */
    public static class Categories extends NaiveBayesModelQueueWriter<String> {
        protected StringBinding outCategoryNameColumn;
        protected DoubleBinding outCategoryValueColumn;
        private IRecordFormat recordFormat;

        public Categories(IQueueInputEndpoint queueInputEndpoint, EndPoint epIn) {
            super(queueInputEndpoint);
            // The endpoint's format needs only the category and value columns that are bound here,
            // as in the two-column createRecordFormat.
            recordFormat = epIn.getRecordFormat();
            categoryStringBinding = StepCreationHelper.createStringBinding(epIn, categoryColumnName, AccessMode.WRITE);
            valueDoubleBinding = StepCreationHelper.createDoubleBinding(epIn, valueColumnName, AccessMode.WRITE);
        }

        /***
         * Creates {@link StandardRecordFormat}  with specific {@link com.garnolor.dqc.commons.type.DataTypeEnum} for two columns: category - string, value - float.
         * @return IRecordFormat
         */
        public static StandardRecordFormat createRecordFormat(){
            StandardRecordFormat recordFormat = new StandardRecordFormat();
            ColumnInfo categoryColumnInfo = new ColumnInfo(DataTypeEnum.STRING, categoryColumnName, AccessMode.RW);
            ColumnInfo featureColumnInfo = new ColumnInfo(DataTypeEnum.FLOAT, valueColumnName , AccessMode.RW);
            recordFormat.addColumn(categoryColumnInfo);
            recordFormat.addColumn(featureColumnInfo);
            recordFormat.lock();
            return recordFormat;
        }

        @Override
        public void acceptCategoryPrior(String category, Double value) {
            try{
                // Each prior becomes its own record, so the number of records equals the number of
                // acceptCategoryPrior calls.
                IRecord record = recordFormat.createNewRecord();
                categoryStringBinding.set(record, category);
                // A NaN or infinite prior throws NumberFormatException from the BigDecimal
                // constructor, and a null prior fails on unboxing.
                valueDoubleBinding.set(record,new BigDecimal(value));
                queueBatcher.addRecord(record);
            }catch(InterruptedException e ){
                throw new RuntimeException("Could not write record to queue!", e);
            }
        }

        @Override
        public void acceptFeatureLikelihood(String feature, List<Double> doubles) {
            //intentionally ignore likelihoods, only prior not conditional
        }

    }


}
