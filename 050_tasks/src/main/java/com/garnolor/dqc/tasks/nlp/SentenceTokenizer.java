/*
 * Configuration step that splits text into sentences with OpenNLP; at run time it resolves its
 * queues from the endpoint mapping and builds a SentenceTokenizerInstance.
 */
package com.garnolor.dqc.tasks.nlp;

import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;

@Algorithm(
        largeIcon = "icons/SentenceTokenizer.large.png",
        smallIcon = "icons/SentenceTokenizer.small.png",
        category = @AlgorithmCategory(
                value = "category.nlp",
                smallIcon = "icons/category.nlp.small.png"
        )
)
public class SentenceTokenizer extends NlpTokenizerBase {
    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // The queue feeding the inherited in endpoint is the one the instance reads, and the queue
        // of out the one it writes; they are passed to the instance in that order.
        IQueueOutputEndpoint qOut = findOutQueue(in, epm);
        IQueueInputEndpoint qIn = findInQueue(out, epm, true);

        return new SentenceTokenizerInstance(this, qOut, qIn, context);
    }
}
