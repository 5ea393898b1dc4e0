package com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.io.sorting.Frequency;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.transformation.Context;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.transformation.FlowHandler;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.transformation.ITransformation;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.transformation.KeyPair;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.transformation.NewVersionTransformation;

import java.io.IOException;
import java.util.Collection;
import java.util.Comparator;

/**
 * Computes values for Naive Bayes classifier when context is number of
 * features.
 */
public class NaiveBayesTrainerDocument extends NaiveBayesTrainerDiscreteBase<Collection<String>, String> {

    /**
     * Context of TfIdf computation.
     */
    private Context ctx;

    /**
     * Frequencies of features per document.
     */
    private Frequency<KeyPair<String, Integer>> frequencies;

    /**
     * Create trainer and the context for computing the model.
     *
     * @param temporaryFileProvider
     *            Temporary file provider
     * @param performanceSettings
     *            Performance settings
     * @param stringComparator
     *            Comparator of strings
     * @param stringSerializer
     *            Serializer of strings
     * @param transformation
     *            Definition of transformation to be performed
     * @param logger
     *            Logging class
     */
    public NaiveBayesTrainerDocument(ITemporaryFileProvider temporaryFileProvider,
            IPerformanceSettings performanceSettings, Comparator<String> stringComparator,
            ISerializer<String> stringSerializer, NewVersionTransformation transformation, ILogger logger) {
        // The string comparator is passed twice, once for features and once for categories.
        super(temporaryFileProvider, performanceSettings, stringComparator, stringSerializer, stringComparator);
        ctx = new Context(this, transformation, logger, temporaryFileProvider, stringSerializer);

        // Records are keyed by feature then document index, so the sort groups each feature's
        // occurrences together and orders them by document.
        ISerializer<KeyPair<String, Integer>> keyWordDocumentSerializer = new KeyPair.Serializer<String, Integer>(serializer, Serialize.INT);
        // Features are compared first; the document index only breaks ties, so all entries for one
        // feature stay adjacent.
        Comparator<KeyPair<String, Integer>> keyWordDocumentComparator =
                new KeyPair.Comparator<String, Integer>(comparator, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o1.compareTo(o2);
            }
        });
        // Frequency sorts and counts the written keys using the given settings and temporary
        // files, so large inputs need not fit in memory.
        frequencies = new Frequency<KeyPair<String, Integer>>(keyWordDocumentComparator, keyWordDocumentSerializer,
                performanceSettings, temporaryFileProvider);
    }

    /**
     * Learn next example.
     */
    @Override
    public void learnFeature(Collection<String> features, Collection<String> categories) throws IOException {
        if (features != null) {
            for (String feature : features) {
                // The current document index equals the number of documents already recorded, so
                // it must be read before addDocumentCategories is called below.
                frequencies.write(new KeyPair<String, Integer>(feature, ctx.getDocumentCount()));
                // Counts every occurrence, duplicates included; distinct features are counted
                // elsewhere.
                ctx.addNewFeature();
            }
        }
        // Called even when features is null, so every example gets an index and the indices stay
        // in step with documentCategories.
        ctx.addDocumentCategories(categories);
    }

    /**
     * Calculate values for all features and all categories.
     */
    @Override
    public void finishTraining() throws IOException {
        // Training must be complete here: the flow reads the document count and categories
        // gathered by the calls above.
        FlowHandler flowHandler = ctx.getFlowHandler();

        // Must come before createFlow, which only builds the chain; stores and preparators are set
        // up here.
        flowHandler.finishInitializing(frequencies);
        ITransformation tr = flowHandler.createFlow();
        // Running the last transformation runs the whole chain, each stage first calling the one
        // before it.
        tr.transform();

        publishModelEnd();
    }

}
