/*
 * Classifies each input record with a naive Bayes tester and writes exactly one output record per
 * input: a copy holding the best category and its probability. The instance builds the tester and
 * the extractors once per run, then streams batches from the input queue to a QueueBatcher on the
 * output queue.
 */
package com.garnolor.dqc.tasks.classification;

import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.classification.algorithms.Classification;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.NaiveBayesClassifierTester;

import java.util.List;
import java.util.Map;

@Algorithm(
        largeIcon = "icons/NaiveBayesClassifier.large.png",
        smallIcon = "icons/NaiveBayesClassifier.small.png",
        category = @AlgorithmCategory("category.nlp")
)
public class NaiveBayesClassifier extends NaiveBayesClassifierBase {

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        IQueueOutputEndpoint qIn = findOutQueue(in, epm);
        IQueueInputEndpoint qOut = findInQueue(out, epm, false);

        return new NaiveBayesClassifierInstance(this, qIn, qOut, context);
    }

    public class NaiveBayesClassifierInstance extends NaiveBayesClassifierInstanceBase {

        private final QueueBatcher qbOut;

        public NaiveBayesClassifierInstance(NaiveBayesClassifier naiveBayesClassifier, IQueueOutputEndpoint qIn, IQueueInputEndpoint qOut, IAlgorithmContext context) throws Exception {
            super(naiveBayesClassifier, qIn, qOut, context);
            // 40 is passed as the QueueBatcher size argument.
            qbOut = new QueueBatcher(qOut, 40);
        }

        public void run() throws Exception {
            // The tester loads its partial classifiers from the model folder once here, and it and
            // the extractors are reused for every record in the run.
            NaiveBayesClassifierTester tester = initializeTester();

            List<ColumnBase.FeatureExtractor> extractors = createExtractors();

            IRecord[] records;
            while ((records = qIn.getBatch()) != null) {
                for (IRecord record : records) {
                    Map<String, Object> features = extractFeatures(record, extractors);

                    // classifyBest yields a single result. fillRecordData writes it into a copy,
                    // so the input record itself is not modified.
                    Classification classification = tester.classifyBest(features);
                    qbOut.addRecord(fillRecordData(classification, record));
                }
            }

            // Finishing happens only after the input queue returns null; an exception in the loop
            // skips both calls.
            tester.finish();
            qbOut.finish();
        }
    }
}
