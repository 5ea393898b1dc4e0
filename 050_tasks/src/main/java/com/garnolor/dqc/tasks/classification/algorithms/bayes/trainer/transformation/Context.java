/*
 * Holds the state shared by the TF-IDF training flow: one copied category list per document,
 * feature counters, and the FlowHandler it builds around itself. The number of stored category
 * lists doubles as the index of the next document. The trainer reads getDocumentCount before
 * calling addDocumentCategories, so the features of a document carry the index its categories will
 * occupy. Sorting and publishing calls are forwarded to the owning NaiveBayesTrainerDocument, so
 * the flow stages report results through the trainer.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.transformation;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.NaiveBayesTrainerDocument;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Context of TfIdf computation.
 */
public class Context {

    private final NaiveBayesTrainerDocument trainerDocument;
    private final NewVersionTransformation transformation;
    private final ILogger logger;
    private final FlowHandler flowHandler;

    /**
     * List of all documents with it's categories.
     */
    private List<List<String>> documentCategories = new ArrayList<List<String>>(); // Categories for each document

    /**
     * Total number of distinct features through documents.
     */
    private int distinctFeatureCount = 0;

    /**
     * Total number of features through documents.
     */
    private int featureCount = 0; // Number of features

    public Context(NaiveBayesTrainerDocument trainerDocument, NewVersionTransformation transformation, ILogger logger, ITemporaryFileProvider tfp, ISerializer<String> stringSerializer) {
        this.trainerDocument = trainerDocument;
        this.transformation = transformation;
        this.logger = logger;
        // Must come after transformation is assigned, because the FlowHandler constructor reads it
        // back through getNewVersionTransformation on this partly built object.
        flowHandler = new FlowHandler(this, tfp, stringSerializer);
    }

    public NewVersionTransformation getNewVersionTransformation() {
        return transformation;
    }

    public ILogger getLogger() {
        return logger;
    }

    public FlowHandler getFlowHandler() {
        return flowHandler;
    }

    public void addNewFeature() {
        featureCount += 1;
    }

    public void addNewDistinctFeature() {
        distinctFeatureCount += 1;
    }

    public int getFeatureCount() {
        return featureCount;
    }

    public int getDistinctFeatureCount() {
        return distinctFeatureCount;
    }

    /**
     * After two addDocumentCategories calls this returns 2, which is the index the third
     * document's features are written with.
     */
    public int getDocumentCount() {
        return documentCategories.size();
    }

    public void addDocumentCategories(Collection<String> categories) {
        // The categories are copied into a new list, so later changes to the caller's collection
        // are not seen. A null collection makes the ArrayList constructor throw
        // NullPointerException.
        documentCategories.add(new ArrayList<String>(categories));
    }

    public List<String> getDocumentCategories(int document) {
        // The index is zero-based in call order of addDocumentCategories. An index at or above
        // getDocumentCount throws IndexOutOfBoundsException.
        return documentCategories.get(document);
    }

    public void sortCategories(List<String> categories) {
        trainerDocument.sortCategories(categories);
    }

    public void publishCategoryList(List<String> categoriesList) {
        trainerDocument.publishCategoryList(categoriesList);
    }

    public void publishFeatureLikelihood(String feature, List<Double> values) {
        trainerDocument.publishFeatureLikelihood(feature, values);
    }


}
