/*
 * Classifies each input record with a naive Bayes tester, like the single-result classifier, but
 * emits every classification the tester returns rather than only the best one. createComplexStep
 * resolves the input and output queues and builds the inner instance. Its run loop turns each
 * record into a feature map, calls classifyAll, opens a group on a MultiOutputBatcher sized to the
 * result count, and writes one filled copy of the input record per classification. The
 * configuration object, including its recordDescriptorColumn expression, is handed to the batcher.
 */
package com.garnolor.dqc.tasks.classification;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.MultiOutputBatcher;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.IMultiplicativeComplexStepConfig;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.classification.algorithms.Classification;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.NaiveBayesClassifierTester;

import java.util.Collection;
import java.util.List;
import java.util.Map;

@Algorithm(
        largeIcon = "icons/MultiplicativeNaiveBayesClassifier.large.png",
        smallIcon = "icons/MultiplicativeNaiveBayesClassifier.small.png",
        category = @AlgorithmCategory("category.nlp")
)
public class MultiplicativeNaiveBayesClassifier extends NaiveBayesClassifier implements IMultiplicativeComplexStepConfig {

    protected String recordDescriptorColumn;

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // The input endpoint resolves to the queue side this step reads batches from, and the
        // output endpoint to the side it writes to, with the same arguments the single-result
        // classifier uses.
        IQueueOutputEndpoint qIn = findOutQueue(in, epm);
        IQueueInputEndpoint qOut = findInQueue(out, epm, false);

        return new MultiplicativeNaiveBayesClassifierInstance(this, qIn, qOut, context);
    }

    @Expression(simple = true, returnType = DataTypeEnum.STRING)
    @PropertyCategory(value = "propertyCategory.bindings", priority = 20)
    @DisplayPriority(priority = 29)
    public String getRecordDescriptorColumn() {
        return recordDescriptorColumn;
    }

    public void setRecordDescriptorColumn(String recordDescriptor) {
        this.recordDescriptorColumn = recordDescriptor;
    }

    public class MultiplicativeNaiveBayesClassifierInstance extends NaiveBayesClassifierInstance {

        private final MultiOutputBatcher qbOut;

        public MultiplicativeNaiveBayesClassifierInstance(MultiplicativeNaiveBayesClassifier cfg, IQueueOutputEndpoint qIn, IQueueInputEndpoint qOut, IAlgorithmContext context) throws Exception {
            super(cfg, qIn, qOut, context);
            // The batcher wraps a QueueBatcher on the output queue, with 25 as its size argument
            // (the single-result step passes 40). It also receives the output record format and
            // the process context.
            qbOut = new MultiOutputBatcher(cfg, cfg.out.getRecordFormat(), new QueueBatcher(qOut, 25), context.getProcessContext());
        }

        public void run() throws Exception {
            NaiveBayesClassifierTester tester = initializeTester();

            List<ColumnBase.FeatureExtractor> extractors = createExtractors();

            // The batcher is started only after the tester and the extractors are built, so a
            // failure while loading model files leaves it unstarted.
            qbOut.start();

            IRecord[] records;
            // A null batch ends the input; every record in each batch is classified on its own.
            while ((records = qIn.getBatch()) != null) {
                for (IRecord record : records) {
                    Map<String, Object> features = extractFeatures(record, extractors);

                    Collection<Classification> classifications = tester.classifyAll(features);

                    // The group size is announced before its records are added. If the collection
                    // is empty, the group has size 0 and no record follows it for this input
                    // record.
                    qbOut.newGroup(classifications.size());
                    for (Classification classification : classifications) {
                        qbOut.addRecord(fillRecordData(classification, record));
                    }
                }
            }

            // Both finish calls run only when the input ends normally; an exception thrown earlier
            // in run skips them.
            tester.finish();
            qbOut.finish();
        }
    }
}
